/*
 * Drives the photo-editing workspace: it sizes and owns a GL surface and its renderer, keeps the
 * table of effects, and turns touch and erase input into render requests. Since the surface
 * renders only when dirty, each change sets a RedrawMode and calls requestRender, and the renderer
 * reads that mode back through redrawMode(). Worker threads animate inertia scrolling and the snap
 * back into bounds by translating the image sprite, and they post any UI work to a main-looper
 * Handler. Saving switches the renderer to the full-size original in SAVE mode. A bitmap passed to
 * saveToProcessedImageToFile is then written to the gallery on a worker thread or offered for
 * sharing, and restoreAfterSave puts the preview texture back.
 */
package com.norvero.shapical;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobilehelper.auth.user.IdentityProfile;
import com.amazonaws.mobilehelper.login.SignInHandler;
import com.amazonaws.mobilehelper.login.mobile.AWSMobileClient;
import com.amazonaws.mobilehelper.util.bapunulistener;
import com.midevan.bookeditor.Activity.MainMideVanActivity;
import com.midevan.bookeditor.Activity.OverlayActivity;
import com.midevan.bookeditor.Posted;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.DataHolder;
import com.midevan.bookeditor.Utils.SharedPreference_Book;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class GraphicalHandler implements Effect.EffectsHandler{

    public GLSurfaceView mGLSurfaceView;

    /**
     * Message codes for mHandler: other threads post one of these, and the matching UI work then
     * runs on the main thread.
     */
    final int BACK_TO_START_SCREEN = 3;
    final int SAVE_IMAGE = 0;
    final int SHOW_OPEN_PHOTO_AREA = 2;
    final int SHOW_TOAST = 1;

    public enum Target {GALLERY, SHARING}
    public enum Mode {
        /**
         * Shape mode.
         * Movement and scroll on the image.
         */
        SHAPE_TRANSLATION,

        /**
         * Shape mode.
         * Movement and scroll on the control points.
         */
        SHAPE_DISTORTION,

        /**
         * Shape mode.
         * Move finger on the image to start erasing.
         */
        SHAPE_ERASING,

        /**
         * Image mode.
         */
        IMAGE_TRANSLATION,

        /**
         * Only shape visible, no interactive.
         */
        NONE
    }
    public enum RedrawMode {
        BLUR, OVERLAY, SHAPE, SHAPE_STROKE, ERASE, ALL, SAVE, NONE, FREE
    }
    public enum EraseMode {
        UNDO, REDO, ERASE
    }

    /**
     * Set while a gallery write is running; saveResult and saveProcessedImageToGallery check it so
     * that a second save cannot start.
     */
    private boolean mSaving;

    /**
     * The loaded photo scaled down with a 1920 limit, used as the texture for the SAVE pass;
     * mScaled is derived from it with a 1280 limit and used for the on-screen preview.
     */
    private Bitmap mOriginal;
    private Bitmap mScaled;
    /**
     * The last rendered result handed over for saving; it is owned here and recycled when a newer
     * one replaces it.
     */
    private Bitmap mProcessedImage;

    private GLSurfaceViewRenderer mRenderer;
    private Map<Effect.EffectName, Effect> mEffects;
    private Handler mHandler;
    /**
     * Kept so that stopScrolling and stopBackward can interrupt the running animation.
     */
    private Thread mScrollingThread, mBackThread, mSaveToGalleryThread;
    private PointF mLastTouch;
    private EraseShapeEffect.Line mEraseLine;
    private EraseMode mErase;

    /**
     * mBufferLock guards mBuffer, the queue of erase lines between setEraseLine and eraseLine;
     * mLastTouchLock guards mLastTouch.
     */
    ReentrantLock mBufferLock;
    ReentrantLock mLastTouchLock;
    private volatile LinkedList<EraseShapeEffect.Line> mBuffer;

    /**
     * Tells the renderer what to redraw on its next frame; redraw() resets it to ALL.
     */
    private RedrawMode mRedrawMode;
    private EraserFragments.TopPanelEraserFragment mTopPanelEraserFragment;
    private Mode mMode;
    private Target mTarget;
    private Toast mToast;

    /**
     * The drawable area in pixels: full display width, and display height minus the top and bottom
     * panel heights.
     */
    private int mDisplayWidth, mDisplayHeight;
    /**
     * mTouchChanged is true while queued erase lines remain; mSaveErasing, when true, keeps the
     * current erasing and makes redrawShape return false.
     */
    private boolean mChanged, mTouchChanged, mSaveErasing;
    /**
     * Guards askForRemovingErasing so that only one confirmation dialog is open at a time; each
     * dialog outcome clears it.
     */
    private boolean mAsked = false;

    public OverlayActivity mMain;

    /**
     * Builds the workspace for the given activity: it sets default modes, finds the eraser top
     * panel, sizes and configures the GL surface, and creates the main-thread handler. initEffects
     * must still be called before any effect lookup returns a real effect.
     */
    public GraphicalHandler(OverlayActivity main) {
        mBuffer = new LinkedList<EraseShapeEffect.Line>();
        mBufferLock = new ReentrantLock();
        mEffects = new HashMap<>();
        mLastTouchLock = new ReentrantLock();
        mMode = Mode.SHAPE_TRANSLATION;
        mRedrawMode = RedrawMode.ALL;
        mErase = EraseMode.ERASE;
        mChanged = false;
        mSaveErasing = false;
        mSaving = false;

        mMain = main;

        mTopPanelEraserFragment = (EraserFragments.TopPanelEraserFragment) FragmentManager.getFragment(FragmentManager.ERASER_MODE_FRAGMENTS)
                .topPanel();

        Point size = new Point();
        mMain.getWindowManager().getDefaultDisplay().getSize(size);
        mDisplayWidth = size.x;
        // Subtracts both panel dimensions, so the surface fills only the space between them; for
        // example, a 1920-pixel-high display with 150 and 200 pixel panels gives 1570.
        mDisplayHeight = size.y - (int) mMain.getResources().getDimension(R.dimen.topPanelHeight) - (int) mMain.getResources().getDimension(R.dimen.bottomPanelHeight);

        initGLSurfaceView();

        // Bound to the main looper, so messages sent from the GL thread or a worker thread are
        // handled on the UI thread, where views and toasts may be touched.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SAVE_IMAGE:
                        // Any target other than GALLERY, including a null one, goes to the share
                        // dialog.
                        if (mTarget != Target.GALLERY) {
                            shareProcessedImage();
                        } else {
                            saveProcessedImageToGallery();
                        }

                        break;

                    case SHOW_TOAST:
                        showToast((String) msg.obj);
                        break;

                    case SHOW_OPEN_PHOTO_AREA:
                        View openPhotoArea = mMain.findViewById(R.id.openPhotoArea);
                        openPhotoArea.setVisibility(View.VISIBLE);
                        break;

                    case BACK_TO_START_SCREEN:
                        ControlPanel controlPanel = mMain.getControlPanel();
                        controlPanel.setState(ControlPanel.ControlPanelState.CHOUSE_PHOTO_MODE);
                        break;
                }
                super.handleMessage(msg);
            }
        };

    }

    /**
     * Creates one effect for the name and stores it in mEffects, replacing any earlier effect
     * stored under the same name. Names not listed in the switch get a NoEffect.
     */
    private void createEffect(Effect.EffectName effectName) {
        Effect effect;
        switch (effectName) {
            case NO_EFFECT:
                effect = new NoEffect(this);
                break;
            case BLUR_EFFECT:
                effect = new BlurEffect(this);
                break;
            case OVERLAY_EFFECT:
                effect = new OverlayEffect(this);
                break;
            case SHAPE_EFFECT:
                effect = new ShapeEffect(this);
                break;
            case SHAPE_STROKE_EFFECT:
                // The stroke effect needs the display width, so it is given that width right after
                // construction.
                effect = new ShapeStrokeEffect(this);
                ((ShapeStrokeEffect) effect).setUpDisplayWidth(mDisplayWidth);
                break;
            case ERASE_SHAPE_EFFECT:
                effect = new EraseShapeEffect(this);
                break;
            case ERASER_CONTOUR_EFFECT:
                effect = new EraserContour(this);
                break;
            default:
                effect = new NoEffect(this);
                break;
        }

        mEffects.put(effectName, effect);
    }

    /**
     * Creates the renderer with the drawable size and sizes the surface view to the same width and
     * height, so renderer coordinates match the view.
     */
    private void initGLSurfaceView() {
        mRenderer = new GLSurfaceViewRenderer(mDisplayWidth, mDisplayHeight, mMain, this);

        mGLSurfaceView = (GLSurfaceView) mMain.findViewById(R.id.surfaceView);
        ViewGroup.LayoutParams params = mGLSurfaceView.getLayoutParams();
        params.width = mDisplayWidth;
        params.height = mDisplayHeight;
        mGLSurfaceView.setLayoutParams(params);

        mGLSurfaceView.setEGLContextClientVersion(2);
        mGLSurfaceView.setRenderer(mRenderer);
        // With RENDERMODE_WHEN_DIRTY a frame is drawn only on requestRender, which is why every
        // state change in the class ends in a redraw call.
        mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mGLSurfaceView.setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS);
        // Until an image is loaded, a listener that returns false leaves touches unconsumed; the
        // load methods swap in the real touch listener.
        mGLSurfaceView.setOnTouchListener(new ImageViewNullListener());

        mGLSurfaceView.setBackgroundColor(ContextCompat.getColor(mMain, R.color.workspaceColor1));
        mGLSurfaceView.setVisibility(View.VISIBLE);
    }

    @Override
    public void applyChanges(Effect.EffectName effectName, boolean firstTime){
    }

    /**
     * Unlike setEraseMode, this also asks for a SHAPE_STROKE redraw, so the new erase mode shows
     * at once.
     */
    public void applyEraseMode(EraseMode erase) {
        mErase = erase;
        mRedrawMode = RedrawMode.SHAPE_STROKE;
        mGLSurfaceView.requestRender();
    }

    /**
     * Shows at most one yes/no dialog. Yes stops keeping the erasing, redraws everything and then
     * calls the listener; no and cancel only clear the guard so the dialog can be asked again.
     */
    public void askForRemovingErasing(final OnAcceptRemovingErasing listener) {
        if(!mAsked) {
            mAsked = true;

            Utils.showDialogBox(mMain, null,
                    mMain.getString(R.string.clearErasingMsg),
                    mMain.getString(R.string.yes),
                    mMain.getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            saveErasing(false);
                            redraw();
                            listener.afterRemovingErasingAccept();
                            mAsked = false;
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mAsked = false;
                        }
                    },
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mAsked = false;
                        }
                    }
            );
        }

    }

    /**
     * Posts through mHandler, so it may be called from any thread; the control panel switches to
     * photo choosing on the main thread.
     */
    public void backToStartScreen() {
        mHandler.obtainMessage(BACK_TO_START_SCREEN).sendToTarget();
    }

    /**
     * Moves the shape and its stroke to the centre of the sprite's base rect, using half of its
     * right and bottom edges. Both effects must exist from initEffects, because the NO_EFFECT
     * fallback of getEffect would fail the casts.
     */
    public void centerShape() {
        ShapeEffect shapeEffect = (ShapeEffect) getEffect(Effect.EffectName.SHAPE_EFFECT);
        ShapeStrokeEffect shapeStrokeEffect = (ShapeStrokeEffect) getEffect(Effect.EffectName.SHAPE_STROKE_EFFECT);
        float cx = (getSprite().base.right) / 2f;
        float cy = (getSprite().base.bottom) / 2f;

        shapeEffect.setTranslation(cx, cy);
        shapeStrokeEffect.setTranslation(cx, cy);

        redraw();
    }

    /**
     * Pulls the image back when an edge has come inside the drawable area, for example when left
     * is 40, transX becomes -40. Left is tested before right and top before bottom, so an image
     * smaller than the area is aligned to its left and top edges. The scale is clamped to minScale
     * first; the translation itself is animated on a separate thread.
     */
    public void checkBounds() {
        boolean translation = false;
        float transX = 0, transY = 0;

        Sprite sprite = mRenderer.imageSprite();
        RectF rectF = sprite.realSize;

        if (rectF.left > 0) {
            transX = -rectF.left;
            translation = true;
        } else if (rectF.right < mDisplayWidth) {
            transX = mDisplayWidth - rectF.right;
            translation = true;
        }

        if (rectF.top > 0) {
            transY = -rectF.top;
            translation = true;
        } else if (rectF.bottom < mDisplayHeight) {
            transY = mDisplayHeight - rectF.bottom;
            translation = true;
        }

        if (sprite.scale < sprite.minScale) {
            sprite.scale = sprite.minScale;
            redraw();
        }

        if (translation) {
            mBackThread = new Thread(new BackwardTranslationRunnable(transX, transY));
            mBackThread.start();
        }
    }

    @Override
    public Context context() {
        return mMain;
    }

    /**
     * Takes the oldest queued line under mBufferLock, and sets mTouchChanged to whether more lines
     * remain. On an empty queue it returns the line it returned last, which is null before the
     * first line. If anything throws while the lock is held, the lock is released and null is
     * returned.
     */
    public EraseShapeEffect.Line eraseLine() {

        mBufferLock.lock();
        try {
            if (!mBuffer.isEmpty()) {
                mEraseLine = mBuffer.getFirst();
                mBuffer.removeFirst();
                mTouchChanged = !mBuffer.isEmpty();
            }

        } catch (Throwable e) {
            mBufferLock.unlock();
            return null;
        }
        mBufferLock.unlock();

        return mEraseLine;
    }

    public EraseMode eraseMode() {
        return mErase;
    }

    public void fitImage() {
        mRenderer.fitImage();
    }

    /**
     * Falls back to the NO_EFFECT entry for a name that was never created; before initEffects
     * runs, both lookups miss and the result is null.
     */
    public Effect getEffect(Effect.EffectName effectName) {
        Effect effect = mEffects.get(effectName);

        return (effect == null) ? mEffects.get(Effect.EffectName.NO_EFFECT) : effect;

    }

    public Sprite getSprite() {
        return mRenderer.imageSprite();
    }

    /**
     * Starts inertia scrolling on a new thread; the speed comes from downTime, and the given
     * direction point is scaled in place.
     */
    public void inertiaScrolling(long downTime, int pointerId, PointF direction) {
        mScrollingThread = new Thread(new ScrollingRunnable(downTime, pointerId, direction));
        mScrollingThread.start();
    }

    /**
     * Fills mEffects with one instance per effect name the renderer uses; calling it again
     * replaces each instance with a fresh one.
     */
    public void initEffects() {
        createEffect(Effect.EffectName.NO_EFFECT);
        createEffect(Effect.EffectName.SHAPE_STROKE_EFFECT);
        createEffect(Effect.EffectName.SHAPE_EFFECT);
        createEffect(Effect.EffectName.BLUR_EFFECT);
        createEffect(Effect.EffectName.OVERLAY_EFFECT);
        createEffect(Effect.EffectName.ERASE_SHAPE_EFFECT);
        createEffect(Effect.EffectName.ERASER_CONTOUR_EFFECT);
    }

    public boolean isChanged() {
        return mRenderer.isChanged();
    }

    public PointF lastTouch() {
        mLastTouchLock.lock();
        try {
            return mLastTouch;

        } finally {
            mLastTouchLock.unlock();
        }
    }

    /**
     * Replaces the current image: reset recycles the old bitmaps, then the photo is scaled to the
     * 1920 and 1280 limits and the smaller copy is loaded as the texture. The background becomes
     * transparent and the real touch listener is attached only after the texture is loaded.
     */
    public void loadFromCamera(Bitmap photo, Uri uri) {
        reset();

        mOriginal = GraphicalUtils.scaleDown(photo, 1920, false);

        mScaled = GraphicalUtils.scaleDown(mOriginal, 1280, false);

        mRenderer.loadTexture(mScaled);

        mGLSurfaceView.setBackgroundColor(Color.TRANSPARENT);
        mGLSurfaceView.setVisibility(View.VISIBLE);

        redraw();

        mGLSurfaceView.setOnTouchListener(new ImageViewTouchListener(this));
    }

    /**
     * Same sequence as loadFromCamera, with the bitmap read from the given content URI first.
     */
    public void loadFromGallery(Uri uri) {
        reset();

        mOriginal = GraphicalUtils.scaleDown(GraphicalUtils.loadImage(uri, mMain), 1920, false);

        mScaled = GraphicalUtils.scaleDown(mOriginal, 1280, false);

        mRenderer.loadTexture(mScaled);

        mGLSurfaceView.setBackgroundColor(Color.TRANSPARENT);
        mGLSurfaceView.setVisibility(View.VISIBLE);

        redraw();

        mGLSurfaceView.setOnTouchListener(new ImageViewTouchListener(this));
    }

    public Mode mode() {
        return mMode;
    }

    /**
     * Requests a full redraw; the mode is set before requestRender so the next frame sees it.
     */
    public void redraw() {
        mRedrawMode = RedrawMode.ALL;
        mGLSurfaceView.requestRender();
    }

    public void redraw(RedrawMode mode) {
        mRedrawMode = mode;
        mGLSurfaceView.requestRender();
    }

    public RedrawMode redrawMode() {
        return mRedrawMode;
    }

    /**
     * The renderer can ask this to know whether the shape should be redrawn; it returns false
     * while erasing is being kept.
     */
    public boolean redrawShape() {
        return !mSaveErasing;
    }

    /**
     * Resets every created effect's parameters and recycles both source bitmaps, leaving them
     * null. mProcessedImage is not touched here.
     */
    public void reset() {
        for (Effect effect : mEffects.values()) {
            effect.resetParams();
        }

        if (mOriginal != null) { mOriginal.recycle(); mOriginal = null; }
        if (mScaled != null) { mScaled.recycle(); mScaled = null; }
    }

    /**
     * Reloads the preview texture in place of the original used by the SAVE pass, and requests a
     * full redraw.
     */
    public void restoreAfterSave() {
        mRedrawMode = RedrawMode.ALL;
        mRenderer.loadTexture(mScaled);
        mGLSurfaceView.requestRender();
    }

    public void saveErasing(boolean save){
        mSaveErasing = save;
    }

    /**
     * Starts the gallery write on a worker thread unless a save is already running, in which case
     * only a toast is shown.
     */
    public void saveProcessedImageToGallery() {
        if (mSaving) {
            showToast("Already Saving...");

        } else {
            mSaving = true;

            mSaveToGalleryThread = new Thread(new SaveToGalleryRunnable());
            mSaveToGalleryThread.start();
        }
    }

    /**
     * Starts a save by rendering once in SAVE mode with the full-size original as the texture; the
     * target is remembered for SAVE_IMAGE. It is ignored while a gallery write is running.
     */
    public void saveResult(Target target) {
        if(mSaving) return;

        mTarget = target;
        mRedrawMode = RedrawMode.SAVE;

        mRenderer.loadTexture(mOriginal);

        mGLSurfaceView.requestRender();
    }

    /**
     * Takes the finished bitmap, recycles the previous one, and posts SAVE_IMAGE so that the
     * gallery write or the share dialog starts on the main thread.
     */
    public void saveToProcessedImageToFile(Bitmap image) {
        if (mProcessedImage != null) mProcessedImage.recycle();

        mProcessedImage = image;

        mHandler.obtainMessage(SAVE_IMAGE).sendToTarget();
    }

    /**
     * Returns the factor from preview size back to the original: if either side is at least 1280,
     * it is the inverse of the smaller ratio. For example, 1920x1080 gives min(0.667, 1.185) =
     * 0.667, so the factor is 1.5; smaller images give 1.
     */
    public float scaleToOriginal() {
        float scaleKoef = 1;
        if (mOriginal.getWidth() >= 1280 || mOriginal.getHeight() >= 1280) {
            scaleKoef = 1 / Math.min(1280f / mOriginal.getWidth(), 1280f / mOriginal.getHeight());
        }

        return scaleKoef;
    }

    public void setChanged(boolean change) {
        mChanged = change;
    }

    @Override
    public void setCurrentEffect(Effect.EffectName effectName) {
    }

    /**
     * Producer side of the erase queue: it appends under the lock, marks pending input with
     * mTouchChanged and enables the undo button. eraseLine consumes the lines in the same order.
     */
    public void setEraseLine(EraseShapeEffect.Line line) {
        mBufferLock.lock();
        try {
            mBuffer.add(line);
            mTouchChanged = true;
            mTopPanelEraserFragment.enableUndoButton();
        } finally {
            mBufferLock.unlock();
        }
    }

    public void setEraseMode(EraseMode eraseMode) {
        mErase = eraseMode;
    }

    public void setLastTouch(PointF point) {
        mLastTouchLock.lock();
        try {
            mLastTouch =point;
        } finally {
            mLastTouchLock.unlock();
        }
    }

    /**
     * The eraser is initialised only when entering SHAPE_ERASING without kept erasing, so erasing
     * that is already kept is not reset by switching modes.
     */
    public void setMode(Mode mode) {
        if (mode == Mode.SHAPE_ERASING && !mSaveErasing) mRenderer.initEraser();

        mMode = mode;
    }

    public void setSprite(Sprite sprite) {
        mRenderer.imageSprite().set(sprite);
    }

    /**
     * Shows a two-choice dialog for mProcessedImage. One choice inserts it into the media store
     * and opens a send chooser with a text line and the image URI. The other writes it as a JPEG
     * and, if logged in, starts an upload; otherwise it offers sign-in.
     */
    public void shareProcessedImage() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mMain, R.style.Dialog_Theme);
        builder.setTitle("Share");
        builder.setMessage(Html.fromHtml("<font color='" + "#000000" + "'>"
                + "How Would you like to share?" + "</font>"))
                .setPositiveButton("Share as Message", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_TEXT,
                                        String.valueOf(Html.fromHtml("Made with this app : <br>https://play.google.com/store/apps/details?id=" + mMain.getPackageName())));

                                // insertImage returns the new content URI as a string; an error
                                // here, such as a null path, ends in the empty catch and the
                                // chooser does not open.
                                String path = MediaStore.Images.Media.insertImage(mMain.getContentResolver(), mProcessedImage, "title", "description");
                                Uri screenshotUri1 = Uri.parse(path);
                                intent.putExtra(Intent.EXTRA_STREAM, screenshotUri1);
                                intent.setType("image/png");
                                mMain.startActivity(Intent.createChooser(intent, "Share to"));

                        } catch (Exception e) {
                        }
                    }
                })
                .setNegativeButton("Share to Discover (POST)", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {

                                Uri screenshotUri = null;

                                // Creates an empty JPEG row in the media store and then writes the
                                // bitmap into it at quality 100.
                                ContentValues image = new ContentValues();
                                image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                                screenshotUri = mMain.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

                                OutputStream outputStream;

                                try {
                                    outputStream = mMain.getContentResolver().openOutputStream(screenshotUri);
                                    mProcessedImage.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                    outputStream.close();
                                } catch (Exception e) {
                                }

                                final SharedPreference_Book sharedPreference = new SharedPreference_Book();
                                // The login flag comes from SharedPreference_Book; without it, a
                                // Snackbar offers sign-in instead of uploading.
                                if (sharedPreference.isLoggedIn(mMain)) {

                                    // A name no other post has, on this device or any other.
                                    String s = java.util.UUID.randomUUID().toString();
                                    Log.e("URIII", screenshotUri.toString());
                                    // Starts the upload task with the activity, the bitmap, the
                                    // generated name and true.
                                    new Posted.uploadonserver(mMain, mProcessedImage, s,true).execute();
                                } else {
                                    Snackbar.make(mMain.findViewById(android.R.id.content), "Please Login First", Snackbar.LENGTH_LONG)
                                            .setAction("OK", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    final ProgressDialog progressDialog = new ProgressDialog(mMain, R.style.MyTheme1);
                                                    progressDialog.setMessage("Please Wait..");
                                                    progressDialog.setCancelable(false);
                                                    progressDialog.show();
                                                    // Shows a non-cancelable progress dialog while
                                                    // sign-in runs; both callbacks dismiss it.
                                                    AWSMobileClient.defaultMobileClient().getIdentityManager().signInOrSignUp(false, mMain, new SignInHandler(new bapunulistener() {
                                                        @Override
                                                        public void hamojha(final Activity currentActivity, String message) {
                                                            progressDialog.dismiss();
                                                            IdentityProfile identityProfile = MainMideVanActivity.identityManager.getIdentityProfile();
                                                            // Stores the logged-in flag and user name, closes
                                                            // the activity passed to the callback, and clears
                                                            // DataHolder's image list if one is set.
                                                            sharedPreference.setLoggedIn(currentActivity, true);
                                                            sharedPreference.setUserName(currentActivity, identityProfile.getUserName());
                                                            currentActivity.finish();
                                                            if (DataHolder.getImages() != null) {
                                                                DataHolder.setImages(new ArrayList<>());
                                                            }
                                                        }

                                                        @Override
                                                        public void namojna(Activity c, String erre) {
                                                            progressDialog.dismiss();
                                                            Toast.makeText(c, erre, Toast.LENGTH_SHORT).show();
                                                        }
                                                    }));
                                                }
                                            }).setActionTextColor(mMain.getResources().getColor(R.color.colorAccent)).show();


                                }
                        } catch (Exception e) {
                            Log.e("exception", "" + e);
                        }
                    }
                });

        final AlertDialog alert = builder.create();
        // Asks the dialog window to wrap its content instead of using a default width.
        alert.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Button views exist only once the dialog is shown, so their colours are set in the show
        // listener.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#000000"));
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));

            }
        });

        alert.show();
        // The message TextView is looked up after show because the dialog builds its views then;
        // the font is loaded from the assets.
        Typeface tf = Typeface.createFromAsset(mMain.getAssets(), "black1.otf");
        TextView textView = ((TextView) alert.findViewById(android.R.id.message));
        textView.setTypeface(tf);
    }

    public void showOpenPhotoArea() {
        mHandler.obtainMessage(SHOW_OPEN_PHOTO_AREA).sendToTarget();
    }

    /**
     * Cancels the previous toast first, so a new message replaces the old one instead of queuing
     * behind it. It touches views, so it must run on the main thread; other threads use
     * showToastFromGL.
     */
    public void showToast(String message) {
        if (mToast != null) mToast.cancel();

        RelativeLayout toastLayout = (RelativeLayout) mMain.getLayoutInflater().inflate(R.layout.toast_layout, null);

        mToast = Toast.makeText(mMain.getApplicationContext(), message, Toast.LENGTH_SHORT);
        mToast.setView(toastLayout);
        mToast.setGravity(Gravity.CENTER, 0, 0);

        TextView textView = (TextView) toastLayout.findViewById(R.id.toast_text);
        textView.setText(message);

        mToast.show();
    }

    /**
     * Thread-safe variant of showToast: it posts the text so that the toast is built on the main
     * thread.
     */
    public void showToastFromGL(String message) {
        mHandler.obtainMessage(SHOW_TOAST, message).sendToTarget();
    }

    /**
     * Interrupting ends the snap-back thread at its next sleep; a null check covers the case where
     * no animation has run.
     */
    public void stopBackward() {
        if (mBackThread != null) mBackThread.interrupt();
    }

    public void stopScrolling() {
        if (mScrollingThread != null) mScrollingThread.interrupt();
    }

    public boolean touchChanged() {
        return mTouchChanged;
    }

    public interface OnAcceptRemovingErasing {
        void afterRemovingErasingAccept();
    }

    /**
     * Animates the checkBounds correction in small, slowing steps, and snaps each axis exactly to
     * its border once the next step would pass it.
     */
    private class BackwardTranslationRunnable implements Runnable {

        private float mDeceleration, mSpeed, mTransX, mTransY;

        /**
         * Each nominal step is a tenth of the correction, scaled by a speed that starts at 0.5 and
         * drops by 0.002 per step; for a correction of -100, the first step moves -10 x 0.5 = -5.
         */
        public BackwardTranslationRunnable(float transX, float transY) {
            mDeceleration = 0.002f;
            mSpeed = 0.5f;
            mTransX = transX / 10;
            mTransY = transY / 10;
        }

        @Override
        public void run() {
            // Steps until each axis that needed a correction has reached its border (or the speed
            // runs out); an interrupt from stopBackward ends it.
            while (mSpeed > 0) {
            boolean setZeroX = false, setZeroY = false;

            float transX = mTransX, transY = mTransY;

            // The overshoot test uses the unscaled tenth: once left is under 10 for a -100
            // correction, the next step moves by exactly -left, so the edge lands on 0.
            if (mTransX < 0 && mRenderer.imageSprite().realSize.left + mTransX < 0) {
                setZeroX = true;
                transX = -mRenderer.imageSprite().realSize.left / mSpeed;

            } else if (mTransX > 0 && mRenderer.imageSprite().realSize.right + mTransX > mDisplayWidth) {
                setZeroX = true;
                transX = (mDisplayWidth - mRenderer.imageSprite().realSize.right) / mSpeed;
            }

            if (mTransY < 0 && mRenderer.imageSprite().realSize.top + mTransY < 0) {
                setZeroY = true;
                transY = -mRenderer.imageSprite().realSize.top / mSpeed;

            } else if (mTransY > 0 && mRenderer.imageSprite().realSize.bottom + mTransY > mDisplayHeight) {
                setZeroY = true;
                transY = (mDisplayHeight - mRenderer.imageSprite().realSize.bottom) / mSpeed;
            }

            // Dividing by mSpeed in the snap branches and multiplying here cancels out, so a snap
            // moves exactly to the border.
            mRenderer.imageSprite().translate(transX * mSpeed, transY * mSpeed);

            mSpeed -= mDeceleration;

            redraw();

            // Stops when every axis with a correction reached its border in this step.
            if ((setZeroX || mTransX == 0) && (setZeroY || mTransY == 0)) {
                return;
            }

            try {
                Thread.sleep(5);

            } catch (InterruptedException e) {
                return;
            }
            }
        }
    }

    /**
     * Placeholder used before any image is loaded: returning false consumes no touch.
     */
    private class ImageViewNullListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) { return false; }
    }

    /**
     * Writes mProcessedImage as a PNG into a new media-store row whose file path is under the
     * app's Overlay folder in external storage, named by the current milliseconds. Any failure
     * changes the final toast to the failure text, and mSaving is cleared at the end either way.
     */
    private class SaveToGalleryRunnable implements Runnable {
        @Override
        public void run() {
            mSaving = true;
            mHandler.obtainMessage(SHOW_TOAST, "Saving...").sendToTarget();
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mMain.getString(R.string.app_name)+  "/Overlay/";
            new File(path).mkdirs();

            String current = String.valueOf(System.currentTimeMillis());

            String f = path + current + ".png";

            OutputStream out;
            ContentValues values = new ContentValues();
            String message = "Saved";

            values.put(MediaStore.Images.Media.TITLE, current);
            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // The DATA column sets where the media store places the file, so the folder is created
            // first with mkdirs.
            values.put(MediaStore.Images.Media.DATA, f);

            try {
                out = mMain.getApplicationContext().getContentResolver().openOutputStream(
                        mMain.getApplicationContext().getContentResolver()
                                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
                mProcessedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();

            } catch (FileNotFoundException e) {
                message = "Not Saved";
                e.printStackTrace();
            } catch (IOException e) {
                message = "Not Saved";
                e.printStackTrace();
            } catch (RuntimeException e) {
                message = "Not Saved";
                e.printStackTrace();
            }
            // Set whether or not the write succeeded.
            mChanged = true;
            mHandler.obtainMessage(SHOW_TOAST, message).sendToTarget();
            mSaving = false;
        }
    }

    /**
     * Inertia scroll after a fling: it moves the sprite along the direction with a decreasing
     * speed, then hands over to checkBounds.
     */
    private class ScrollingRunnable implements Runnable {
        private final float scale = 0.00030100337f;
        private float mSpeed, mDeceleration;
        private PointF mDirection;

        public ScrollingRunnable(long downTime, int pointerId, PointF dir) {
            // Shorter presses start faster: downTime 100 gives 0.000301 x 199 + 0.1, about 0.16,
            // which decays to the 0.0001 limit in about 160 steps of 5 ms. Past about 632 the
            // speed starts negative, so only checkBounds runs.
            mSpeed = scale * (300 - downTime - 1) + 0.1f;
            mDeceleration = 0.001f;
            mDirection = dir;
            // Divides the caller's PointF in place, since mDirection is the same object.
            mDirection.x /= 2.5f;
            mDirection.y /= 2.5f;
        }

        @Override
        public void run() {
            // Keeps going only while the image still covers the middle third of the width and the
            // middle half of the height, so a fling cannot carry it far off screen.
            while (mSpeed > 0.0001 && mRenderer.imageSprite().realSize.left <= (mDisplayWidth / 3.0f) &&
                    mRenderer.imageSprite().realSize.right >= (mDisplayWidth - mDisplayWidth / 3.0f) &&
                    mRenderer.imageSprite().realSize.top <= (mDisplayHeight / 4.0f) &&
                    mRenderer.imageSprite().realSize.bottom >= (mDisplayHeight - mDisplayHeight / 4.0f)) {
                mRenderer.imageSprite().translate(mDirection.x * mSpeed, mDirection.y * mSpeed);
                redraw();
                mSpeed -= mDeceleration;

                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
            }

            // Runs when the loop ends by slowing down or by leaving the covered region, but not
            // after an interrupt, which returns early.
            checkBounds();
        }
    }

}
