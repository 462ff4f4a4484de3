/*
 * Holds shared app state in static fields: two string lists for a front page and a last page, two
 * Integer arrays of image IDs, the selected book data list and one create_book object, all reached
 * through static getters and setters. The magazine and manga lists are instance fields instead, so
 * each Data object has its own pair. The static setters store the reference they are given, so a
 * caller that changes the list afterwards changes what every reader sees. Every static field is
 * null until its setter runs.
 */
package com.midevan.bookeditor.Data;

import java.util.ArrayList;
import java.util.List;

public class Data {

    /**
     * Static, so one value is shared by every caller in the process and lasts until it is
     * replaced.
     */
    private static ArrayList<String> front_page;
    private static Integer[] imageIDs_prev_page;
    private static Integer[] imageIDs_last_page;
    private static ArrayList<String> last_page;


    /**
     * Instance field, so it belongs to one Data object and is null until setMagazineData runs.
     */
    private List<magazineData> magazineData;
    private List<mangaData> mangaData;

    public static ArrayList<String> getFront_page() {
        return front_page;
    }
    public static Integer[] getImageIDs_last_page() {
        return imageIDs_last_page;
    }
    public static Integer[] getImageIDs_prev_page() {
        return imageIDs_prev_page;
    }
    public static ArrayList<String> getLast_page() {
        return last_page;
    }
    public static ArrayList<Book_Selected_Data> getSelected_Book_Data() {
        return selected_Book_Data;
    }
    public static create_book getmCreateBook() {
        return mCreateBook;
    }


    /**
     * The parameter name differs from the field, but the list passed in here is what getFront_page
     * later returns.
     */
    public static void setFront_page(ArrayList<String> external_memory_images) {
        Data.front_page = external_memory_images;
    }
    public static void setImageIDs_last_page(Integer[] imageIDs_last_page) {
        Data.imageIDs_last_page = imageIDs_last_page;
    }
    public static void setImageIDs_prev_page(Integer[] imageIDs_prev_page) {
        Data.imageIDs_prev_page = imageIDs_prev_page;
    }
    public static void setLast_page(ArrayList<String> last_page) {
        Data.last_page = last_page;
    }
    /**
     * These fields are declared after their getters, which Java allows, so their position has no
     * effect.
     */
    private static ArrayList<Book_Selected_Data> selected_Book_Data;
    private static create_book mCreateBook;

    public static void setSelected_Book_Data(ArrayList<Book_Selected_Data> selected_Book_Data) {
        Data.selected_Book_Data = selected_Book_Data;
    }
    public static void setmCreateBook(create_book mCreateBook) {
        Data.mCreateBook = mCreateBook;
    }

    public List<magazineData> getMagazineData() {
        return magazineData;
    }
    public List<mangaData> getMangaData() {
        return mangaData;
    }


    public void setMagazineData(List<magazineData> magazineData) {
        this.magazineData = magazineData;
    }
    public void setMangaData(List<mangaData> mangaData) {
        this.mangaData = mangaData;
    }
}
