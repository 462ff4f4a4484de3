/*
 * Turns a Uri into a Bitmap through the ContentResolver in two ways. loadBitmap measures the
 * picture first and samples it down for display, turning every error into null. decodeBitmap
 * decodes at full size and rethrows a missing file, so a caller can tell that case apart from an
 * unreadable one.
 */
package arts.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** Reads pictures for the art screens and for uploading. */
public class ImageHelper {

    /** Longest side, in pixels, of a picture read for the screen. */
    private static final int MAX_SIDE = 1024;

    /**
     * The picture at uri, scaled down by a power of two until no side is over MAX_SIDE; null when
     * it can't be read.
     */
    public static Bitmap loadBitmap(Uri uri, ContentResolver resolver) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, this pass fills only outWidth and outHeight and returns
            // no bitmap, so the stream is opened a second time for the real decode.
            options.inJustDecodeBounds = true;
            InputStream in = resolver.openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // For example, a 4000x3000 picture gives 4000/1, then 4000/2 and then 4000/4 = 1000,
            // so inSampleSize ends at 4 and the bitmap is about 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = resolver.openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /** Decodes the picture at uri (a file or content address) whole; null when it isn't one. */
    public static Bitmap decodeBitmap(Uri uri, ContentResolver resolver) throws FileNotFoundException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            return null;
        }
    }
}
