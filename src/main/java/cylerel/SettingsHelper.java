/*
 * Wraps the default SharedPreferences with one getter and setter per setting and builds the save
 * folder path from external storage and the app name string. Every setter uses apply, so the new
 * value is seen at once in memory while the disk write happens later.
 */
package cylerel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.midevan.bookeditor.R;

import java.io.File;

/**
 * The camera's and editor's settings, kept in the default shared preferences, and the folder where
 * finished pictures are saved.
 */
public class SettingsHelper {
    private static final String AUTOSAVE = "autosave";
    private static final String AUTOFOCUS = "autofocus";
    private static final String SHUTTER = "shutter";
    private static final String JPEG_QUALITY = "jpeg_quality";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isAutoSaveEnabled(Context context) {
        // Missing keys read as true for autosave, autofocus and the shutter sound, and as 100 for
        // quality.
        return prefs(context).getBoolean(AUTOSAVE, true);
    }

    public static void setAutoSaveEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(AUTOSAVE, enabled).apply();
    }

    public static boolean isAutoFocusEnabled(Context context) {
        return prefs(context).getBoolean(AUTOFOCUS, true);
    }

    public static void setAutoFocusEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(AUTOFOCUS, enabled).apply();
    }

    /** The shutter switch: on means the shutter sound plays. */
    public static boolean isShutterEnabled(Context context) {
        return prefs(context).getBoolean(SHUTTER, true);
    }

    public static void setShutterEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(SHUTTER, enabled).apply();
    }

    /** True when the shutter switch is off: the shot is taken without sound. */
    public static boolean isSilentShutter(Context context) {
        // Derived, not stored: it reads the shutter key, so it follows setShutterEnabled.
        return !isShutterEnabled(context);
    }

    /** JPEG quality of saved pictures: 70, 80 or 100. */
    public static int getJpegQuality(Context context) {
        return prefs(context).getInt(JPEG_QUALITY, 100);
    }

    public static void setJpegQuality(Context context, int quality) {
        // No range is enforced; any int is stored.
        prefs(context).edit().putInt(JPEG_QUALITY, quality).apply();
    }

    public static Bitmap.CompressFormat getFileFormat(Context context) {
        // Always JPEG; the context is not read.
        return Bitmap.CompressFormat.JPEG;
    }

    /** &lt;external storage&gt;/&lt;app name&gt;/B&amp;WPhotoEditor/, the folder the saved-pictures screen lists. */
    public static String getSaveDirectory(Context context) {
        // The path ends with a separator, so a file name can be appended directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + context.getString(R.string.app_name) + File.separator + "B&WPhotoEditor" + File.separator;
    }

    /**
     * Unlike the typed getters, a missing key reads as false here.
     */
    public static boolean getBoolean(String key, Context context) {
        return prefs(context).getBoolean(key, false);
    }
}
