/*
 * Static caches shared by screens in one process, with no locking. Every value is lost when the
 * process ends.
 */
package com.midevan.bookeditor.Utils;

import com.midevan.bookeditor.Data.ImageData;
import com.midevan.bookeditor.Data.InstaMag_Library;
import com.midevan.bookeditor.Data.sdcardjson.SdcardJson;

import java.util.ArrayList;
import java.util.List;

/**
 * Data shared by the screens of the app for the life of the process: the collage library, the
 * collage pack being edited and the Discover feed already loaded.
 */
public class DataHolder {

    /**
     * Null until setInstaMagLibrary is called.
     */
    private static InstaMag_Library instaMagLibrary;
    private static SdcardJson sdcardJson;
    /**
     * Starts as an empty list, so getImages returns null only if setImages was given null.
     */
    private static List<ImageData> images = new ArrayList<>();

    /**
     * The collage library fetched at start, or null when it could not be fetched.
     */
    public static InstaMag_Library getInstaMagLibrary() {
        return instaMagLibrary;
    }

    public static void setInstaMagLibrary(InstaMag_Library library) {
        instaMagLibrary = library;
    }

    /**
     * The collage pack last installed, which the collage editor builds its screen from.
     */
    public static SdcardJson getSdcardJson() {
        return sdcardJson;
    }

    public static void setSdcardJson(SdcardJson pack) {
        sdcardJson = pack;
    }

    /**
     * The Discover posts loaded so far; an empty list when none are. The list itself is returned,
     * so removing from it removes from the cache.
     */
    public static List<ImageData> getImages() {
        return images;
    }

    /**
     * Replaces the cached posts with the given list.
     */
    public static void setImages(List<ImageData> list) {
        // Stores the given list itself, not a copy, so later appendImages calls add to the
        // caller's list too.
        images = list;
    }

    /**
     * Adds a further page of posts after those cached.
     */
    public static void appendImages(List<ImageData> list) {
        // New pages go after the earlier ones, so the positions of posts already shown stay the
        // same.
        images.addAll(list);
    }
}
