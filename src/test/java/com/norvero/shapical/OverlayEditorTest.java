/*
 * Drives the overlay editor activity under Robolectric with a gallery photo, checking that each
 * panel's controls reach the effects held by the activity's graphical handler. The helpers wrap
 * clicks with idle() so panels settle, step seek bars one key press at a time, and fetch effects
 * by name. GL work runs through the renderer's onDrawFrame, called by hand. Several effects expose
 * a snapshot that is refreshed by a frame or by updateSnapshot, so tests refresh it before reading
 * it. Saving and the bounce-back animation finish later, so those tests poll.
 */
package com.norvero.shapical;

import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.midevan.bookeditor.Activity.OverlayActivity;
import com.midevan.bookeditor.AppFlow;
import com.midevan.bookeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The overlay editor's jobs, reached from the home tile with a gallery photo (400 x 300 shown at
 * scale 0.8 on the 320 px wide screen). The test runs the renderer's GL-thread callbacks itself.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayEditorTest {

    /**
     * Returns the view only when it exists and is shown, meaning it and all its ancestors are
     * visible; a hidden panel's buttons count as absent.
     */
    private static View shown(OverlayActivity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.isShown() ? v : null;
    }

    /**
     * Clicks, then idles, so the panel the click leads to is in place before the next lookup.
     */
    private static void click(OverlayActivity a, int id) {
        a.findViewById(id).performClick();
        OverlayFlow.idle();
    }

    /**
     * Presses the right arrow once on the bottom panel's seek bar, moving it one key step. In the
     * tests below one step takes stroke width from 25 to 50, blur intensity to 0.25, and opacity
     * from 0.2 to 0.25.
     */
    private static void seekRight(OverlayActivity a) {
        SeekBar bar = (SeekBar) a.findViewById(R.id.bottomPanelFragmentContainer).findViewById(R.id.seekBar);
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    private static Effect effect(OverlayActivity a, Effect.EffectName name) {
        return a.getGraphicalHandler().getEffect(name);
    }

    /** Shape mode with the first flat shape picked, back in the main panel. */
    private static OverlayActivity withShape() throws Exception {
        OverlayActivity a = OverlayFlow.withPhoto();
        click(a, R.id.shapeModeButton);
        OverlayFlow.pickShape(a, 0, 0);
        click(a, R.id.setButton);
        return a;
    }

    @Test
    public void modeButtonsSwitchPanels() throws Exception {
        OverlayActivity a = OverlayFlow.withPhoto();
        assertEquals(View.GONE, a.findViewById(R.id.openPhotoArea).getVisibility());
        assertNotNull(shown(a, R.id.shapeModeButton));

        click(a, R.id.blurModeButton);
        assertNotNull(shown(a, R.id.intensityButton));
        assertNull(shown(a, R.id.shapeModeButton));
        click(a, R.id.cancelButton);

        click(a, R.id.overlayModeButton);
        assertNotNull(shown(a, R.id.opacityButton));
        click(a, R.id.setButton);

        // no shape yet: the eraser refuses
        click(a, R.id.eraserModeButton);
        // With no shape yet, the eraser does not open, and the main panel stays shown.
        assertNotNull(shown(a, R.id.shapeModeButton));
    }

    @Test
    public void shapeIsPickedFromTheShapesFile() throws Exception {
        OverlayActivity a = OverlayFlow.withPhoto();
        click(a, R.id.shapeModeButton);
        assertEquals(View.VISIBLE, a.findViewById(R.id.shapesPanel).getVisibility());
        ShapeSelectionFragment picker = (ShapeSelectionFragment) FragmentManager.getFragment("shapeFragment");
        // The picker holds 10 entries from the shapes file.
        assertEquals(10, picker.shapes().size());

        // The shape effect holds the very object at (2, 4) in the picker, the same one the clicked
        // button carries.
        ShapeSelectionFragment.ShapeButton star = OverlayFlow.pickShape(a, 2, 4);
        ShapeEffect se = (ShapeEffect) effect(a, Effect.EffectName.SHAPE_EFFECT);
        assertSame(picker.shape(2, 4), se.shape());
        assertSame(star.mShape, se.shape());
        // the first shape is centred on the picture
        assertEquals(200f, se.shapeTranslation().x, 0.01f);
        assertEquals(150f, se.shapeTranslation().y, 0.01f);

        // random replaces it, last random brings it back, remove takes the shape away
        click(a, R.id.randomButton);
        assertTrue(a.findViewById(R.id.lastRandomButton).isEnabled());
        click(a, R.id.lastRandomButton);
        assertSame(star.mShape, se.shape());
        click(a, R.id.removeButton);
        assertNull(se.shape());
    }

    @Test
    public void gesturesMoveScaleAndTiltTheShape() throws Exception {
        OverlayActivity a = withShape();
        ShapeEffect se = (ShapeEffect) effect(a, Effect.EffectName.SHAPE_EFFECT);

        // A 40 x 30 drag on screen, divided by the 0.8 scale, is 50 x 37.5 on the image, so the
        // centre (200, 150) moves to (250, 187.5).
        OverlayFlow.touch(a, MotionEvent.ACTION_DOWN, new float[]{100}, new float[]{100});
        OverlayFlow.touch(a, MotionEvent.ACTION_MOVE, new float[]{140}, new float[]{130});
        OverlayFlow.touch(a, MotionEvent.ACTION_UP, new float[]{140}, new float[]{130});
        // 40 x 30 screen pixels at scale 0.8
        assertEquals(250f, se.shapeTranslation().x, 0.01f);
        assertEquals(187.5f, se.shapeTranslation().y, 0.01f);

        // Two fingers 100 px apart move out to 50 and 250, now 200 px apart, so the distance
        // doubles and the scale reaches 1200.
        OverlayFlow.touch(a, MotionEvent.ACTION_DOWN, new float[]{100}, new float[]{200});
        OverlayFlow.touch(a, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[]{100, 200}, new float[]{200, 200});
        OverlayFlow.touch(a, MotionEvent.ACTION_MOVE, new float[]{50, 250}, new float[]{200, 200});
        assertEquals(1200f, se.shapeScale(), 0.01f);
        // the two fingers turned a quarter round
        OverlayFlow.touch(a, MotionEvent.ACTION_MOVE, new float[]{150, 150}, new float[]{100, 300});
        se.updateSnapshot();
        assertEquals(90f, se.snapshot().shapeRZ, 0.01f);

        // In distortion mode, a vertical drag of 100 px tilts the shape about the x axis; the test
        // expects 30 degrees from it.
        click(a, R.id.shapeTransButton);
        assertEquals(GraphicalHandler.Mode.SHAPE_DISTORTION, a.getGraphicalHandler().mode());
        OverlayFlow.touch(a, MotionEvent.ACTION_DOWN, new float[]{100}, new float[]{100});
        OverlayFlow.touch(a, MotionEvent.ACTION_MOVE, new float[]{100}, new float[]{200});
        se.updateSnapshot();
        assertEquals(30f, se.snapshot().shapeRX, 0.01f);

        // Centring clears the tilt and returns the shape to x 200.
        click(a, R.id.centerShapeButton);
        se.updateSnapshot();
        assertEquals(0f, se.snapshot().shapeRX, 0f);
        assertEquals(200f, se.shapeTranslation().x, 0.01f);
    }

    @Test
    public void strokeCancelRestoresAndSetKeeps() throws Exception {
        OverlayActivity a = withShape();
        ShapeStrokeEffect sse = (ShapeStrokeEffect) effect(a, Effect.EffectName.SHAPE_STROKE_EFFECT);
        click(a, R.id.shapeModeButton);
        seekRight(a);
        assertEquals(50, sse.strokeWidth());
        click(a, R.id.cancelButton);
        assertEquals(25, sse.strokeWidth());

        click(a, R.id.shapeModeButton);
        seekRight(a);
        click(a, R.id.setButton);
        assertEquals(50, sse.strokeWidth());
    }

    @Test
    public void blurTypeAndIntensityReachTheEffect() throws Exception {
        OverlayActivity a = OverlayFlow.withPhoto();
        click(a, R.id.blurModeButton);
        assertTrue(AppFlow.clickText(a.findViewById(R.id.bottomPanelFragmentContainer), "Spin"));
        seekRight(a);
        OverlayFlow.renderer(a).onDrawFrame(null);

        BlurEffect be = (BlurEffect) effect(a, Effect.EffectName.BLUR_EFFECT);
        assertEquals(BlurEffect.BlurType.SPIN, be.snapshot().blurType);
        assertEquals(0.25f, be.snapshot().intensity, 0.001f);
        assertEquals(1, be.passes());

        click(a, R.id.cancelButton);
        assertEquals(BlurEffect.BlurType.NONE, be.blurType());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void overlayColourAndOpacityReachTheEffect() throws Exception {
        OverlayActivity a = OverlayFlow.withPhoto();
        click(a, R.id.overlayModeButton);
        OverlayEffect oe = (OverlayEffect) effect(a, Effect.EffectName.OVERLAY_EFFECT);
        assertEquals(0.2f, oe.opacity(), 0f);

        // The palette seek bar is the last child of the overlay panel's seek bar line, and two
        // right steps move its progress.
        ViewGroup line = a.findViewById(R.id.overlayPanelSeekbar);
        SeekBar palette = (SeekBar) line.getChildAt(line.getChildCount() - 1);
        KeyEvent right = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        palette.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right);
        palette.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right);
        // The expected colour is read from the palette drawable itself, decoded without density
        // scaling so that pixel column x matches progress x. The overlay colour must be that
        // pixel, and it must not be white, which shows the steps moved it.
        android.graphics.BitmapFactory.Options raw = new android.graphics.BitmapFactory.Options();
        raw.inScaled = false;
        int picked = android.graphics.BitmapFactory.decodeResource(a.getResources(), R.drawable.seekbar_palette, raw)
                .getPixel(palette.getProgress(), 0);
        assertEquals(picked, oe.overlayColor());
        assertTrue(picked != android.graphics.Color.WHITE);

        // After one step and Set, opacity goes from 0.2 to 0.25, and the colour stays as picked.
        click(a, R.id.opacityButton);
        seekRight(a);
        click(a, R.id.setButton);
        assertEquals(0.25f, oe.opacity(), 0.001f);
        assertEquals(picked, oe.overlayColor());
    }

    @Test
    public void eraserUndoAndRedo() throws Exception {
        OverlayActivity a = withShape();
        GLSurfaceViewRenderer renderer = OverlayFlow.renderer(a);
        click(a, R.id.eraserModeButton);
        assertEquals(GraphicalHandler.Mode.SHAPE_ERASING, a.getGraphicalHandler().mode());

        // The stroke gets a frame after the move and another after the up before the undo stack
        // holds one entry.
        OverlayFlow.touch(a, MotionEvent.ACTION_DOWN, new float[]{160}, new float[]{150});
        OverlayFlow.touch(a, MotionEvent.ACTION_MOVE, new float[]{180}, new float[]{140});
        renderer.onDrawFrame(null);
        OverlayFlow.touch(a, MotionEvent.ACTION_UP, new float[]{180}, new float[]{140});
        renderer.onDrawFrame(null);

        EraseShapeEffect ese = (EraseShapeEffect) effect(a, Effect.EffectName.ERASE_SHAPE_EFFECT);
        assertEquals(1, ese.undos().size());
        View undo = a.findViewById(R.id.undoButton);
        View redo = a.findViewById(R.id.redoButton);
        assertTrue(undo.isEnabled());

        // Undo moves the entry to the redo stack and swaps the buttons' states; redo moves it
        // back. A frame follows each click before the stacks are read.
        click(a, R.id.undoButton);
        renderer.onDrawFrame(null);
        assertEquals(0, ese.undos().size());
        assertEquals(1, ese.redos().size());
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());

        click(a, R.id.redoButton);
        renderer.onDrawFrame(null);
        assertEquals(1, ese.undos().size());
        assertEquals(0, ese.redos().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveWritesAPngIntoTheOverlayFolder() throws Exception {
        MediaStoreForTest.install();
        OverlayActivity a = OverlayFlow.withPhoto();
        File folder = new File(android.os.Environment.getExternalStorageDirectory(),
                a.getString(R.string.app_name) + "/Overlay");

        click(a, R.id.saveButton);
        click(a, R.id.saveToGalleryButton);
        OverlayFlow.renderer(a).onDrawFrame(null);
        OverlayFlow.idle();
        // The file is written later, so the folder is polled for up to five seconds until a file
        // appears, then for up to two seconds more until it holds at least four bytes.
        File[] saved = null;
        for (int i = 0; i < 100 && (saved == null || saved.length == 0); i++) {
            AppFlow.pause(50);
            saved = folder.listFiles();
        }
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        byte[] head = new byte[4];
        for (int i = 0; i < 40 && saved[0].length() < 4; i++) AppFlow.pause(50);
        try (FileInputStream in = new FileInputStream(saved[0])) {
            in.read(head);
        }
        // The first four bytes must equal the header in the expected array; the earlier wait keeps
        // read from seeing a file that is still being written.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
    }

    @Test
    public void backAsksBeforeLosingChanges() throws Exception {
        // Back with a shape asks first, and the dialog alone leaves the editor showing. The
        // positive answer discards the work, shows the open-photo area and clears the shape.
        OverlayActivity a = withShape();
        click(a, R.id.backButton);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.lostMsg), ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.openPhotoArea).getVisibility());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        OverlayFlow.idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.openPhotoArea).getVisibility());
        assertNull(((ShapeEffect) effect(a, Effect.EffectName.SHAPE_EFFECT)).shape());
    }

    @Test
    public void bounceBackReachesTheBorder() throws Exception {
        OverlayActivity a = OverlayFlow.withPhoto();
        GraphicalHandler handler = a.getGraphicalHandler();
        Sprite sprite = handler.getSprite();
        // At minimum scale, the sprite is pushed 40 px right, which leaves a gap at its left edge.
        // checkBounds moves it back over time, so the test polls up to 40 times at 50 ms until
        // realSize.left is within 0.01 of 0.
        sprite.scale = sprite.minScale;
        sprite.translation.set(40, 0);
        sprite.computeRealSize();

        handler.checkBounds();
        for (int i = 0; i < 40 && Math.abs(sprite.realSize.left) > 0.01f; i++) AppFlow.pause(50);
        assertEquals(0f, sprite.realSize.left, 0.01f);
    }

    @Test
    public void galleryGifIsRefused() throws Exception {
        AppFlow.clearFileProviderRoots();
        OverlayActivity a = OverlayFlow.openFromTile();
        OverlayFlow.surface(a);
        // A cache file holding only the GIF header is offered as the pick result. The editor shows
        // the invalid-format toast and stays on the open-photo area.
        File gif = new File(a.getCacheDir(), "photo.gif");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(gif)) {
            out.write("GIF89a".getBytes());
        }
        a.findViewById(R.id.openButton).performClick();
        android.content.Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, new android.content.Intent()
                .setData(android.support.v4.content.FileProvider.getUriForFile(a, "com.midevan.bookeditor.provider", gif)));
        OverlayFlow.idle();
        assertEquals(a.getString(R.string.invalidImageFormat), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.openPhotoArea).getVisibility());
    }

    @Test
    public void cameraPhotoOpensInTheEditor() throws Exception {
        AppFlow.clearFileProviderRoots();
        OverlayActivity a = OverlayFlow.openFromTile();
        GLSurfaceViewRenderer renderer = OverlayFlow.surface(a);
        a.findViewById(R.id.takePhotoButton).performClick();
        android.content.Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // Robolectric's MediaStore.getBitmap hands back a made-up picture for the shot's address
        shadowOf(a).receiveResult(shot, android.app.Activity.RESULT_OK, new android.content.Intent());
        // The photo comes back, and one frame loads it: the open area hides and the handler has a
        // sprite.
        OverlayFlow.idle();
        renderer.onDrawFrame(null);
        assertEquals(View.GONE, a.findViewById(R.id.openPhotoArea).getVisibility());
        assertNotNull(a.getGraphicalHandler().getSprite());
    }

    @Test
    public void cameraPhotoReachesAnEditorMadeAnewWhileTheCameraWasOpen() throws Exception {
        AppFlow.clearFileProviderRoots();
        OverlayActivity a = OverlayFlow.openFromTile();
        a.findViewById(R.id.takePhotoButton).performClick();
        android.content.Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
        // The shot is started from one activity, but its result is received by a second one built
        // with the same intent, as if the editor had been recreated while the camera was open; the
        // new editor still ends up with a sprite after a frame.
        OverlayActivity again = Robolectric.buildActivity(OverlayActivity.class, a.getIntent()).setup().get();
        GLSurfaceViewRenderer renderer = OverlayFlow.surface(again);
        shadowOf(again).receiveResult(shot, android.app.Activity.RESULT_OK, new android.content.Intent());
        OverlayFlow.idle();
        renderer.onDrawFrame(null);
        assertNotNull(again.getGraphicalHandler().getSprite());
    }

    /** Save, then Share: the frame is drawn and the share question is answered with the button given. */
    private static OverlayActivity shareAnswering(int button) throws Exception {
        // Unlike the crystal test's version, this uses no polling loop: one frame and one idle
        // bring up the share question.
        MediaStoreForTest.install();
        OverlayActivity a = OverlayFlow.withPhoto();
        click(a, R.id.saveButton);
        click(a, R.id.shareButton);
        OverlayFlow.renderer(a).onDrawFrame(null);
        OverlayFlow.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        OverlayFlow.idle();
        return a;
    }

    @Test
    public void shareAsMessageSendsTheImage() throws Exception {
        shareAnswering(AlertDialog.BUTTON_POSITIVE);
        // The chooser's EXTRA_INTENT is an ACTION_SEND whose stream is a content URI.
        android.content.Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        android.content.Intent sent = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals(android.content.Intent.ACTION_SEND, sent.getAction());
        android.net.Uri stream = sent.getParcelableExtra(android.content.Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
    }

    @Test
    public void shareToDiscoverSignedOutOffersSignIn() throws Exception {
        // The negative answer, made while signed out, shows a snackbar asking to log in, and its
        // OK starts the sign-in activity.
        OverlayActivity a = shareAnswering(AlertDialog.BUTTON_NEGATIVE);
        TextView text = a.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Please Login First", text.getText().toString());
        assertTrue(AppFlow.clickText(a.getWindow().getDecorView(), "OK"));
        assertEquals(com.amazonaws.mobilehelper.auth.signin.ui.SignInActivity.class.getName(), AppFlow.nextStarted().getComponent().getClassName());
    }
}
