/*
 * Two helpers for a finished JPEG: one rewrites its EXIF orientation tag in place, the other
 * registers the file with the media store and returns the new row's Uri.
 */
package cylerel;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * Picture helpers: the EXIF orientation tag of a saved shot, and its entry in the media store.
 */
public class Util {

    /** Writes the EXIF orientation (an ExifInterface.ORIENTATION_* value) into the JPEG at path. */
    public static void rotateImage(String path, int orientation) {
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            // saveAttributes rewrites the file; failures are only printed, so the caller can't
            // tell that the tag was not set.
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the JPEG at path to the media store. A null title takes the file name; a date of 0 takes
     * the file's time; the location is stored when given.
     */
    public static Uri addImage(ContentResolver resolver, String title, long date, Location location, String path) {
        File file = new File(path);
        if (title == null) {
            title = file.getName();
        }
        if (date == 0L) {
            // lastModified is in milliseconds, as DATE_TAKEN expects, and 0 when the file does not
            // exist.
            date = file.lastModified();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DATE_TAKEN, date);
        // The MIME type is always JPEG, whatever the file holds.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATA, path);
        // The size is read from the file now, so the file must be fully written first.
        values.put(MediaStore.Images.Media.SIZE, file.length());
        if (location != null) {
            values.put(MediaStore.Images.Media.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.Media.LONGITUDE, location.getLongitude());
        }
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
