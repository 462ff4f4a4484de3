/*
 * takePhoto and choosePhoto only launch another app for a result; the picked Uri comes back
 * through the caller's activity, which hands it to load. load copies on a new thread through
 * copyToLocalFile and posts exactly one of onLoaded or onError to the main looper. Every photo or
 * copy gets a new cache file named by the current time in milliseconds, and nothing here deletes
 * old ones.
 */
package studio.midevan.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Camera and gallery glue for the image chooser: starts the camera or the gallery for a result,
 * and copies a picked picture (content, file or web address) into a local file off the UI
 * thread, calling back on the UI thread with that file's path.
 */
public class ImagePicker {

    public interface Callback {
        void onLoaded(String path);

        void onError(Throwable e);
    }

    /**
     * Starts the camera writing into a new file under the cache directory, shared through the
     * app's FileProvider. Returns the Uri the camera writes to, as a string.
     */
    public static String takePhoto(Activity activity, int requestCode) {
        File dir = new File(activity.getCacheDir(), "camera");
        // The mkdirs result is ignored; it is false when the folder already exists.
        dir.mkdirs();
        File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        // The authority is the package name plus ".provider"; the file need not exist yet, only
        // its path goes into the Uri.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app open the content Uri for writing.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return uri.toString();
    }

    /** Starts the gallery (any app that hands out an image) for a result. */
    public static void choosePhoto(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits choices to items whose content can be opened as a stream.
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Copies the picture behind uri into a local file on a background thread. */
    public static void load(Context context, final Uri uri, final Callback callback) {
        // The application context keeps the worker thread from holding an activity that may finish
        // during the copy.
        final Context appContext = context.getApplicationContext();
        // Results go to the main looper, whatever thread called load.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = copyToLocalFile(appContext, uri);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(file.getAbsolutePath());
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        }, "ImagePicker").start();
    }

    private static File copyToLocalFile(Context context, Uri uri) throws IOException {
        String scheme = uri.getScheme();
        // http and https are fetched over the network through URL; every other scheme (content,
        // file) goes through the ContentResolver.
        InputStream in = "http".equals(scheme) || "https".equals(scheme)
                ? new URL(uri.toString()).openStream()
                : context.getContentResolver().openInputStream(uri);
        // A null stream becomes an IOException, so load reports it through onError.
        if (in == null) {
            throw new IOException("No picture at " + uri);
        }
        File dir = new File(context.getCacheDir(), "picked");
        dir.mkdirs();
        // Always named .jpg, whatever the picked format; the bytes are copied unchanged.
        File file = new File(dir, "image_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            ByteStreams.copy(in, out);
        } finally {
            in.close();
            out.close();
        }
        return file;
    }
}
