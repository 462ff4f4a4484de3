package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads is not served here). No ad
 * ever loads: each load ends, on the main looper, in the listener's onAdFailedToLoad with
 * ERROR_CODE_NO_FILL, so isLoaded() stays false and show() has nothing to show.
 */
public final class InterstitialAd {

    /** The real SDK's AdRequest.ERROR_CODE_NO_FILL. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /** No ad service is reached, so the unit id is not used. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The failure is posted, so a listener set right after loadAd still hears of it. */
    public void loadAd(AdRequest adRequest) {
        // loadAd runs here without an ad unit id, unlike Google Mobile Ads, whose InterstitialAd
        // throws IllegalStateException when none was set.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    public void show() {
    }
}
