package arts.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads pictures for uploading.
 */
public class ImageHelper {

    /** Decodes the picture at uri (a file or content address); null when it isn't one. */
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
