/*
 * Holds one house ad as read-only strings. Nothing in this class sets its fields, so each one is
 * null unless it was filled from outside.
 */
package com.midevan.bookeditor.Data;

/**
 * One house ad: an app's name, a short description, its store package id (link) and the address
 * of its picture (f_image).
 */
public class Ads {
    private String name;
    private String desc;
    private String link;
    private String f_image;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public String getF_image() {
        return f_image;
    }
}
