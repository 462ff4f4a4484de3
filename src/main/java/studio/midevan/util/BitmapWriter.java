/*
 * Two static helpers around BitmapFactory and Bitmap.compress; each opens and closes its own
 * stream.
 */
package studio.midevan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads a picture's size and writes bitmaps to JPEG files. */
public class BitmapWriter {

    /** The full size of the picture behind uri, read from its header only. */
    public static Rect getImageBounds(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixels are allocated; decodeStream returns null but fills
        // outWidth and outHeight.
        options.inJustDecodeBounds = true;
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // An unreadable uri gives an empty 0x0 rect instead of an error.
            return new Rect();
        }
        // The sizes are -1 when the header can't be decoded; max clamps that case to 0x0.
        return new Rect(0, 0, Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /** Writes bitmap as a JPEG of the given quality (0..100) into file. */
    public static void write(Bitmap bitmap, int quality, File file) throws FileNotFoundException {
        // A FileNotFoundException from opening the file reaches the caller. Once open, the stream
        // is closed even if compress throws, and a failing close is ignored.
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
