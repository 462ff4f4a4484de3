/*
 * One static list of house ads, shared by screens for the life of the process and replaced as a
 * whole.
 */
package com.midevan.bookeditor.Utils;

import com.midevan.bookeditor.Data.Ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Values kept for the life of the process: the house ads once fetched.
 */
public class GlobalVars {

    private static List<Ads> adsList = new ArrayList<>();

    /**
     * The cached ads; an empty list until they are fetched.
     */
    public static List<Ads> getAdsList() {
        return adsList;
    }

    /**
     * Replaces the list; a screen that already holds the old list, such as MoreActivity's adapter,
     * keeps showing it.
     */
    public static void setAdsList(List<Ads> ads) {
        adsList = ads;
    }
}
