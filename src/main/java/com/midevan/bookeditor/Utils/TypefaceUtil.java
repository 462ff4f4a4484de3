/*
 * Loads a font from the app's assets and writes it over one of Typeface's static typefaces by
 * reflection. It then also puts it into the private system font map under the matching family
 * name, so both code that reads the constant and lookups by family name get the asset font. The
 * two writes do not depend on each other: a failure in either is logged and the other still runs.
 * A font that cannot be loaded ends the call before anything changes. Views that already hold the
 * old Typeface object keep it, because only the field and the map entry change.
 */
package com.midevan.bookeditor.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;

/**
 * Puts a font from the assets in place of one of the system typefaces for the whole app, so views
 * that ask for that typeface (e.g. android:typeface="serif") draw with the asset font.
 */
public class TypefaceUtil {

    private static final String TAG = "TypefaceUtil";

    /**
     * @param defaultFontNameToOverride name of a Typeface constant: "DEFAULT", "SERIF", "SANS_SERIF"
     *                                  or "MONOSPACE"
     * @param customFontFileNameInAssets the font file in the assets
     */
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        Typeface customFontTypeface;
        try {
            // Any failure here, such as a missing or unreadable file, is logged, and the method
            // returns with every typeface untouched.
            customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
        } catch (Exception e) {
            Log.e(TAG, "Can not load font asset " + customFontFileNameInAssets, e);
            return;
        }

        // The constant itself, e.g. Typeface.SERIF.
        try {
            Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            // The field is static, so the target object passed to set is null.
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            Log.e(TAG, "Can not set " + defaultFontNameToOverride + " to the custom font", e);
        }

        // The family name that font lookups go through, e.g. "serif" (Lollipop and later).
        try {
            // Where Typeface has no such field, getDeclaredField throws and the catch below only
            // logs it.
            Field systemFontMapField = Typeface.class.getDeclaredField("sSystemFontMap");
            systemFontMapField.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, Typeface> systemFontMap = (Map<String, Typeface>) systemFontMapField.get(null);
            // The constant name becomes the family key: "SANS_SERIF" gives "sans-serif" and
            // "SERIF" gives "serif". Locale.US keeps the lowercasing the same whatever the device
            // locale is.
            if (systemFontMap != null)
                systemFontMap.put(defaultFontNameToOverride.toLowerCase(Locale.US).replace('_', '-'), customFontTypeface);
        } catch (Exception e) {
            Log.e(TAG, "Can not set the " + defaultFontNameToOverride + " font family", e);
        }
    }
}
