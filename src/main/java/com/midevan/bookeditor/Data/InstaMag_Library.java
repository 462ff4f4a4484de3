/*
 * Root object of the collage library; getData returns the inner Data object, or null if it was
 * never filled.
 */
package com.midevan.bookeditor.Data;

/**
 * The collage library as the server sends it: {"data": {"magazineData": [...], "mangaData": [...]}}.
 */
public class InstaMag_Library {
    private Data data;

    public Data getData() {
        return data;
    }
}
