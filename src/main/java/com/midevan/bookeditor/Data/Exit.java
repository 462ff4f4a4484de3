/*
 * Holds one list of Ads objects through a getter and setter, and the list is null until set.
 */
package com.midevan.bookeditor.Data;

import java.util.List;

public class Exit {
    private List<Ads> Ads;

    public List<com.midevan.bookeditor.Data.Ads> getAds() {
        return Ads;
    }

    public void setAds(List<com.midevan.bookeditor.Data.Ads> ads) {
        Ads = ads;
    }
}
