/*
 * Keeps the album as flat files in the app's files folder and works out every related name from a
 * picture's path. New pictures get a unique time-stamped name and are written, then kept only if
 * ImageTools can read them back; saveImage also makes the thumbnail that the album lists.
 * Thumbnail and settings names come from thumbOf and path + ".params", and getFilePath turns a
 * thumbnail back into its picture, so all of them rely on pictures ending in .jpg. Editor settings
 * go to and from JSON through saveParams and loadParams, and savePicture writes an edit elsewhere,
 * replaces the entry's thumbnail and posts the new path on MyBus.
 */
package cylerel.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;

import cylerel.ImageTools;
import cylerel.MyBus;
import cylerel.SettingsHelper;
import cylerel.edit.Params;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The album's storage, in the app's files folder: each picture IMG_*.jpg has a thumbnail beside it,
 * IMG_*_thumb.jpg (the album lists those), and the editor's settings for it in IMG_*.jpg.params.
 */
public class AlbumHelper {
    private static final String TAG = "AlbumHelper";
    private static final String THUMB = "_thumb.jpg";

    private static File newPictureFile(Context context) {
        // The stamp has milliseconds, so names collide only within the same millisecond; then the
        // loop adds _1, _2 and so on until a free name is found, e.g. IMG_x.jpg taken gives
        // IMG_x_1.jpg.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File file = new File(context.getFilesDir(), "IMG_" + stamp + ".jpg");
        for (int i = 1; file.exists(); i++) {
            file = new File(context.getFilesDir(), "IMG_" + stamp + "_" + i + ".jpg");
        }
        return file;
    }

    private static boolean isPicture(String path) {
        // A null answer from ImageTools means the bytes can't be read as a picture.
        return ImageTools.getImageInfo(path, 0) != null;
    }

    /** Stores a shot (JPEG bytes) in the album with its thumbnail; its path, or "" when it isn't a picture. */
    public static String saveImage(Context context, byte[] bytes) {
        File file = newPictureFile(context);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (Exception e) {
            Log.e(TAG, "Can't write " + file, e);
            // The half-written file is removed so the album never lists a broken entry.
            file.delete();
            return "";
        }
        // Bytes that were written but can't be read back as an image are removed as well, and ""
        // tells the caller nothing was stored.
        if (!isPicture(file.getPath())) {
            file.delete();
            return "";
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Bounded by half the screen width and the full height; on a 1080 x 1920 screen the
        // thumbnail fits within 540 x 1920.
        createThumbnail(file.getPath(), metrics.widthPixels / 2, metrics.heightPixels);
        return file.getPath();
    }

    /** Copies a picture (its file path, as the picker gives it) into the album; its path, or "". */
    public static String importImage(Context context, String uri) {
        File file = newPictureFile(context);
        try {
            // The picker's string is used as a plain file path, not parsed as a content URI.
            Files.copy(new File(uri), file);
        } catch (Exception e) {
            Log.e(TAG, "Can't import " + uri, e);
            file.delete();
            return "";
        }
        // Unlike saveImage, no thumbnail is written here.
        if (!isPicture(file.getPath())) {
            file.delete();
            return "";
        }
        return file.getPath();
    }

    private static String thumbOf(String path) {
        // The extension is cut only when the last dot comes after the last separator, so
        // "/a/IMG_1.jpg" gives "/a/IMG_1_thumb.jpg" while "/a.b/IMG" gives "/a.b/IMG_thumb.jpg".
        int dot = path.lastIndexOf('.');
        return (dot > path.lastIndexOf(File.separatorChar) ? path.substring(0, dot) : path) + THUMB;
    }

    /** Writes the picture's thumbnail, fitted within width x height, beside it; the thumbnail's path. */
    public static String createThumbnail(String path, int width, int height) {
        String thumbPath = thumbOf(path);
        Bitmap bitmap = ImageTools.loadBitmap(null, Uri.fromFile(new File(path)), width, height);
        if (bitmap != null) {
            // The thumbnail is always JPEG at quality 90; when the picture can't be loaded nothing
            // is written, yet the path is still returned.
            writePicture(bitmap, Bitmap.CompressFormat.JPEG, 90, new File(thumbPath));
        }
        return thumbPath;
    }

    /** Writes the bitmap to the file; false (logged) when it can't be written. */
    public static boolean writePicture(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            // The stream is closed by try-with-resources either way; the result of compress isn't
            // checked, so true means the file could be opened and written to.
            bitmap.compress(format, quality, out);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Can't write " + file, e);
            return false;
        }
    }

    /** The picture's file name without its extension. */
    public static String baseName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with its only dot, such as ".hidden", whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The picture that a thumbnail stands for. */
    public static String getFilePath(String thumbPath) {
        // Undoes thumbOf for pictures named *.jpg: "/a/IMG_1_thumb.jpg" gives "/a/IMG_1.jpg"; any
        // other path comes back unchanged.
        return thumbPath.endsWith(THUMB) ? thumbPath.substring(0, thumbPath.length() - THUMB.length()) + ".jpg" : thumbPath;
    }

    /** Deletes an album entry given by its thumbnail: the thumbnail, the picture and its settings. */
    public static boolean deleteImage(String thumbPath) {
        return deletePicture(getFilePath(thumbPath));
    }

    /** Deletes a picture, its thumbnail and its settings; true when the picture is gone. */
    public static boolean deletePicture(String path) {
        // The thumbnail and settings go first and their results are ignored, so a missing one
        // doesn't stop the picture's deletion.
        new File(thumbOf(path)).delete();
        new File(path + ".params").delete();
        File file = new File(path);
        // A picture that was already gone also counts as deleted.
        return file.delete() || !file.exists();
    }

    /**
     * Writes the editor settings beside the picture as JSON in path + ".params", replacing any
     * earlier file; a failure is only logged.
     */
    public static void saveParams(String path, Params params) {
        try {
            JSONObject json = new JSONObject();
            json.put("filter", params.filter);
            json.put("filterIntensity", params.filterIntensity);
            json.put("color", params.color);
            json.put("grain", params.grain);
            json.put("grainIntensity", params.grainIntensity);
            json.put("rotation", params.rotation);
            json.put("straighten", params.straighten);
            json.put("cropMode", params.cropMode);
            json.put("contrast", params.contrast);
            json.put("exposure", params.exposure);
            json.put("fade", params.fade);
            json.put("highlights", params.highlights);
            json.put("shadows", params.shadows);
            json.put("vignette", params.vignette);
            // Without a crop the four crop keys are left out, which loadParams reads as keeping
            // the current crop.
            if (params.cropRect != null) {
                json.put("cropLeft", params.cropRect.left);
                json.put("cropTop", params.cropRect.top);
                json.put("cropRight", params.cropRect.right);
                json.put("cropBottom", params.cropRect.bottom);
            }
            Files.asCharSink(new File(path + ".params"), Charsets.UTF_8).write(json.toString());
        } catch (Exception e) {
            Log.e(TAG, "Can't save the settings of " + path, e);
        }
    }

    /** Fills params with the settings stored for the picture; leaves them as they are when there are none. */
    public static void loadParams(String path, Params params) {
        File file = new File(path + ".params");
        if (!file.exists()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(Files.asCharSource(file, Charsets.UTF_8).read());
            // optInt and optDouble fall back to the current value, so a key missing from the file
            // leaves that setting untouched.
            params.filter = json.optInt("filter", params.filter);
            params.filterIntensity = (float) json.optDouble("filterIntensity", params.filterIntensity);
            params.color = json.optInt("color", params.color);
            params.grain = json.optInt("grain", params.grain);
            params.grainIntensity = (float) json.optDouble("grainIntensity", params.grainIntensity);
            params.rotation = json.optInt("rotation", params.rotation);
            params.straighten = (float) json.optDouble("straighten", params.straighten);
            params.cropMode = json.optInt("cropMode", params.cropMode);
            params.contrast = (float) json.optDouble("contrast", params.contrast);
            params.exposure = (float) json.optDouble("exposure", params.exposure);
            params.fade = (float) json.optDouble("fade", params.fade);
            params.highlights = (float) json.optDouble("highlights", params.highlights);
            params.shadows = (float) json.optDouble("shadows", params.shadows);
            params.vignette = (float) json.optDouble("vignette", params.vignette);
            // cropLeft alone decides; if it is there but another crop key isn't, getDouble throws,
            // the error is logged and the settings already read stay filled in.
            if (json.has("cropLeft")) {
                params.cropRect = new RectF((float) json.getDouble("cropLeft"), (float) json.getDouble("cropTop"),
                        (float) json.getDouble("cropRight"), (float) json.getDouble("cropBottom"));
            }
        } catch (Exception e) {
            Log.e(TAG, "Can't read the settings of " + path, e);
        }
    }

    /**
     * Saves an edited picture into the save directory (JPEG at the quality setting) and shows it in
     * the album: the entry's thumbnail is made from it. Its path; the path is also posted on MyBus.
     */
    public static String savePicture(Activity activity, String path, Bitmap bitmap) {
        File directory = new File(SettingsHelper.getSaveDirectory(activity));
        directory.mkdirs();
        // The edit is named after the original, e.g. IMG_1.jpg gives IMG_1_edit.jpg, so saving the
        // same picture again replaces the earlier edit.
        File out = new File(directory, baseName(path) + "_edit.jpg");
        writePicture(bitmap, Bitmap.CompressFormat.JPEG, SettingsHelper.getJpegQuality(activity), out);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The same bound as saveImage's thumbnail, never enlarging: a 4000 x 3000 edit on a 1080 x
        // 1920 screen gets min(540/4000, 1920/3000) = 0.135, a 540 x 405 thumbnail.
        float scale = Math.min(1f, Math.min(metrics.widthPixels / 2f / bitmap.getWidth(), (float) metrics.heightPixels / bitmap.getHeight()));
        // Math.max(1, …) keeps each side at least one pixel for very thin bitmaps.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        // Written over the original entry's thumbnail, so the album shows the edited look for that
        // picture.
        writePicture(thumb, Bitmap.CompressFormat.JPEG, 90, new File(thumbOf(path)));
        // createScaledBitmap hands back the source itself when the size is unchanged; recycling it
        // then would destroy the caller's bitmap.
        if (thumb != bitmap) {
            thumb.recycle();
        }
        MyBus.getInstance().post(out.getPath());
        return out.getPath();
    }
}
