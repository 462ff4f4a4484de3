/*
 * Both methods use two boolean flags in a private preferences file named after the package plus
 * ".appirater".
 */
package studio.midevan.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The share sheet's rate hint: shown until the user has rated the app. It keeps its flag in the
 * same preferences as the app's rate prompt (cylerel.AppRater), so rating from either place
 * stops both.
 */
public class ShareUtils {

    private static final String RATE_CLICKED_KEY = "rate_clicked";
    private static final String DONT_SHOW_KEY = "dont_show";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + ".appirater", Context.MODE_PRIVATE);
    }

    public static boolean isRateHintEnabled(Context context) {
        SharedPreferences prefs = prefs(context);
        // Either flag turns the hint off; a fresh install has neither, so the hint shows.
        return !prefs.getBoolean(RATE_CLICKED_KEY, false) && !prefs.getBoolean(DONT_SHOW_KEY, false);
    }

    public static void markRateClicked(Context context) {
        // commit writes to disk before it returns, so the flag survives even if the process dies
        // right after.
        prefs(context).edit().putBoolean(RATE_CLICKED_KEY, true).commit();
    }
}
