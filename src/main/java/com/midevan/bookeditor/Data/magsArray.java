/*
 * Describes one item by an rid, a zip URL, a width and height, an icon string and an image count,
 * each behind a plain getter and setter. The int fields are 0 and the strings are null until set,
 * so an unset width or height cannot be told apart from a zero one.
 */
package com.midevan.bookeditor.Data;

public class magsArray {
    private String rid;
    private String zipUrl;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    /**
     * The fields are declared after the methods, which Java allows, so their order has no effect.
     */
    private int width;
    private int height;
    private String icon;
    private int imageCount;
}
