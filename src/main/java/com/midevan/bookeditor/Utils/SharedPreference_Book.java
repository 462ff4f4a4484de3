/*
 * Wraps one private SharedPreferences file with three keys; each getter reads it afresh and each
 * setter saves with apply. Books are kept as a single Gson JSON string, so adding a book reads the
 * whole list, appends to it and writes it all back.
 */
package com.midevan.bookeditor.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midevan.bookeditor.Data.create_book;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's saved settings: whether the user is signed in and under which name, and the books the
 * user made (kept as one JSON list).
 */
public class SharedPreference_Book {

    private static final String PREFS_NAME = "BOOK_PREFS";
    private static final String LOGGED_IN = "logged_in";
    private static final String USER_NAME = "user_name";
    private static final String BOOKS = "books";

    /**
     * Android hands out one shared preferences instance per name, so fetching it on every call
     * costs little.
     */
    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn(Context context) {
        return getPrefs(context).getBoolean(LOGGED_IN, false);
    }

    public void setLoggedIn(Context context, boolean loggedIn) {
        getPrefs(context).edit().putBoolean(LOGGED_IN, loggedIn).apply();
    }

    /**
     * The signed-in user's name; an empty string when none is saved.
     */
    public String getUserName(Context context) {
        return getPrefs(context).getString(USER_NAME, "");
    }

    public void setUserName(Context context, String userName) {
        getPrefs(context).edit().putString(USER_NAME, userName).apply();
    }

    /**
     * Forgets the sign-in: the flag and the user name. The books stay.
     */
    public void logout(Context context) {
        // Both removals go in one edit, so the flag and the name are cleared together.
        getPrefs(context).edit().remove(LOGGED_IN).remove(USER_NAME).apply();
    }

    /**
     * Adds a book after the saved ones.
     */
    public void addBook(Context context, create_book book) {
        List<create_book> books = getBooks(context);
        // Null means the books key was never written, so the first book starts a new list.
        if (books == null)
            books = new ArrayList<>();
        books.add(book);
        saveBooks(context, books);
    }

    /**
     * The saved books in the order they were added, or null when none was ever saved.
     */
    public List<create_book> getBooks(Context context) {
        // Null as the default lets callers tell a never-saved list apart from a saved empty list
        // "[]".
        String json = getPrefs(context).getString(BOOKS, null);
        if (json == null)
            return null;
        // The TypeToken carries the element type, which Gson needs to build create_book objects
        // rather than generic maps.
        return new Gson().fromJson(json, new TypeToken<ArrayList<create_book>>() {
        }.getType());
    }

    private void saveBooks(Context context, List<create_book> books) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a getBooks right after sees the new list.
        getPrefs(context).edit().putString(BOOKS, new Gson().toJson(books)).apply();
    }
}
