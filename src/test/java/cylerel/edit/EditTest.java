/*
 * Drives the picture editor reached from the album. openEditor() puts a 120 x 80 shot in the album
 * and opens it, and every test must call it first because it sets host and editor. The tests tap
 * the tool list, the filter list and each panel's slider and buttons, then read the resulting
 * settings from the editor's private params field by reflection. Panels are added to the
 * adjustment container, and panel() takes the last child, so it always sees the panel opened most
 * recently. The short idles after each tap let panels and fragment changes finish before views are
 * looked up.
 */
package cylerel.edit;

import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.isseiaoki.simplecropview.CropImageView;
import com.midevan.bookeditor.R;
import com.pellevan.hypocam.MainActivity;

import cylerel.BwTest;
import cylerel.MyTextView;
import cylerel.QuestionFragment;
import cylerel.album.AlbumFragment;
import cylerel.album.AlbumHelper;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The editor, opened from the album: its value, crop and rotate panels change the picture's settings. */
public class EditTest extends BwTest {
    /**
     * These are positions in the process list, and tool(index) taps that row, so they must follow
     * the list's order.
     */
    private static final int EXPOSURE = 0, CROP = 2, ROTATE = 3, GRAIN = 6, VIGNETTE = 7, SHADOWS = 9;

    /**
     * Hides the base class's host for this class; here it holds the activity itself.
     */
    private MainActivity host;
    private EditFragment editor;

    /** A 120 x 80 shot in the album, selected and opened in the editor. */
    private void openEditor() {
        grant();
        host = openHost();
        selectInAlbum(host, jpeg(120, 80, 0xFF3060A0));
        click(host, R.id.album_edit);
        idleFor(500);
        editor = (EditFragment) host.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private Params params() throws Exception {
        // The field is read by name at runtime, so renaming params breaks these tests only when
        // they run.
        Field field = EditFragment.class.getDeclaredField("params");
        field.setAccessible(true);
        return (Params) field.get(editor);
    }

    private View panel() {
        ViewGroup container = host.findViewById(R.id.adjustment);
        // The newest panel is the last child; with no panel open, getChildAt gets -1 and returns
        // null.
        return container.getChildAt(container.getChildCount() - 1);
    }

    private void tool(int index) {
        tapItem(host.findViewById(R.id.process_list), index);
        // The 300 ms wait lets the tool's panel be added before panel() reads it.
        idleFor(300);
    }

    /** Drags the panel's slider to the given fraction of its width. */
    private void slide(float fraction) {
        View slider = panel().findViewById(R.id.seekBar);
        // For example, on a 200 px slider a fraction of 0.75 gives x = 150; the down and up at
        // that same x set the value there with no move between them.
        float x = slider.getWidth() * fraction;
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 5, 0));
        idle();
    }

    private void button(int id) {
        click(panel().findViewById(id));
        // The 500 ms wait lets the panel close and apply its value before params are read.
        idleFor(500);
    }

    @Test
    public void theVignetteAndShadowsIconsOpenTheirPanels() throws Exception {
        openEditor();
        tool(VIGNETTE);
        assertEquals("VIGNETTE", ((MyTextView) panel().findViewById(R.id.textView)).getText().toString());
        slide(0.5f);
        button(R.id.ok);
        // Half of the slider's width must give a vignette of 0.5, with 0.05 of slack for rounding
        // of the touch position.
        assertEquals(0.5f, params().vignette, 0.05f);
        tool(SHADOWS);
        assertEquals("SHADOWS", ((MyTextView) panel().findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void theTwoByThreeRatioCropsAndCancelKeepsTheCrop() throws Exception {
        openEditor();
        tool(CROP);
        CropImageView cropView = host.findViewById(R.id.cropImageView);
        int pixel = cropView.getImageBitmap().getPixel(60, 40);
        assertEquals(120, cropView.getImageBitmap().getWidth());
        // The crop view shows the full 120-pixel width, and its middle pixel has equal channels,
        // so cropping works on the grey image rather than the blue original.
        assertTrue((pixel & 0xff) == ((pixel >> 8) & 0xff) && (pixel & 0xff) == ((pixel >> 16) & 0xff));
        // Item 6 is the two-by-three ratio, and the crop frame's width over height must then come
        // out near 2/3.
        tapItem(panel().findViewById(R.id.cropScrollView), 6);
        RectF frame = cropView.getActualCropRect();
        assertEquals(2f / 3f, frame.width() / frame.height(), 0.02f);
        button(R.id.ok);
        RectF crop = params().cropRect;
        assertNotNull(crop);
        // cropRect is stored as fractions of the picture, so checking the ratio needs the pixel
        // sizes. For a full-height crop of fraction 0.444, the ratio is 0.444 x 120 / (1 x 80) =
        // 0.667.
        assertEquals(2f / 3f, crop.width() * 120 / (crop.height() * 80), 0.02f);

        tool(CROP);
        button(R.id.cancel);
        // Cancelling a reopened crop panel must leave the saved rect as it was.
        assertEquals(crop, params().cropRect);
    }

    @Test
    public void theRotatePanelStartsFromTheEarlierTurnAndCancelKeepsIt() throws Exception {
        openEditor();
        tool(ROTATE);
        button(R.id.button);
        button(R.id.ok);
        // One press of R.id.button followed by OK stores a turn of 90.
        assertEquals(90, params().rotation);

        tool(ROTATE);
        button(R.id.ok);
        // Reopening and pressing OK without turning keeps 90, so the panel starts from the stored
        // turn.
        assertEquals(90, params().rotation);
        tool(ROTATE);
        button(R.id.button);
        button(R.id.cancel);
        // A turn followed by cancel is dropped.
        assertEquals(90, params().rotation);
    }

    @Test
    public void aFilterAppliesATapAgainSetsItsIntensityAndCloseAsksFirst() throws Exception {
        openEditor();
        tapItem(host.findViewById(R.id.filter_list), 1);
        // The first tap applies filter 1; a second tap on the same item opens its intensity panel
        // and keeps the filter unchanged.
        assertEquals(1, params().filter);
        tapItem(host.findViewById(R.id.filter_list), 1);
        idleFor(300);
        assertEquals("HC|01", ((MyTextView) panel().findViewById(R.id.textView)).getText().toString());
        slide(0.5f);
        button(R.id.ok);
        assertEquals(1, params().filter);
        // Half of the slider gives a filter intensity of 0.5.
        assertEquals(0.5f, params().filterIntensity, 0.05f);

        click(host, R.id.edit_close);
        QuestionFragment question = (QuestionFragment) editor.getChildFragmentManager().findFragmentByTag("dialog");
        // Closing the editor asks first, and confirming with buttonOk returns to the album.
        click(question.getView().findViewById(R.id.buttonOk));
        idle();
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AlbumFragment);
    }

    @Test
    public void grainIsChosenThenItsIntensitySet() throws Exception {
        openEditor();
        tool(GRAIN);
        tapItem(panel().findViewById(R.id.noiseScrollView), 3);
        // Item 3 is HP5; tapping it again opens its intensity control, which is child 0 of the
        // grain panel's own adjustment group.
        assertEquals(EditNoiseView.HP5, params().grain);
        tapItem(panel().findViewById(R.id.noiseScrollView), 3);
        View intensity = ((ViewGroup) panel().findViewById(R.id.adjustment)).getChildAt(0);
        assertEquals("HP5", ((MyTextView) intensity.findViewById(R.id.textView)).getText().toString());
        View slider = intensity.findViewById(R.id.seekBar);
        long t = SystemClock.uptimeMillis();
        // Only a down event is sent, and the asserts show the intensity already becomes 0.25 from
        // it while the grain stays HP5.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, slider.getWidth() * 0.25f, 5, 0));
        idle();
        assertEquals(0.25f, params().grainIntensity, 0.05f);
        assertEquals(EditNoiseView.HP5, params().grain);
    }

    @Test
    public void deleteAsksFirstThenRemovesThePicture() {
        openEditor();
        // The path comes from the album's single thumbnail, and AlbumHelper.getFilePath maps it to
        // the picture file that delete removes.
        String picture = app.getFilesDir().listFiles((dir, name) -> name.endsWith("_thumb.jpg"))[0].getPath();
        click(host, R.id.edit_delete);
        QuestionFragment question = (QuestionFragment) editor.getChildFragmentManager().findFragmentByTag("dialog");
        assertTrue(new java.io.File(AlbumHelper.getFilePath(picture)).exists());
        click(question.getView().findViewById(R.id.buttonOk));
        idle();
        // The picture file stays until the question is confirmed; after that it is gone and the
        // album is shown again.
        assertFalse(new java.io.File(AlbumHelper.getFilePath(picture)).exists());
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AlbumFragment);
    }

    @Test
    public void holdingOriginalShowsNoTweaksAndResetDropsThem() throws Exception {
        openEditor();
        tool(EXPOSURE);
        assertEquals("EXPOSURE", ((MyTextView) panel().findViewById(R.id.textView)).getText().toString());
        // Three quarters of the slider must give an exposure of 0.5.
        slide(0.75f);
        button(R.id.ok);
        View original = host.findViewById(R.id.edit_org);
        long t = SystemClock.uptimeMillis();
        original.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // While edit_org is held, params read as untouched with exposure 0, and on release the 0.5
        // returns, so holding only shows the original.
        assertEquals(0f, params().exposure, 0f);
        original.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(0.5f, params().exposure, 0.05f);

        // Reset sets the exposure back to 0.
        click(host, R.id.edit_reset);
        assertEquals(0f, params().exposure, 0f);
    }
}
