/*
 * Stands in for the media content provider, so that saves through MediaStore write real files the
 * tests can inspect. install registers a new instance under MediaStore.AUTHORITY. insert hands out
 * row URIs and remembers a file path for each, and openFile opens that path in the requested mode.
 * Query, type, delete and update do nothing.
 */
package com.norvero.shapical;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * Test helper standing in for the device's media provider (authority "media"), which Robolectric
 * lacks: an inserted image row keeps its DATA path, and writing to the row's URI writes that file,
 * as MediaStore does on the API levels the app was written for; a row without one is kept in a file of its own.
 */
public class MediaStoreForTest extends ContentProvider {
    /**
     * Maps each row URI to its file path. The map belongs to one instance, so each install starts
     * empty.
     */
    private final Map<Uri, String> mPaths = new HashMap<>();
    /**
     * Row ids start at 1 and grow by one per insert; the first insert into a table URI returns
     * that URI with "/1" appended.
     */
    private long mNextId = 1;

    public static void install() {
        Robolectric.buildContentProvider(MediaStoreForTest.class).create(MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = ContentUris.withAppendedId(uri, mNextId++);
        String path = values.getAsString(MediaStore.Images.Media.DATA);
        // Rows without a path (MediaStore.Images.Media.insertImage gives none) get a file of the provider's.
        mPaths.put(row, path != null ? path : new File(getContext().getCacheDir(), "media/" + row.getLastPathSegment()).getPath());
        return row;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = mPaths.get(uri);
        // Only rows returned by insert can be opened; any other URI fails with
        // FileNotFoundException.
        if (path == null) throw new FileNotFoundException(uri.toString());
        File file = new File(path);
        // The parent directories are created so that a DATA path into a folder that does not exist
        // yet can still be written.
        file.getParentFile().mkdirs();
        // parseMode turns a mode string such as "w" or "rw" into the open flags.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
