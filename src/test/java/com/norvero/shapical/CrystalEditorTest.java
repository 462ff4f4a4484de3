/*
 * Drives the crystal editor activity end to end under Robolectric, reaching it from the home tile
 * and feeding it a gallery or camera photo. No GL thread runs, so editing() calls the renderer's
 * surface-created, surface-changed and draw-frame callbacks itself, in that order, on the test
 * thread. Later tests call onDrawFrame wherever a change must pass through the GL side before it
 * is read. The renderer's static instance and the fragment manager's tagged fragments are the
 * shared state the tests read back. idle() drains posted UI work after each step, so panels and
 * button states are settled before they are asserted.
 */
package com.norvero.shapical;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.midevan.bookeditor.Activity.MainActivity0;
import com.midevan.bookeditor.AppFlow;
import com.midevan.bookeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static com.norvero.shapical.OverlayFlow.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The crystal editor, from the crystal tile; the GL thread's callbacks are called by the test. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrystalEditorTest {
    /**
     * The application every activity here is built in. fromTile plants the reported memory through
     * its activity service shadow, and the share tests read started activities from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The crystal tile of the home tab, then Enter, on an ES 2 device with totalMem bytes. */
    private MainActivity0 fromTile(long totalMem) {
        // The memory size is planted before the tile opens the editor, because the low-memory
        // notice checked in lowMemoryNoticeShowsUnder800Mb depends on the value present then; 4L
        // << 30 is 4 GiB and 512L << 20 is 512 MiB.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = totalMem;
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        return (MainActivity0) OverlayFlow.openTile(6);
    }

    /** Opens a photo from the gallery and runs the GL thread's first frame. */
    private MainActivity0 editing() throws Exception {
        // 4 GiB is above the 800 MiB line tested below, so no low-memory notice is left open over
        // the editor.
        MainActivity0 a = fromTile(4L << 30);
        a.findViewById(R.id.openButton).performClick();
        // The open button must have started a pick request for a result; the result is delivered
        // against that same intent so the activity matches it to its request.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The first test expects an image width of 400 from the photo supplied here.
        shadowOf(a).receiveResult(pick, MainActivity0.RESULT_OK, new Intent().setData(OverlayFlow.photo(a)));
        // The renderer keeps its latest instance in a static field. The test plays the GL thread
        // in the order GLSurfaceView uses: surface created, then sized to 480 x 640, then one
        // frame.
        GLSurfaceViewRenderer0 r = GLSurfaceViewRenderer0.instance;
        r.onSurfaceCreated(null, null);
        r.onSurfaceChanged(null, 480, 640);
        r.onDrawFrame(null);
        // Runs what the frame handed back to the main thread, so its effects on the UI are visible
        // to the caller.
        idle();
        return a;
    }

    /**
     * Covers both ways in. The camera path comes first, at 512 MiB, so the low-memory notice must
     * show; then a fresh editor is opened from the gallery through editing().
     */
    @Test
    public void crystalTileOpensTheEditorWhichOpensAPhoto() throws Exception {
        MainActivity0 camera = fromTile(512L << 20);
        assertNotNull(ShadowDialog.getLatestDialog());
        camera.findViewById(R.id.takePhotoButton).performClick();
        Intent shot = shadowOf(camera).getNextStartedActivityForResult().intent;
        // The test writes a 200 x 100 JPEG to temp.jpeg in the cache directory before returning
        // RESULT_OK with an empty intent, because the camera result carries no data and the image
        // is picked up from that file.
        assertEquals("android.media.action.IMAGE_CAPTURE", shot.getAction());
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(camera.getCacheDir(), "temp.jpeg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(camera).receiveResult(shot, MainActivity0.RESULT_OK, new Intent());
        // The camera image counts as loaded only after the GL side runs, so the surface is created
        // and one frame drawn before imageLoaded is checked.
        GLSurfaceViewRenderer0.instance.onSurfaceCreated(null, null);
        GLSurfaceViewRenderer0.instance.onDrawFrame(null);
        assertTrue(GLSurfaceViewRenderer0.instance.imageLoaded);

        // A second activity, opened from the gallery. The hidden open-photo area and the visible
        // bottom panel show that the editor took its place.
        MainActivity0 a = editing();
        assertEquals(View.GONE, a.findViewById(R.id.openPhotoArea).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottomPanelFragmentContainer).getVisibility());
        assertNotNull(a.findViewById(R.id.shapeModeButton));
        assertEquals(400, GLSurfaceViewRenderer0.instance.imgW);
    }

    /**
     * Sends a single-pointer event, with down and event time 0 and no meta state, straight to the
     * view, then recycles it because MotionEvent.obtain takes from a shared pool.
     */
    private static void touch(View v, int action, float x, float y) {
        android.view.MotionEvent e = android.view.MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Crystal mode, then the first crystal of the first set of the picker. */
    private ShapeEffect0 addCrystal(MainActivity0 a) {
        // Shape mode shows the shapes panel. The picker fragment is found by its tag; its view's
        // first child is a table whose first row's first cell is the first crystal of the first
        // set.
        a.findViewById(R.id.shapeModeButton).performClick();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.shapesPanel).getVisibility());
        ShapeSelectionFragment0 picker = (ShapeSelectionFragment0) FragmentManager0.getFragment("shapeFragment");
        android.view.ViewGroup table = (android.view.ViewGroup) ((android.view.ViewGroup) picker.getView()).getChildAt(0);
        ((android.view.ViewGroup) table.getChildAt(0)).getChildAt(0).performClick();
        idle();
        // Returns the renderer's shape effect, which now holds the added crystal as its current
        // shape.
        return GLSurfaceViewRenderer0.instance.shapeEffect;
    }

    /**
     * Pure colour arithmetic, with no activity. Teal rgb(30, 160, 140) survives HSL and back
     * exactly and has a hue of about 171, from 60 * (110 / 130 + 2). HSL(120, 1, 0.25) gives r = 0
     * and g = 0.5. A grey with equal channels has saturation and hue both exactly 0 and still
     * converts back unchanged.
     */
    @Test
    public void hslAndRgbRoundTripAndGreyHasNoHue() {
        ColorM.HSL teal = new ColorM.HSL(Color.rgb(30, 160, 140));
        assertEquals(Color.rgb(30, 160, 140), teal.toColor());
        assertEquals(171f, teal.h, 1f);
        ColorM.RGB rgb = new ColorM.HSL(120f, 1f, 0.25f).toRGB();
        assertEquals(0f, rgb.r, 1e-4f);
        assertEquals(0.5f, rgb.g, 1e-4f);
        ColorM.HSL grey = new ColorM.HSL(Color.rgb(90, 90, 90));
        assertEquals(0f, grey.s, 0f);
        assertEquals(0f, grey.h, 0f);
        assertEquals(Color.rgb(90, 90, 90), grey.toColor());
    }

    /**
     * Adds a crystal, drags it, scales and turns it, centres it, removes it, and adds one from
     * another set.
     */
    @Test
    public void crystalsAreAddedFromTheSetsMovedTurnedCentredAndRemoved() throws Exception {
        MainActivity0 a = editing();
        ShapeEffect0 se = addCrystal(a);
        assertEquals(1, se.shapes.size());
        ShapeSelectionFragment0 picker = (ShapeSelectionFragment0) FragmentManager0.getFragment("shapeFragment");
        // The first set holds 36 crystals, and the added crystal is compared by reference: it is
        // the very object that is the set's first entry.
        assertEquals(36, picker.crystals.get(0).size());
        assertTrue(se.curShapeObj.shape == picker.crystals.get(0).get(0));
        // Random replaces the crystal and enables last random, which can bring the previous
        // crystal back.
        a.findViewById(R.id.randomButton).performClick();
        assertTrue(a.findViewById(R.id.lastRandomButton).isEnabled());

        // The crystal stands at the middle of the image: (200, 150) is (160, 135) on the screen.
        View surface = a.findViewById(R.id.surfaceView);
        // The drag moves 16 x 8 screen pixels. That is 20 x 10 image pixels at a ratio of 0.8, so
        // the crystal goes from (200, 150) to (220, 160).
        touch(surface, android.view.MotionEvent.ACTION_DOWN, 160, 135);
        touch(surface, android.view.MotionEvent.ACTION_MOVE, 176, 143);
        touch(surface, android.view.MotionEvent.ACTION_UP, 176, 143);
        assertEquals(220f, se.curShapeObj.pos.t.x, 0.01f);
        assertEquals(160f, se.curShapeObj.pos.t.y, 0.01f);
        // Set returns to the main panel. Centre shape is now enabled, with the crystal away from
        // the image centre.
        a.findViewById(R.id.setButton).performClick();
        idle();
        assertTrue(a.findViewById(R.id.centerShapeButton).isEnabled());

        // In the scale mode a drag away from the centre and round it scales and turns the crystal.
        a.findViewById(R.id.shapeTransButton).performClick();
        // The crystal's centre is now at screen (176, 143). The press starts 20 px to its right
        // and the move ends 40 px below it, so the distance doubles, scaling by 2, and the
        // direction turns from 0 to 90 degrees, with screen y pointing down.
        float size = se.curShapeObj.pos.s;
        touch(surface, android.view.MotionEvent.ACTION_DOWN, 196, 143);
        touch(surface, android.view.MotionEvent.ACTION_MOVE, 176, 183);
        touch(surface, android.view.MotionEvent.ACTION_UP, 176, 183);
        assertEquals(size * 2f, se.curShapeObj.pos.s, 0.01f);
        assertEquals(90f, se.curShapeObj.pos.a, 0.01f);
        // Centring puts the crystal back at x 200 with angle 0 and disables the button, as there
        // is nothing left to centre.
        a.findViewById(R.id.centerShapeButton).performClick();
        assertEquals(200f, se.curShapeObj.pos.t.x, 0f);
        assertEquals(0f, se.curShapeObj.pos.a, 0f);
        assertTrue(!a.findViewById(R.id.centerShapeButton).isEnabled());

        // Shape mode again opens the crystal's panel, whose remove button clears both the list and
        // the current shape.
        a.findViewById(R.id.shapeModeButton).performClick();
        idle();
        a.findViewById(R.id.removeButton).performClick();
        assertTrue(se.shapes.isEmpty());
        assertNull(se.curShapeObj);

        // The grid again: the fourth set's first crystal.
        a.findViewById(R.id.shapeButton).performClick();
        ((android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(R.id.category)).getChildAt(0)).getChildAt(3).performClick();
        // Once the category bar has chosen the fourth set, the table is looked up again, because
        // the picker's grid now shows that set. Its first cell adds crystals.get(3).get(0).
        android.view.ViewGroup table = (android.view.ViewGroup) ((android.view.ViewGroup) picker.getView()).getChildAt(0);
        ((android.view.ViewGroup) table.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(1, se.shapes.size());
        assertTrue(se.curShapeObj.shape == picker.crystals.get(3).get(0));
    }

    /** Draws the palette (which makes its strip), then moves it as a user would. */
    private static PaletteSeekBar0 slide(MainActivity0 a, int progress) {
        // The palette builds its colour strip while drawing, so it is measured, laid out at 600 x
        // 40 and drawn into a throwaway bitmap before any touch. The touch at x = 600 * progress /
        // 999 maps progress onto the strip; 500 lands at about 300 px, the middle.
        PaletteSeekBar0 palette = a.findViewById(R.id.palette);
        palette.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        palette.layout(0, 0, 600, 40);
        palette.draw(new android.graphics.Canvas(Bitmap.createBitmap(600, 40, Bitmap.Config.ARGB_8888)));
        touch(palette, android.view.MotionEvent.ACTION_DOWN, 600f * progress / 999f, 20);
        touch(palette, android.view.MotionEvent.ACTION_UP, 600f * progress / 999f, 20);
        return palette;
    }

    /**
     * Walks the crystal's colour panel: a scheme, a custom colour with its own cancel, an
     * achromatic lightness edit, opacity, and finally cancel of the whole editor.
     */
    @Test
    public void schemesAndCustomColoursReachTheCrystalAndCancelRevertsThem() throws Exception {
        MainActivity0 a = editing();
        ShapeEffect0 se = addCrystal(a);
        a.findViewById(R.id.setButton).performClick();
        idle();
        a.findViewById(R.id.shapeModeButton).performClick();
        idle();
        // The crystal's colour object is fetched once and read after each step, so every assertion
        // sees the changes made to it in place.
        CrystalColor color = se.curShapeObj.color;
        View panel = a.findViewById(R.id.bottomPanelFragmentContainer);
        assertTrue(AppFlow.clickText(panel, "Complementary"));
        assertEquals(ColorScheme.COMPLEMENTARY, color.curScheme);
        // Complementary puts the second hue opposite the first: a first hue of 200 gives (200 +
        // 180) % 360 = 20.
        assertEquals((color.fstColor.h + 180f) % 360f, color.sndColor.h, 0.01f);

        // Custom: the second colour is edited on its own through the hue palette.
        assertTrue(AppFlow.clickText(panel, "Custom"));
        // Progress 500 of 999 sits at half the hue strip, about 180 degrees. Only the second
        // colour moves; the first stays at 200.
        a.findViewById(R.id.sndColor).performClick();
        idle();
        slide(a, 500);
        assertEquals(180f, color.sndColor.h, 2f);
        assertEquals(200f, color.fstColor.h, 0f);
        // Cancel in the colour editor reverts that colour only.
        a.findViewById(R.id.cancelButton).performClick();
        idle();
        assertEquals(20f, color.sndColor.h, 0.01f);
        assertEquals(ColorScheme.CUSTOM, color.curScheme);

        // An achromatic scheme edits the lightness alone.
        assertTrue(AppFlow.clickText(panel, "Achromatic"));
        a.findViewById(R.id.fstColor).performClick();
        idle();
        assertNull(a.findViewById(R.id.huePart));
        PaletteSeekBar0 palette = slide(a, 250);
        assertEquals(PaletteSeekBar0.ColorPart.LIGHTNESS, palette.colorPart);
        assertEquals(0.25f, color.fstColor.l, 0.03f);
        assertEquals(0f, color.fstColor.s, 0f);
        a.findViewById(R.id.setButton).performClick();
        idle();
        // For opacity the palette switches to its opacity range. The crystal stores the palette
        // opacity divided by the crystal's maxOpacity, so its value is relative to that ceiling.
        AppFlow.clickText(panel, "Opacity");
        idle();
        palette = slide(a, 600);
        assertEquals(PaletteSeekBar0.Mode.OPACITY_RANGE, palette.mode);
        assertEquals(palette.getOpacity() / ((Crystal) se.curShapeObj.shape).maxOpacity, color.opacity, 1e-4f);

        // Cancel out of the editor brings back the colours the crystal had when it opened.
        a.findViewById(R.id.cancelButton).performClick();
        idle();
        assertEquals(ColorScheme.ANALOGOUS, color.curScheme);
        assertEquals(0.5f, color.fstColor.l, 0f);
        assertEquals(1, se.shapes.size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.shapeModeButton).getVisibility());
    }

    /**
     * Checks the blur choices, the intensity slider, turning blur off by tapping the active type,
     * and cancel.
     */
    @Test
    public void blurTypesAndIntensityAndTheTypeTappedAgainTurnsBlurOff() throws Exception {
        MainActivity0 a = editing();
        a.findViewById(R.id.blurModeButton).performClick();
        idle();
        BlurEffect0 be = GLSurfaceViewRenderer0.instance.blurEffect;
        View panel = a.findViewById(R.id.bottomPanelFragmentContainer);
        // Choosing a type starts it at intensity 0.2. Progress 45 from the seek bar then sets
        // 0.45, the progress over 100.
        assertTrue(AppFlow.clickText(panel, "Northwest"));
        assertEquals(BlurEffect0.BlurType.NORTHWEST, be.blurType);
        assertEquals(0.2f, be.intensity, 0f);
        BlurFragments0 blur = (BlurFragments0) FragmentManager0.getFragment("blurModeFragments");
        blur.onProgressChanged((android.widget.SeekBar) a.findViewById(R.id.seekBar), 45, true);
        assertEquals(0.45f, be.intensity, 0f);
        // The snapshot the GL side renders from is refreshed by a drawn frame, so onDrawFrame runs
        // before snapshot.blurType is read.
        GLSurfaceViewRenderer0.instance.onDrawFrame(null);
        assertEquals(BlurEffect0.BlurType.NORTHWEST, be.snapshot.blurType);

        // After the list is reopened, tapping Northwest, the active type, sets NONE, and Spin then
        // becomes active. After a frame, the editor's cancel brings back NONE.
        a.findViewById(R.id.blurButton).performClick();
        assertTrue(AppFlow.clickText(panel, "Northwest"));
        assertEquals(BlurEffect0.BlurType.NONE, be.blurType);
        assertTrue(AppFlow.clickText(panel, "Spin"));
        assertEquals(BlurEffect0.BlurType.SPIN, be.blurType);
        GLSurfaceViewRenderer0.instance.onDrawFrame(null);
        a.findViewById(R.id.cancelButton).performClick();
        idle();
        assertEquals(BlurEffect0.BlurType.NONE, be.blurType);
    }

    /**
     * Walks the overlay panel: the starting opacity of 0.2, the fifth preset rgb(40, 120, 200), a
     * custom hue from the palette, opacity, then cancel.
     */
    @Test
    public void overlayPresetsWithThePicturesAverageACustomColourAndOpacity() throws Exception {
        MainActivity0 a = editing();
        a.findViewById(R.id.overlayModeButton).performClick();
        idle();
        OverlayEffect0 oe = GLSurfaceViewRenderer0.instance.overlayEffect;
        assertEquals(0.2f, oe.opacity, 0f);
        a.findViewById(R.id.fifthColor).performClick();
        assertEquals(Color.rgb(40, 120, 200), oe.color.toColor());
        a.findViewById(R.id.addColor).performClick();
        idle();
        // Progress 333 of 999 is a third of the hue strip, 120 degrees. The custom colour keeps
        // the preset's lightness exactly, and only the hue changes.
        slide(a, 333);
        assertEquals(120f, oe.color.h, 2f);
        assertEquals(new ColorM.HSL(Color.rgb(40, 120, 200)).l, oe.color.l, 0f);
        a.findViewById(R.id.setButton).performClick();
        idle();
        a.findViewById(R.id.oeOpacity).performClick();
        idle();
        // Progress 700 lifts the overlay opacity above 0.2, taking the palette's value unchanged.
        PaletteSeekBar0 palette = slide(a, 700);
        assertEquals(palette.getOpacity(), oe.opacity, 0f);
        assertTrue(oe.opacity > 0.2f);
        GLSurfaceViewRenderer0.instance.onDrawFrame(null);
        // Cancel out of the overlay editor leaves opacity at 0, not at the 0.2 shown when the mode
        // opened.
        a.findViewById(R.id.cancelButton).performClick();
        idle();
        assertEquals(0f, oe.opacity, 0f);
    }

    @Test
    public void eraserStrokesEnableUndoAndRedoAsTheyCanBeUsed() throws Exception {
        // A crystal is added and set first; the eraser then draws a square stroke over it.
        MainActivity0 a = editing();
        addCrystal(a);
        a.findViewById(R.id.setButton).performClick();
        idle();
        a.findViewById(R.id.eraserModeButton).performClick();
        idle();
        View undo = a.findViewById(R.id.undoButton), redo = a.findViewById(R.id.redoButton);
        a.findViewById(R.id.squareButton).performClick();
        assertEquals(EraserEffect0.EraserShape.SQUARE, GLSurfaceViewRenderer0.instance.eraserEffect.eraserShape());
        View surface = a.findViewById(R.id.surfaceView);
        // The frame between the move and the up lets the GL side take in the stroke before it
        // ends. The up then records one undo step, so undo is enabled and redo is not.
        touch(surface, android.view.MotionEvent.ACTION_DOWN, 150, 130);
        touch(surface, android.view.MotionEvent.ACTION_MOVE, 170, 140);
        GLSurfaceViewRenderer0.instance.onDrawFrame(null);
        touch(surface, android.view.MotionEvent.ACTION_UP, 170, 140);
        idle();
        assertTrue(undo.isEnabled());
        assertTrue(!redo.isEnabled());
        // Each undo or redo also gets a frame before the buttons are read, and the two buttons
        // swap states each time.
        undo.performClick();
        GLSurfaceViewRenderer0.instance.onDrawFrame(null);
        idle();
        assertTrue(!undo.isEnabled());
        assertTrue(redo.isEnabled());
        redo.performClick();
        GLSurfaceViewRenderer0.instance.onDrawFrame(null);
        idle();
        assertTrue(undo.isEnabled());
        assertTrue(!redo.isEnabled());
    }

    @Test
    public void backAsksBeforeLosingChangesAndNothingOnceSavedIntoTheCrystalsFolder() throws Exception {
        // The test media provider is installed before saving, so the gallery save through
        // MediaStore writes a real file.
        MediaStoreForTest.install();
        MainActivity0 a = editing();
        addCrystal(a);
        a.findViewById(R.id.setButton).performClick();
        idle();
        a.findViewById(R.id.backButton).performClick();
        android.support.v7.app.AlertDialog question = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.lostMsg), ((android.widget.TextView) question.findViewById(R.id.text)).getText().toString());
        // The negative answer keeps the editor open, so the open-photo area stays hidden.
        question.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.openPhotoArea).getVisibility());

        a.findViewById(R.id.saveButton).performClick();
        a.findViewById(R.id.saveToGalleryButton).performClick();
        // The save runs after the drawn frame and finishes asynchronously. The loop polls up to
        // 100 times at 50 ms, five seconds, until exactly one file exists and the handler reports
        // the save.
        GLSurfaceViewRenderer0.instance.onDrawFrame(null);
        idle();
        File folder = new File(android.os.Environment.getExternalStorageDirectory(),
                a.getString(R.string.app_name) + "/crystals");
        for (int i = 0; i < 100 && !(folder.list() != null && folder.list().length == 1 && GraphicalHandler0.instance.wasSave); i++) {
            AppFlow.pause(50);
        }
        assertEquals(1, folder.list().length);
        assertTrue(folder.listFiles()[0].length() > 0);
        // With the work saved, back raises no question and the open-photo area shows again.
        a.findViewById(R.id.backButton).performClick();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.openPhotoArea).getVisibility());
    }

    @Test
    public void lowMemoryNoticeShowsUnder800Mb() {
        // 800 MiB (800L << 20) raises no notice. One MiB less, 799, shows the warning dialog,
        // whose text view carries the warning string.
        fromTile(800L << 20);
        assertNull(ShadowDialog.getLatestDialog());
        MainActivity0 a = fromTile(799L << 20);
        android.widget.TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.text);
        assertEquals(a.getString(R.string.warning), title.getText().toString());
    }

    /** Save, then Share: the frame is drawn and the share question answered with the button given. */
    private MainActivity0 shareAnswering(int button) throws Exception {
        // Share works on a saved image, so the test provider is installed and Save is opened
        // first. The loop waits up to five seconds, idling each turn, until the share question
        // appears as an AlertDialog.
        MediaStoreForTest.install();
        MainActivity0 a = editing();
        a.findViewById(R.id.saveButton).performClick();
        a.findViewById(R.id.shareButton).performClick();
        GLSurfaceViewRenderer0.instance.onDrawFrame(null);
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog); i++) {
            AppFlow.pause(50);
            idle();
        }
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
        return a;
    }

    @Test
    public void shareAsMessageSendsTheImage() throws Exception {
        shareAnswering(android.content.DialogInterface.BUTTON_POSITIVE);
        // The started activity is a chooser whose EXTRA_INTENT is an ACTION_SEND carrying a
        // content URI to the image.
        Intent sent = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("content", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void shareToDiscoverSignedOutOffersSignIn() throws Exception {
        // Answering with the negative button while signed out shows a snackbar, and its OK starts
        // the sign-in activity.
        MainActivity0 a = shareAnswering(android.content.DialogInterface.BUTTON_NEGATIVE);
        android.widget.TextView text = a.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Please Login First", text.getText().toString());
        assertTrue(AppFlow.clickText(a.getWindow().getDecorView(), "OK"));
        assertEquals(com.amazonaws.mobilehelper.auth.signin.ui.SignInActivity.class.getName(),
                AppFlow.nextStarted().getComponent().getClassName());
    }
}
