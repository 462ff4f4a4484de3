/*
 * Drives EditorFragment inside HomeActivity under Robolectric. open builds the activity, calls the
 * renderer's surface callbacks by hand at 480 by 640 and resumes it. Each test then clicks,
 * scrolls, picks menu items or touches, and checks the private currentState that getState reads.
 * photo writes coloured PNG files so each test has a known source Uri. Queued main-looper tasks
 * run when a test idles the looper, so most steps end with idle or idleFor.
 */
package studio.peltarix.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.midevan.bookeditor.Activity.SavedPictures;
import com.midevan.bookeditor.AppFlow;
import com.midevan.bookeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import studio.midevan.activity.ShareChooserActivity;
import studio.midevan.imagechooser.ImageChooserActivity;
import studio.peltarix.activity.AppPickerActivity;
import studio.peltarix.activity.AppPickerActivityTest;
import studio.peltarix.activity.HomeActivity;
import studio.peltarix.activity.Splash;
import studio.peltarix.model.EditState;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The filter editor, with the GL thread's callbacks played by the test (Robolectric has no GL). */
@RunWith(RobolectricTestRunner.class)
public class EditorFragmentTest {

    /**
     * Tests use different names and colours, so the Uris of photo.png, shared.png and chosen.png
     * differ and source asserts can tell them apart.
     */
    static Uri photo(String name, int color) throws Exception {
        return Uri.fromFile(AppFlow.writePng(new File(RuntimeEnvironment.getApplication().getFilesDir(), name), 60, 40, color));
    }

    /** Opens the editor as HomeActivity does, playing the GL thread's surface callbacks. */
    static EditorFragment open(Intent intent) {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).create().start();
        EditorFragment editor = (EditorFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.editor);
        // Called directly, before resume, with null for the GL and config arguments; the 480-pixel
        // surface width is why tests expect image bounds 480 wide.
        editor.renderer.onSurfaceCreated(null, null);
        editor.renderer.onSurfaceChanged(null, 480, 640);
        controller.resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return editor;
    }

    static EditorFragment openOnPhoto() throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).setData(photo("photo.png", Color.RED)));
    }

    @Test
    public void theFiltersTileOpensTheEditorOnThePlaceholder() {
        Activity splash = SavedPictures.fromTileEnter(1);
        assertTrue(splash instanceof Splash);

        EditorFragment editor = open(AppFlow.nextStarted());

        assertEquals(editor.getPlaceholderUri(), editor.renderer.getSourceUri());
        assertEquals(480f, editor.renderer.getImageBounds().width(), 0.5f);
    }

    @Test
    public void splashOpensTheEditorOnTheSharedPhoto() throws Exception {
        Uri shared = photo("shared.png", Color.BLUE);
        Splash splash = Robolectric.buildActivity(Splash.class,
                new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, shared)).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        EditorFragment editor = open(next);

        assertEquals(shared, editor.renderer.getSourceUri());
        assertEquals(480f, editor.renderer.getImageBounds().width(), 0.5f);
    }

    @Test
    public void shuffleChangesTheLookAndUndoBringsItBack() throws Exception {
        EditorFragment editor = openOnPhoto();
        // getState gives the fragment's live object, so before is a new EditState built from it, a
        // separate object for the comparisons after the clicks.
        EditState before = new EditState(getState(editor));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, editor.applyButton.getVisibility());

        // One apply must change the state and enable undo; one undo must restore an equal state
        // and disable undo, so a single step empties the history.
        editor.applyButton.performClick();
        assertNotEquals(before, getState(editor));
        assertTrue(editor.undoButton.isEnabled());

        editor.undoButton.performClick();
        assertEquals(before, getState(editor));
        assertFalse(editor.undoButton.isEnabled());
    }

    /** Also the assets file read: the favourite is named from its names. */
    @Test
    public void aFavouriteIsSavedAndBroughtBack() throws Exception {
        EditorFragment editor = openOnPhoto();
        EditState kept = new EditState(getState(editor));
        // The current look is saved, then apply changes it, so tapping the saved row later has
        // something to restore.
        editor.saveButton.performClick();
        editor.applyButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        RecyclerView list = editor.filterList;
        assertEquals(1, list.getAdapter().getItemCount());
        // RecyclerView makes view holders only during layout, so it is measured (0 is an
        // unspecified spec) and laid out by hand; without this findViewHolderForAdapterPosition
        // gives null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 200);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The \A delimiter matches only at the start of input, so next returns the whole raw file.
        String assets = new java.util.Scanner(editor.getResources().openRawResource(R.raw.assets), "UTF-8")
                .useDelimiter("\\A").next();
        String title = ((android.widget.TextView) row.findViewById(R.id.title)).getText().toString();
        // Searching for the title with its quotes in the names array's JSON text requires it to
        // match a whole entry.
        assertTrue(new org.json.JSONObject(assets).getJSONArray("names").toString().contains("\"" + title + "\""));
        row.performClick();

        assertEquals(kept, getState(editor));
    }

    @Test
    public void draggingASpotMovesItsLayer() throws Exception {
        EditorFragment editor = openOnPhoto();
        android.view.View spot = ((ViewGroup) editor.container).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        spot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        spot.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 80, 0));
        spot.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 120, 80, 0));

        // The spot's centre as a fraction of the image width: a spot 40 wide at translation 120
        // has its centre at 140, and 140 / 480 is about 0.29.
        float x = (spot.getTranslationX() + spot.getWidth() / 2f) / editor.renderer.getImageBounds().width();
        assertEquals(x, getState(editor).layers.get(0).getPosition().x, 0.01f);
    }

    @Test
    public void theIntensitySliderSetsTheLooksStrength() throws Exception {
        EditorFragment editor = openOnPhoto();
        ViewGroup scroller = (ViewGroup) editor.intensityView.getChildAt(0);
        // The content must be wider than the visible slider, or there is no range to scroll.
        int range = scroller.getChildAt(0).getWidth() - editor.intensityView.getWidth();
        assertTrue(range > 0);

        // A quarter of the range must give opacity 0.25 within 0.02, that is scrollX over range:
        // with a range of 800, scrolling to 200 gives 0.25.
        scroller.scrollTo(range / 4, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0.25f, getState(editor).opacity, 0.02f);
    }

    @Test
    public void theChoosersResultLoadsTheNewPhotoWithAFreshHistory() throws Exception {
        EditorFragment editor = openOnPhoto();
        // One apply first, so undo is enabled and its turning off after the new photo shows the
        // history was cleared.
        editor.applyButton.performClick();
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only after the positive button must the editor have asked for ImageChooserActivity's
        // choose action; the result is then fed back to that same request.
        ShadowActivity.IntentForResult asked = shadowOf(editor.getActivity()).getNextStartedActivityForResult();
        assertEquals(ImageChooserActivity.ACTION_CHOOSE_IMAGE, asked.intent.getAction());
        Uri chosen = photo("chosen.png", Color.GREEN);
        shadowOf(editor.getActivity()).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(chosen, editor.renderer.getSourceUri());
        assertFalse(editor.undoButton.isEnabled());
    }

    @Test
    public void exportRendersSavesAndTheAppTappedOnTheShareSheetGetsThePicture() throws Exception {
        AppFlow.clearFileProviderRoots();
        AppPickerActivityTest.addSharingApp("org.example.mail", "Mail");
        AppPickerActivityTest.addSharingApp("org.example.chat", "Chat");
        EditorFragment editor = openOnPhoto();
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_export));
        Intent sheet = null;
        // Each round sleeps 20 ms of real time, since idle runs only main-looper tasks; after 100
        // rounds, about 2 seconds, sheet stays null and the next assertion fails on getComponent.
        for (int i = 0; i < 100 && sheet == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            sheet = shadowOf(editor.getActivity()).getNextStartedActivity();
        }

        assertEquals(AppPickerActivity.class.getName(), sheet.getComponent().getClassName());
        // The share intent rides inside the sheet as an extra; its stream is a file path Uri whose
        // file must be non-empty.
        Intent share = sheet.getParcelableExtra(ShareChooserActivity.EXTRA_SHARE_INTENT);
        Uri saved = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(saved.getPath()).length() > 0);
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        AppPickerActivity picker = Robolectric.buildActivity(AppPickerActivity.class, sheet).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = picker.getWindow().getDecorView();
        assertNotNull(AppPickerActivityTest.cell(root, "Mail"));
        assertNotNull(AppPickerActivityTest.cell(root, picker.getString(R.string.save_to_disk)));
        AppPickerActivityTest.cell(root, "Chat").performClick();

        Intent sent = shadowOf(picker).getNextStartedActivity();
        // Tapping Chat must send a content Uri with the read grant flag, whose bytes match the
        // saved file, rather than the file path itself.
        assertEquals(new ComponentName("org.example.chat", "org.example.chat.ShareActivity"), sent.getComponent());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (java.io.InputStream in = picker.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(java.nio.file.Files.readAllBytes(new File(saved.getPath()).toPath()), com.google.common.io.ByteStreams.toByteArray(in));
        }
        assertTrue(picker.isFinishing());
    }

    @Test
    public void eachTipBubbleShowsOnlyOnce() throws Exception {
        EditorFragment first = openOnPhoto();
        // Four applies, then 42 seconds of looper time, after which the first editor must show
        // adView.
        for (int i = 0; i < 4; i++) {
            first.applyButton.performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(42));
        assertEquals(View.VISIBLE, first.adView.getVisibility());

        EditorFragment second = openOnPhoto();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(42));
        assertEquals(View.GONE, second.adView.getVisibility());
    }

    @Test
    public void withoutGles2AnErrorDialogsOkClosesTheScreen() throws Exception {
        ConfigurationInfo gl = new ConfigurationInfo();
        // 0x10001 holds 1 in both its high and low 16 bits, version 1.1 in reqGlEsVersion's
        // major/minor encoding, below the 0x20000 of version 2.0.
        gl.reqGlEsVersion = 0x10001;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
        EditorFragment editor = openOnPhoto();

        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        error.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.getActivity().isFinishing());
    }

    @Test
    public void panPinchRotateAndDoubleTapChangeTheView() throws Exception {
        EditorFragment editor = openOnPhoto();
        // state is the live object, not a copy, so the asserts below see the gestures only if the
        // fragment changes this object in place.
        EditState state = getState(editor);
        float x = state.layers.get(0).getPosition().x;
        long t = SystemClock.uptimeMillis();

        // One finger from 100,200 to 160,200 pans 60 pixels right.
        touch(editor, t, MotionEvent.ACTION_DOWN, 100, 200);
        touch(editor, t + 20, MotionEvent.ACTION_MOVE, 160, 200);
        touch(editor, t + 40, MotionEvent.ACTION_UP, 160, 200);
        assertTrue(state.layers.get(0).getPosition().x > x);
        assertTrue(state.matrix[12] != 0);

        int second = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(editor, t + 400, MotionEvent.ACTION_DOWN, 100, 200);
        touch(editor, t + 400, second, 100, 200, 300, 200);
        // The fingers start 200 apart and spread to 260, then 400, a ratio of 2, which must take
        // scale above 1.2.
        touch(editor, t + 450, MotionEvent.ACTION_MOVE, 70, 200, 330, 200);
        touch(editor, t + 500, MotionEvent.ACTION_MOVE, 0, 200, 400, 200);
        assertTrue(state.scale > 1.2f);
        // Fingers at 27,100 and 373,300 stay about 400 apart (346 across, 200 down) around the
        // same centre 200,200, but their line turns about 30 degrees, so this step is a pure
        // rotation.
        touch(editor, t + 550, MotionEvent.ACTION_MOVE, 27, 100, 373, 300);
        assertTrue(Math.abs(state.matrix[1]) > 0.1f);
        touch(editor, t + 600, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 27, 100, 373, 300);
        touch(editor, t + 600, MotionEvent.ACTION_UP, 27, 100);

        // Two 10 ms taps at 200,200, with downs 100 ms apart, must bring scale back to exactly 1
        // after the pinch.
        for (long tap : new long[]{t + 1000, t + 1100}) {
            touch(editor, tap, MotionEvent.ACTION_DOWN, 200, 200);
            touch(editor, tap + 10, MotionEvent.ACTION_UP, 200, 200);
        }
        assertEquals(1f, state.scale, 0f);
    }

    @Test
    public void theHueStripShiftsTheColours() throws Exception {
        EditorFragment editor = openOnPhoto();
        float before = getState(editor).scrollOffset;

        // A quarter-width scroll must add 0.25 to scrollOffset, wrapped by the formula below: from
        // 0, 1.25 % 2 - 1 gives 0.25; from 0.9, 2.15 % 2 - 1 gives -0.85.
        editor.toolList.scrollBy(editor.toolList.getWidth() / 4, 0);

        assertEquals((before + 1.25f) % 2f - 1f, getState(editor).scrollOffset, 0.01f);
    }

    /** One touch on the picture; xy holds x,y for each finger down. */
    private static void touch(EditorFragment editor, long time, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // Ids follow the pair order, so index 1 carries id 1, matching the pointer index
            // packed into the POINTER_DOWN and POINTER_UP actions.
            ids[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = coords[i].size = 1;
        }
        // Down and event times are both time; after meta and button state 0 come x and y precision
        // 1, then device id, edge flags, source and flags, all 0.
        editor.glView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, count, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private static EditState getState(EditorFragment editor) throws Exception {
        // currentState is private, so reflection reads it; the object returned is the fragment's
        // own, not a copy.
        java.lang.reflect.Field field = EditorFragment.class.getDeclaredField("currentState");
        field.setAccessible(true);
        return (EditState) field.get(editor);
    }
}
