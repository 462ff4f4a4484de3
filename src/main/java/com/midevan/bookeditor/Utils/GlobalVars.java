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
     * Keeps a copy of the given ads; null empties the cache.
     */
    public static void setAdsList(List<Ads> ads) {
        adsList = new ArrayList<>();
        if (ads != null)
            adsList.addAll(ads);
    }
}
