/*
 * Serves media store calls from one in-memory SQLite table. Every query, insert, update and delete
 * runs on the images table whatever the URI names, so any URI under the "media" authority reaches
 * the same rows.
 */
package cylerel;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** Test helper: the device's media store (its images table), an in-memory database under "media". */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, which starts empty each time the provider is
        // created.
        db = SQLiteDatabase.create(null);
        // orientation defaults to 0 when an inserted row leaves it out; the other columns stay
        // null unless given.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " bucket_id TEXT, bucket_display_name TEXT, orientation INTEGER DEFAULT 0, date_added INTEGER,"
                + " datetaken INTEGER,"
                + " mime_type TEXT, _size INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert returns the new row id, or -1 on failure, and it is appended to the calling
        // URI; a third row inserted into .../images/media becomes .../images/media/3.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("images", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("images", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports JPEG, the only kind the tests store.
        return "image/jpeg";
    }
}
