/*
 * Keeps each tip's progress in private SharedPreferences, under keys built from the tip's key,
 * while the map of tips on screen lives only in memory. setCount and isEnabled decide whether a
 * tip is due. show marks the tip shown at once, registers the view, slides and fades it in, and
 * arms either a timed hide or a hide on tap. hide and reset take views off the map and fade them
 * out. The shown flag survives restarts, so without force a tip never appears twice.
 */
package studio.peltarix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * The filter editor's tip bubbles (not ads): each tip is an image view of the layout, known by a
 * key, shown once per install. A tip may wait until some event has happened a number of times
 * (setCount). It shows with a fade from the side its gravity names, and hides after its duration
 * (or, with a duration of -1, when tapped or reset).
 */
public class AdLoader {

    /** Told when the user taps a tip that offers more (its option id). */
    public interface OnHintShownListener {
        void openSettingsForOption(View view, int optionId);
    }

    private static final String PREFS = "filter_tips";
    private static final long FADE_MS = 300;

    private final SharedPreferences prefs;
    private final Map<String, View> showing = new HashMap<>();

    public AdLoader(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Counts one more event towards the tip; it becomes due once the count reaches count. */
    public void setCount(String key, int count) {
        // Every call adds one event and overwrites the needed count: after three calls with count
        // 3, events is 3 and the tip is due.
        prefs.edit().putInt(key + ".events", prefs.getInt(key + ".events", 0) + 1)
                .putInt(key + ".needed", count).apply();
    }

    /** The tip has not been shown yet and its events (if any were asked for) have happened. */
    public boolean isEnabled(String key) {
        // A key never passed to setCount has 0 events and needs 0, so it is due until shown.
        return !hasShown(key) && prefs.getInt(key + ".events", 0) >= prefs.getInt(key + ".needed", 0);
    }

    public boolean hasShown(String key) {
        return prefs.getBoolean(key + ".shown", false);
    }

    public void markShown(String key) {
        prefs.edit().putBoolean(key + ".shown", true).apply();
    }

    /** The tip is on screen now. */
    public boolean isShowing(String key) {
        return showing.containsKey(key);
    }

    public boolean isShowingHint() {
        return !showing.isEmpty();
    }

    /** Hides every tip on screen. */
    public void reset() {
        // The keys are copied first because hide removes entries from the map while the loop runs.
        for (String key : showing.keySet().toArray(new String[0])) {
            hide(key);
        }
    }

    public void show(Fragment fragment, String key, View tip, long durationMs, int gravity) {
        show(fragment, key, tip, durationMs, gravity, false, null);
    }

    public void show(Fragment fragment, String key, View tip, long durationMs, int gravity, OnHintShownListener listener) {
        show(fragment, key, tip, durationMs, gravity, false, listener);
    }

    /**
     * Shows the tip unless it was shown before (force shows it again, as after the screen was
     * recreated while it was up). Nothing shows while the fragment is not resumed.
     */
    public void show(Fragment fragment, final String key, final View tip, long durationMs, final int gravity,
                     boolean force, final OnHintShownListener listener) {
        // A tip already on screen is never shown a second time, even with force.
        if (!fragment.isResumed() || tip == null || (!force && hasShown(key)) || isShowing(key)) {
            return;
        }
        // Marked before anything animates, so a tip that is cut short still counts as seen.
        markShown(key);
        showing.put(key, tip);
        // Sixteen density-independent pixels: at density 2 a LEFT tip starts 32 px to the left and
        // slides into place, while other gravities start with no offset on that axis and only
        // fade.
        float distance = tip.getResources().getDisplayMetrics().density * 16;
        tip.setTranslationX((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? -distance : 0);
        tip.setTranslationY((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? -distance : 0);
        tip.setAlpha(0f);
        tip.setVisibility(View.VISIBLE);
        tip.animate().alpha(1f).translationX(0).translationY(0).setDuration(FADE_MS).start();
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(key);
                if (listener != null) {
                    // The option id passed on is always 0.
                    listener.openSettingsForOption(v, 0);
                }
            }
        });
        // A duration of 0 or less arms no timer, so the tip stays until it is tapped or reset.
        if (durationMs > 0) {
            tip.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Hides only if this same view is still registered under the key, so a tip
                    // already hidden is left alone.
                    if (showing.get(key) == tip) {
                        hide(key);
                    }
                }
            }, durationMs);
        }
    }

    private void hide(String key) {
        final View tip = showing.remove(key);
        if (tip != null) {
            // The click listener is dropped at once so a tap during the fade does nothing; GONE is
            // set only when the fade ends.
            tip.setOnClickListener(null);
            tip.animate().alpha(0f).setDuration(FADE_MS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    tip.setVisibility(View.GONE);
                }
            }).start();
        }
    }
}
