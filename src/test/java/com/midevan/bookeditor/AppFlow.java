/*
 * Drives the app the way the Android system would under Robolectric. start builds and fully sets
 * up the activity an intent names, and nextStarted reads the app's queue of started activities.
 * follow loops these two while running the main looper, so a chain of screens such as a splash
 * leading to a main screen plays out. clickText and findEditText search a view tree depth-first,
 * and savePicture and writePng turn a window or a colour into a PNG file. clearFileProviderRoots
 * must run before a test shares a file.
 */
package com.midevan.bookeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts the activities that the app starts, as the system would, and pictures a screen. */
public final class AppFlow {

    private AppFlow() {
    }

    /** Creates, starts and shows the activity that the intent names. */
    public static Activity start(Intent intent) {
        try {
            // The intent must name an explicit component. With none, getComponent is null and this
            // throws NullPointerException; asSubclass throws ClassCastException when the class is
            // not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the activity through create, start, post-create, resume and visible. So
            // its views exist, and its first looper work is queued, when this returns.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for up to ms (background work goes on meanwhile), starting every activity
     *  that the app starts, until the screen shown is of the class wanted; returns the screen shown. */
    public static Activity follow(Activity current, long ms, Class<?> wanted) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // Each pass advances the looper's clock by 50 ms, so timers the app posts fire once
            // enough passes have run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = nextStarted();
            // A started activity is followed before wanted is checked, so even a screen of the
            // wanted class is replaced by any activity it starts at once. Passing a class no
            // screen has, such as Void, follows every screen until the time is up.
            if (next != null) {
                current = start(next);
            } else if (wanted.isInstance(current)) {
                break;
            } else {
                // Real time passes here so that work on other threads can finish and post back
                // before the next pass.
                pause(20);
            }
        }
        // A last idle runs whatever the final pass left queued, even when the deadline ended the
        // loop.
        shadowOf(Looper.getMainLooper()).idle();
        return current;
    }

    /** Lets real time pass, for work on other threads. */
    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so that callers can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    /** FileProvider keeps its roots in a static cache; Robolectric gives each test new storage
     *  folders, so a test that shares files through it drops the roots of earlier tests first. */
    public static void clearFileProviderRoots() throws Exception {
        // The cache is read by reflection from the private static field named sCache. If the
        // support library has no such field, this throws NoSuchFieldException.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** Clicks the first view under root whose text is the one given. */
    public static boolean clickText(View root, String text) {
        // contentEquals compares against any CharSequence, including styled text. When a matching
        // view's performClick returns false, for example because it has no click listener, the
        // search goes on into later views.
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first text field under root, or null. */
    public static View findEditText(View root) {
        if (root instanceof android.widget.EditText) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next activity intent that the app started, or null. */
    public static Intent nextStarted() {
        Intent next;
        do {
            // Intents without a component, such as implicit actions, are taken off the queue and
            // dropped, so only explicit screen starts come back.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Draws the activity's window into a PNG file (twice, a second apart, so that fades end). */
    public static void savePicture(Activity activity, File file) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The window must already be laid out: a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Advancing the clock one second between the two draws lets running animations end. The
        // second draw paints over the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.draw(new Canvas(bitmap));
        writePng(file, bitmap);
    }

    /** Writes the bitmap as a PNG file, making its folder first; the file. */
    public static File writePng(File file, Bitmap bitmap) throws IOException {
        // A file named with no parent folder gives a null parent and a NullPointerException here.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Writes a width x height PNG of one colour; the file. */
    public static File writePng(File file, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel with the given ARGB colour.
        bitmap.eraseColor(color);
        return writePng(file, bitmap);
    }
}
