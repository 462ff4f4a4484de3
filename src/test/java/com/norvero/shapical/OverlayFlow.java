/*
 * Drives the overlay editor for tests. It makes the emulated device report GL ES 2, opens the
 * editor through the home tab's tile and Enter, and then plays the GL thread's part by calling the
 * renderer's callbacks on the test thread. The renderer is read by reflection from the activity's
 * graphical handler, so surface must run before any onDrawFrame. withPhoto chains the whole
 * sequence: open, surface, gallery pick, looper idle, one drawn frame. pickShape and touch act on
 * the views as a user would, and every step that posts work ends by idling the main looper.
 */
package com.norvero.shapical;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.midevan.bookeditor.Activity.OverlayActivity;
import com.midevan.bookeditor.Activity.SavedPictures;
import com.midevan.bookeditor.AppFlow;
import com.midevan.bookeditor.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: reaches the overlay editor as a user does (home tile 5, Enter), opens a photo from
 * the gallery, and runs the renderer's GL-thread callbacks, which no GL thread runs here.
 */
final class OverlayFlow {
    private OverlayFlow() {
    }

    /** The home tab's overlay tile, then Enter: the editor, on a device with GL ES 2. */
    static OverlayActivity openFromTile() {
        return (OverlayActivity) openTile(5);
    }

    /** The home tab's tile at position, then Enter: the editor it starts, on a device with GL ES 2. */
    static Activity openTile(int position) {
        Context app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        // 0x20000 is the packed form of version 2.0, with the major number in the high 16 bits and
        // the minor in the low 16; it is set before the tile is opened so the editor sees it when
        // it starts.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);

        Activity editor = SavedPictures.fromTileEnter(position);
        // Runs what the start posted on the main looper, so the returned activity has finished its
        // start-up work.
        idle();
        return editor;
    }

    /** The GL thread's first callbacks: the effects come into being. */
    static GLSurfaceViewRenderer surface(OverlayActivity activity) {
        GLSurfaceViewRenderer renderer = renderer(activity);
        // Null GL and config, because no GL thread or context exists here; the renderer gets these
        // two calls in the order a real surface gives them, and 1080 x 1500 is the surface size it
        // then works with.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1500);
        return renderer;
    }

    static GLSurfaceViewRenderer renderer(OverlayActivity activity) {
        // Reads the handler's private field by name, so renaming mRenderer breaks this only at run
        // time, with no compile error.
        return ReflectionHelpers.getField(activity.getGraphicalHandler(), "mRenderer");
    }

    /** Open, then a photo picked in the gallery; the frame that uploads it is drawn. */
    static OverlayActivity withPhoto() throws Exception {
        OverlayActivity activity = openFromTile();
        GLSurfaceViewRenderer renderer = surface(activity);
        activity.findViewById(R.id.openButton).performClick();
        // The open button must have started the gallery for a result; that request is taken off
        // the shadow's queue so the same intent can be answered.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo(activity)));
        idle();
        // One frame drawn by hand after the looper has handled the result: the frame in which the
        // picked photo reaches the renderer.
        renderer.onDrawFrame(null);
        return activity;
    }

    /** A 400 x 300 photo of one blue, in the activity's cache, as the gallery hands it back. */
    static Uri photo(Activity activity) throws IOException {
        // The file sits in the activity's own cache directory, and Uri.fromFile turns it into a
        // file URI like the one a gallery pick returns.
        return Uri.fromFile(AppFlow.writePng(new File(activity.getCacheDir(), "photo.png"), 400, 300, Color.rgb(40, 120, 200)));
    }

    /** In shape mode's grid: the category button, then the shape at index in that category. */
    static ShapeSelectionFragment.ShapeButton pickShape(OverlayActivity activity, int category, int index) {
        ViewGroup categories = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.category)).getChildAt(0);
        categories.getChildAt(category).performClick();
        ViewGroup grid = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.shapesContainer)).getChildAt(0);
        ViewGroup table = (ViewGroup) grid.getChildAt(0);
        ShapeSelectionFragment.ShapeButton button =
                (ShapeSelectionFragment.ShapeButton) ((ViewGroup) table.getChildAt(index / 3)).getChildAt(index % 3);
        button.performClick();
        idle();
        return button;
    }

    /** Touches on the work area: pointer p is (xs[p], ys[p]). */
    static void touch(OverlayActivity activity, int action, float[] xs, float[] ys) {
        int count = xs.length;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        // Pointer p gets id p, so ids run from 0 to count - 1 and match the array index; ys must
        // be at least as long as xs, since count comes from xs alone.
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = ys[i];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; meta state, button state, device, edge flags,
        // source and flags are zero, and precision is 1. For ACTION_POINTER_DOWN or
        // ACTION_POINTER_UP the caller must put the pointer index into action itself.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
        activity.findViewById(R.id.surfaceView).dispatchTouchEvent(event);
        // The event is recycled once dispatch returns, so the view must not keep a reference to
        // it.
        event.recycle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
