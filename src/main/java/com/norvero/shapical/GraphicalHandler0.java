/*
 * Runs an OpenGL photo-editing view and the steps around it. It sizes a GLSurfaceView to the
 * display height minus the top and bottom panels, loads a photo into the renderer as a reduced
 * texture, and keeps one effect object per EName0. It hands redraw requests, erase lines and the
 * last touch point across threads through single fields that are guarded by locks and cleared once
 * read. Work that must touch views is posted as numbered messages to a main-thread Handler. A save
 * goes saveResult, then a SAVE render, then saveToProcessedImageToFile, then message 0, which
 * either writes the image to the gallery on a worker thread or opens a share dialog.
 */
package com.norvero.shapical;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.midevan.bookeditor.Activity.MainActivity0;
import com.midevan.bookeditor.Activity.MainMideVanActivity;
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
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The constructor looks up the surfaceView view right away, so the activity's layout must already
 * be set when this object is built.
 */
public class GraphicalHandler0 {
    /**
     * Each constructor call replaces this reference. It is volatile so other threads, such as the
     * GL thread, see the newest handler.
     */
    public static volatile GraphicalHandler0 instance;
    public RectF glViewRect = new RectF();
    /**
     * Erase lines queued by addEraseLine wait here until getCurEraseLines drains them as one
     * batch. Access goes through elLock.
     */
    private ArrayList<EraserEffect0.Line> curEraseLines = new ArrayList<>();
    /**
     * Holds one effect per name once initEffects has run. Before that, effect() returns null for
     * every name.
     */
    private Map<EName0, Effect0> effects;
    private final InterstitialAd interstitial;
    /**
     * There are three separate monitors: elLock guards the erase line list, lock guards the redraw
     * mode, and ltlock guards the last touch. A hand-off on one field therefore never waits on
     * another.
     */
    private final Object elLock, lock, ltlock;
    private boolean mAsked = false;
    ReentrantLock mBufferLock,
            mLastTouchLock;
    public MainActivity0 mMain;
    private boolean mChanged = false;
    private EraseMode mErase = EraseMode.ERASE;
    /**
     * Holds a single pending touch point. lastTouch() takes it and leaves null behind.
     */
    private PointF lastTouch;
    private EraserFragments0.TopPanelEraserFragment mTopPanelEraserFragment;
    private Mode mMode;
    /**
     * mOriginal is the loaded photo after scaleDown with limit 1920 and is used as the texture
     * when saving. mScaled is a second scaleDown of it with limit 1280 and is the texture shown
     * while editing.
     */
    public Bitmap mOriginal,
            mScaled;
    public GLSurfaceView mGLSurfaceView;
    private GLSurfaceViewRenderer0 mRenderer;
    private Thread mSaveToGalleryThread;
    private Target mTarget;
    private Toast mToast;
    /**
     * mSaveErasing drives redrawShape().
     */
    private boolean mTouchChanged, mSaveErasing = false;
    private Bitmap mProcessedImage;
    /**
     * Keeps a second save thread from starting while one is running. It is set before the thread
     * starts and cleared at the thread's end.
     */
    private boolean mSaving = false;
    private Handler mHandler;
    /**
     * A single slot for the pending render kind. A new request overwrites one that has not yet
     * been read.
     */
    private RedrawMode mRedrawMode = RedrawMode.ALL;
    /**
     * The GL area size: full display width, and display height minus both panel heights.
     */
    private int mDisplayWidth, mDisplayHeight;
    /**
     * Set after a successful gallery write. While true, isChanged reports false.
     */
    public boolean wasSave = false;

    /**
     * The order of steps matters. The display size must be known before initGLSurfaceView builds
     * the renderer and lays out the view, and the view must exist before createGLViewRect reads
     * its position.
     */
    public GraphicalHandler0(MainActivity0 mMain) {
        effects = new HashMap<>();
        instance = this;
        lock = new Object();
        ltlock = new Object();
        elLock = new Object();
        mBufferLock = new ReentrantLock();
        mLastTouchLock = new ReentrantLock();

        mMode = Mode.SHAPE_TRANSLATION;
        this.mMain = mMain;


        // The interstitial starts loading here so it can already be loaded when
        // saveProcessedImageToGallery checks isLoaded.
        interstitial = new InterstitialAd(mMain);
        interstitial.setAdUnitId(mMain.getString(R.string.Admob_Intrestial));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest1);

        mTopPanelEraserFragment = (EraserFragments0.TopPanelEraserFragment) FragmentManager0
                .getFragment(FragmentManager0.ERASER_MODE_FRAGMENTS).topPanel();

        Point p = new Point();
        mMain.getWindowManager().getDefaultDisplay().getSize(p);
        mDisplayWidth = p.x;

        // Each dimension is cut to int on its own. Example: a 1920 px tall display with a 100 px
        // top panel and a 150 px bottom panel leaves 1670 px for the GL view.
        mDisplayHeight = p.y - (int) mMain.getResources().getDimension(R.dimen.topPanelHeight)
                - (int) mMain.getResources().getDimension(R.dimen.bottomPanelHeight);
        initGLSurfaceView();
        createGLViewRect();

        // Messages run on the main looper so the GL and save threads can change views, toasts and
        // dialogs. The what codes: 0 result ready, 1 toast with obj as text, 2 show the open-photo
        // area, 3 reset and return to photo choosing, 4 main mode, 5 eraser list change.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // mTarget was chosen in saveResult before the SAVE render was requested.
                        if (mTarget == GraphicalHandler0.Target.GALLERY) {
                            saveProcessedImageToGallery();
                        } else {
                            shareProcessedImage();
                        }
                        break;
                    case 1:
                        showToast((String) msg.obj);
                        break;
                    case 2:
                        mMain.findViewById(R.id.openPhotoArea).setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        reset();
                        mMain.getControlPanel().setState(ControlPanel0.ControlPanelState.CHOUSE_PHOTO_MODE);
                        break;
                    case 4:
                        mMain.getControlPanel().setState(ControlPanel0.ControlPanelState.MAIN_MODE);
                        break;
                    case 5:
                        // Uses the renderer's static instance, which exists once initGLSurfaceView
                        // has built a renderer.
                        GLSurfaceViewRenderer0 renderer = GLSurfaceViewRenderer0.instance;
                        EraserEffect0.OnListStatusChangeListener listener = renderer.eraserEffect.listListener;
                        if (listener != null) {
                            // arg1 0 means the REDO list and any other value UNDO; arg2 is the new
                            // list size, reported only as empty (true) or not empty (false).
                            listener.onListChange(msg.arg1 == 0 ? EraserEffect0.ListName.REDO : EraserEffect0.ListName.UNDO,
                                    msg.arg2 == 0);
                        }
                        break;
                }

                super.handleMessage(msg);
            }
        };
    }

    /**
     * Puts a fresh effect under the name, replacing any earlier entry. A name not listed below
     * gets a NoEffect0.
     */
    private void createEffect(EName0 name) {
        Effect0 e;
        switch (name) {
            case BLUR_EFFECT:
                e = new BlurEffect0(); break;
            case SHAPE_EFFECT:
                e = new ShapeEffect0(); break;
            case ERASER_EFFECT:
                e = new EraserEffect0(); break;
            case ERASER_CONTOUR:
                e = new EraserContour0(); break;
            case OVERLAY_EFFECT:
                e = new OverlayEffect0(); break;
            case NO_EFFECT:
                e = new NoEffect0(); break;
            case SHAPE_STROKE_EFFECT:
                e = new ShapeStrokeEffect0(); break;
            default:
                e = new NoEffect0();
        }

        effects.put(name, e);
    }

    /**
     * Builds a screen rectangle from the view's top-left on screen plus the computed size.
     * Example: location (0, 100) with 1080x1670 gives (0, 100)-(1080, 1770).
     */
    private void createGLViewRect() {
        int[] loc = new int[2];
        mGLSurfaceView.getLocationOnScreen(loc);

        glViewRect.set((float) loc[0], (float) loc[1],
                (float) (mDisplayWidth + loc[0]), (float) (mDisplayHeight + loc[1]));
    }

    /**
     * The renderer gets the same width and height that the layout params force on the view, so
     * both agree on the GL area.
     */
    private void initGLSurfaceView() {
        mRenderer = new GLSurfaceViewRenderer0(mDisplayWidth, mDisplayHeight, mMain, this);

        mGLSurfaceView = (GLSurfaceView) mMain.findViewById(R.id.surfaceView);

        ViewGroup.LayoutParams lp = mGLSurfaceView.getLayoutParams();
        lp.width = mDisplayWidth;
        lp.height = mDisplayHeight;
        mGLSurfaceView.setLayoutParams(lp);
        // OpenGL ES 3 is requested only when the app name is CRYSTAL and the ES 3 flag is set;
        // every other case gets ES 2.
        mGLSurfaceView.setEGLContextClientVersion(
                Utils0.APP_NAME == AppName.CRYSTAL && Utils0.OPENGL_ES_3 ? 3 : 2);
        mGLSurfaceView.setDebugFlags(3);
        mGLSurfaceView.setRenderer(mRenderer);
        // In this mode a frame is drawn only after requestRender, which is why each state change
        // in this class ends with requestRender.
        mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Touches are ignored until a photo loads and installs the real listener.
        mGLSurfaceView.setOnTouchListener(new ImageViewNullListener());
        mGLSurfaceView.setBackgroundColor(ContextCompat.getColor(mMain, R.color.workspaceColor1));
        mGLSurfaceView.setVisibility(View.VISIBLE);
    }

    /**
     * The lines stay queued until the next drain by getCurEraseLines.
     */
    public void addEraseLine(EraserEffect0.Line line) {
        synchronized (elLock) {
            curEraseLines.add(line);
        }
    }

    /**
     * Unlike setEraseMode, this also schedules a SHAPE_STROKE frame so the new mode shows at once.
     */
    public void applyEraseMode(EraseMode mode) {
        mErase = mode;
        mRedrawMode = RedrawMode.SHAPE_STROKE;
        mGLSurfaceView.requestRender();
    }

    /**
     * mAsked lets only one dialog be open at a time, and yes, no and cancel all clear it. The
     * callback runs only on yes, after erasing stops being saved and a full redraw is requested.
     */
    public void askForRemovingErasing(final OnAcceptRemovingErasing callback) {
        if (!mAsked) {
            mAsked = true;
            String title = null;
            String text;

            text = mMain.getString(R.string.clearErasingMsg);
            String yes = mMain.getString(R.string.yes),
                    no = mMain.getString(R.string.no);

            DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveErasing(false);
                    redraw();
                    callback.afterRemovingErasingAccept();
                    mAsked = false;
                }
            },
            cancel = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mAsked = false;
                }
            };
            DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mAsked = false;
                }
            };
            Utils0.showDialogBox(mMain, title, text, yes, no, ok, cancel, onCancel);
        }
    }

    /**
     * Goes through the handler so any thread may call it; the reset and panel change then run on
     * the main thread.
     */
    public void backToStartScreen() {
        mHandler.obtainMessage(3).sendToTarget();
    }

    /**
     * Lets the GL thread report a change in eraser list size. The listener call happens later on
     * the main thread.
     */
    public void callEEListListener(int sender, int newSize) {
        mHandler.obtainMessage(5, sender, newSize).sendToTarget();
    }

    public void centerShape() {
    }

    /**
     * Calls configure on every effect in the map; nothing happens before initEffects.
     */
    public void configureEffects() {
        for (Effect0 e : effects.values()) {
            e.configure();
        }
    }

    public Context context() {
        return mMain;
    }

    public Effect0 effect(EName0 name) {
        return effects.get(name);
    }

    public EraseMode eraseMode() {
        return mErase;
    }

    public void fitImage() {
        mRenderer.fitImage();
    }

    /**
     * The copy and the clear happen in one locked step, so a line added at the same time lands in
     * exactly one batch, this one or the next.
     */
    public ArrayList<EraserEffect0.Line> getCurEraseLines() {
        ArrayList<EraserEffect0.Line> res;
        synchronized (elLock) {
            res = new ArrayList<>(curEraseLines);
            curEraseLines.clear();
        }
        return res;
    }

    public void goToMainMode() {
        mHandler.obtainMessage(4).sendToTarget();
    }

    /**
     * On a second call, the old effects are reset before the map is cleared. Seven fresh effects
     * are then built in a fixed order.
     */
    public void initEffects() {
        if (!effects.isEmpty()) {
            resetEffects();
            effects.clear();
        }

        createEffect(EName0.NO_EFFECT);
        createEffect(EName0.OVERLAY_EFFECT);
        createEffect(EName0.BLUR_EFFECT);
        createEffect(EName0.SHAPE_STROKE_EFFECT);
        createEffect(EName0.SHAPE_EFFECT);
        createEffect(EName0.ERASER_EFFECT);
        createEffect(EName0.ERASER_CONTOUR);
    }

    /**
     * Reports unsaved work only when the renderer has changes and wasSave is false.
     */
    public boolean isChanged() {
        return mRenderer.isChanged() && !wasSave;
    }

    public boolean isCurEraseLinesNull() {
        synchronized (lock) {
            return curEraseLines == null;
        }
    }

    /**
     * A take-once read: a second call returns null until setLastTouch stores a new point.
     */
    public PointF lastTouch() {
        synchronized (ltlock) {
            PointF res = lastTouch;
            lastTouch = null;
            return res;
        }
    }

    /**
     * reset first recycles any earlier bitmaps and turns off touch handling. The touch listener is
     * installed last, so gestures start only after the new bitmaps and texture exist.
     */
    public void loadFromCamera(Bitmap image, Uri imgUri) {
        reset();
        mOriginal = GraphicalUtils0.scaleDown(image, 1920.0F, false);
        // Scale down image for optimized texMem use
        mScaled = GraphicalUtils0.scaleDown(mOriginal, 1280.0F, false);

        mRenderer.loadTexture(mScaled);
        mGLSurfaceView.setBackgroundColor(Color.TRANSPARENT);
        mGLSurfaceView.setVisibility(View.VISIBLE);
        redraw();

        mGLSurfaceView.setOnTouchListener(new ImageViewTouchListener0(this));

    }

    /**
     * Follows the same steps as loadFromCamera, except that the bitmap is first decoded from the
     * URI.
     */
    public void loadFromGallery(Uri imgUri) {
        reset();
        Bitmap image = GraphicalUtils0.loadImage(imgUri, mMain);
        mOriginal = GraphicalUtils0.scaleDown(image, 1920.0F, false);
        // Scale down image for optimized texMem use
        mScaled = GraphicalUtils0.scaleDown(mOriginal, 1280.0F, false);

        mRenderer.loadTexture(mScaled);
        mGLSurfaceView.setBackgroundColor(Color.TRANSPARENT);
        mGLSurfaceView.setVisibility(View.VISIBLE);
        redraw();

        mGLSurfaceView.setOnTouchListener(new ImageViewTouchListener0(this));
    }

    public Mode mode() {
        return mMode;
    }

    /**
     * Since the mode is a single slot, this full redraw replaces any narrower mode that the
     * renderer has not yet read.
     */
    public void redraw() {
        synchronized (lock) {
            mRedrawMode = RedrawMode.ALL;
            mGLSurfaceView.requestRender();
        }
    }

    public void redraw(RedrawMode mode) {
        synchronized (lock) {
            mRedrawMode = mode;
            mGLSurfaceView.requestRender();
        }
    }

    /**
     * Read-and-clear under lock, so each request is seen by one frame, and later frames see NONE
     * until a new request is made.
     */
    public RedrawMode redrawMode() {
        RedrawMode res;
        synchronized (lock) {
            res = mRedrawMode;
            mRedrawMode = RedrawMode.NONE;
        }
        return res;
    }

    /**
     * Returns false while erasing is being saved.
     */
    public boolean redrawShape() {
        return !mSaveErasing;
    }

    public enum RedrawMode {
        BLUR, OVERLAY, SHAPE, SHAPE_STROKE, ERASE,
        ALL, SAVE, NONE, FREE, IMG_TRANS, UPDATE_ERASE_MASK, RESTORE
    }

    /**
     * The touch listener is swapped first so no gesture reaches the bitmaps while they are
     * recycled. Both fields are then nulled so later null checks skip them.
     */
    public void reset() {
        mGLSurfaceView.setOnTouchListener(new ImageViewNullListener());
        if (mOriginal != null) {
            mOriginal.recycle();
            mOriginal = null;
        }
        if (mScaled != null) {
            mScaled.recycle();
            mScaled = null;
        }
    }

    /**
     * Calls reset on each effect; the map itself is kept.
     */
    public void resetEffects() {
        for (Effect0 e : effects.values()) {
            e.reset();
        }
    }

    /**
     * Undoes the texture swap from saveResult by loading the 1280-limited bitmap again with a
     * RESTORE frame.
     */
    public void restoreAfterSave() {
        mRedrawMode = RedrawMode.RESTORE;
        mRenderer.loadTexture(mScaled);
        mGLSurfaceView.requestRender();
    }

    public void saveErasing(boolean state) {
        mSaveErasing = state;
    }

    /**
     * There are two paths. If the stored ad is loaded, it is shown and the save thread starts when
     * the ad closes. Otherwise a new ad loads and is shown whenever it arrives, while the save
     * thread starts at once. In each case a running save gives an "already saving" toast instead.
     */
    public void saveProcessedImageToGallery() {
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
            // The listener is attached after show(); onAdClosed is the callback that starts the
            // save.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (mSaving) {
                        showToast(mMain.getString(R.string.alreadySaving) + "...");
                    } else {
                        mSaving = true;
                        mSaveToGalleryThread = new Thread(new GraphicalHandler0.SaveToGalleryRunnable());
                        mSaveToGalleryThread.start();
                    }

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (mSaving) {
                        showToast(mMain.getString(R.string.alreadySaving) + "...");
                    } else {
                        mSaving = true;
                        mSaveToGalleryThread = new Thread(new GraphicalHandler0.SaveToGalleryRunnable());
                        mSaveToGalleryThread.start();
                    }

                }
            });
        } else {
            // This local ad shadows the field, so the field keeps its old, unloaded ad.
            final InterstitialAd interstitial = new InterstitialAd(mMain);
            interstitial.setAdUnitId(mMain.getString(R.string.Admob_Intrestial));
            AdRequest adRequest1 = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest1);

            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {

                }

                @Override
                public void onAdLoaded() {
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }
            });

            if (mSaving) {
                showToast(mMain.getString(R.string.alreadySaving) + "...");
            } else {
                mSaving = true;
                mSaveToGalleryThread = new Thread(new GraphicalHandler0.SaveToGalleryRunnable());
                mSaveToGalleryThread.start();
            }
        }
    }

    /**
     * Does nothing while a save is running. Otherwise it records the target, swaps in the full
     * mOriginal texture and asks for a SAVE frame.
     */
    public void saveResult(GraphicalHandler0.Target target) {
        if (!mSaving) {
            mTarget = target;
            mRedrawMode = RedrawMode.SAVE;
            mRenderer.loadTexture(mOriginal);
            mGLSurfaceView.requestRender();
        }
    }

    /**
     * Any earlier result is recycled before the new bitmap is taken and kept. Message 0 moves the
     * rest of the work to the main thread, where mTarget picks gallery or share.
     */
    public void saveToProcessedImageToFile(Bitmap bmp) {
        if (mProcessedImage != null) {
            mProcessedImage.recycle();
        }

        mProcessedImage = bmp;

        mHandler.obtainMessage(0).sendToTarget();
    }

    /**
     * Returns the reciprocal of the smaller of the two 1280 ratios, or 1 when both sides are under
     * 1280. Example: 1920x1080 gives min(0.667, 1.185) = 0.667, so 1.5; 1000x1300 gives min(1.28,
     * 0.985), so about 1.016. mOriginal must not be null.
     */
    public float scaleToOriginal() {
        return (mOriginal.getWidth() >= 1280 ||
                mOriginal.getHeight() >= 1280 ? 1.0F /
                Math.min(1280.0F / mOriginal.getWidth(),
                        1280.0F / mOriginal.getHeight()) : 1.0F);
    }

    public void setChanged(boolean b) {
        mChanged = b;
    }

    public void setEraseMode(EraseMode mode) {
        mErase = mode;
    }

    public void setLastTouch(PointF touch) {
        synchronized (ltlock) {
            lastTouch = touch;
        }
    }

    public void setMode(Mode m) {

        mMode = m;
    }

    /**
     * Offers two ways to share the last result. One sends it through an ACTION_SEND chooser with a
     * text line. The other writes it to the media store as a JPEG and uploads it, or asks for
     * sign-in first.
     */
    public void shareProcessedImage() {
        AlertDialog.Builder mb= new AlertDialog.Builder(mMain, R.style.Dialog_Theme);
        mb.setTitle("Share"); //Set Alert dialog title here

        mb.setMessage(Html.fromHtml("<font color='#000000'>How Would you like to share?</font>"));

        mb.setPositiveButton("Share as Message",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        try {
                            Intent sharingIntent = new Intent();
                            sharingIntent.setAction(Intent.ACTION_SEND);
                            String shareBodyText = String.valueOf(Html.fromHtml("Made with this app : <br>https://play.google.com/store/apps/details?id="
                                    + mMain.getPackageName()));
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);

                            // The image is inserted into the media store to get a URI that can be
                            // attached as EXTRA_STREAM.
                            String path = MediaStore.Images.Media.insertImage(mMain.getContentResolver(), mProcessedImage, "title", "description");
                            Uri screenshotUri = Uri.parse(path);

                            sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                            sharingIntent.setType("image/png");
                            mMain.startActivity(Intent.createChooser(sharingIntent, "Share to"));
                        } catch (Exception e) {

                        }

                    }
                });

        mb.setNegativeButton("Share to Discover (POST)",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();


                        try {
                            // Creates an empty media-store entry first, and the JPEG is then
                            // written through its output stream.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                            Uri uri = mMain.getContentResolver().insert(MediaStore.Images.Media
                                    .EXTERNAL_CONTENT_URI, values);

                            try {
                                OutputStream outStream =
                                        mMain.getContentResolver().openOutputStream(uri);
                                // Quality 100 means the JPEG is written with the least
                                // compression.
                                mProcessedImage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                                outStream.close();
                            } catch (Exception e) {
                            }

                            SharedPreference_Book s=new SharedPreference_Book();

                            if (s.isLoggedIn(mMain)) {
                                // A name no other post has, on this device or any other.
                                String path = java.util.UUID.randomUUID().toString();

                                // The upload gets the bitmap and the random name.
                                new Posted.uploadonserver(mMain,mProcessedImage,path,true).execute();
                            } else {
                                final SharedPreference_Book s1 = s;
                                Snackbar.make(mMain.findViewById(android.R.id.content), "Please Login First", 0)
                                        .setAction("OK", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                final ProgressDialog pd = new ProgressDialog(mMain,R.style.MyTheme1);
                                                pd.setMessage("Please Wait..");
                                                pd.setCancelable(false);
                                                pd.show();
                                                // The progress dialog is dismissed in both
                                                // callbacks, so it closes whether sign-in succeeds
                                                // or fails.
                                                AWSMobileClient.defaultMobileClient().getIdentityManager().signInOrSignUp(
                                                        false, mMain, new SignInHandler(new bapunulistener() {
                                                            @Override
                                                            public void hamojha(Activity activity, String result) {
                                                                pd.dismiss();
                                                                IdentityProfile identityProfile =MainMideVanActivity.identityManager.getIdentityProfile();
                                                                // On success the login flag and the profile's user
                                                                // name are stored before the callback's activity is
                                                                // finished.
                                                                s1.setLoggedIn(activity,true);
                                                                s1.setUserName(activity,identityProfile.getUserName());
                                                                activity.finish();
                                                                if (DataHolder.getImages() != null)
                                                                    DataHolder.setImages(new ArrayList());
                                                            }

                                                            @Override
                                                            public void namojna(Activity activity, String err) {
                                                                pd.dismiss();
                                                                Toast.makeText(activity, err, Toast.LENGTH_SHORT).show();
                                                            }
                                                        }));
                                            }
                                        }).setActionTextColor(mMain.getResources().getColor(R.color.colorAccent)).show();
                            }
                        } catch (Exception e) {
                            Log.e("exception", e+"");
                        }
                    }
                });


        AlertDialog alertDialog=mb.create();
        // The layout is set before show so the dialog wraps its content.
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final AlertDialog finalAlertDialog = alertDialog;
        // getButton returns the buttons only once the dialog is shown, so their colors are set in
        // onShow.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                finalAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#000000"));
                finalAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));
            }
        });
        alertDialog.show();

        // The message view exists only after show, so the typeface is applied here rather than on
        // the builder.
        Typeface typeface = Typeface.createFromAsset(mMain.getAssets(), "black1.otf");


        TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
        messageText.setTypeface(typeface);

    }

    public void showOpenPhotoArea() {
        mHandler.obtainMessage(2).sendToTarget();
    }

    /**
     * Cancels the previous toast so quick messages replace each other instead of queuing. A custom
     * layout is inflated each time and centered. It must run on the main thread; other threads use
     * showToastFromGL.
     */
    public void showToast(String msg) {
        if (mToast != null) {
            mToast.cancel();
        }

        RelativeLayout layout = (RelativeLayout) mMain.getLayoutInflater().inflate(
                R.layout.toast_layout0, null);
        mToast = Toast.makeText(mMain.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        mToast.setView(layout);
        mToast.setGravity(Gravity.CENTER, 0, 0);

        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(msg);

        mToast.show();
    }

    /**
     * Lets the GL thread request a toast; message 1 shows it on the main thread.
     */
    public void showToastFromGL(String msg) {
        mHandler.obtainMessage(1, msg).sendToTarget();
    }

    public boolean touchChanged() {
        return mTouchChanged;
    }

    public enum Target {
        GALLERY, SHARING
    }

    public interface OnAcceptRemovingErasing {
        void afterRemovingErasingAccept();
    }

    public enum EraseMode {
        UNDO, REDO, ERASE
    }

    public enum Mode {
        SHAPE_TRANSLATION, SHAPE_DISTORTION,
        SHAPE_ERASING, IMAGE_TRANSLATION, NONE
    }

    /**
     * Writes the result as a PNG under the app folder on external storage, named by the current
     * time in ms, and registers it in the media store by path. Any failure becomes a notSaved
     * message. The message is always posted as a toast, and mSaving is cleared at the end.
     */
    private class SaveToGalleryRunnable implements Runnable {

        @Override
        public void run() {
            mSaving = true;
            String folderName = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/" + mMain.getString(R.string.app_name) + "/crystals/";
            File folder = new File(folderName);

            // Creates any missing folders on the path before the media-store entry points there.
            folder.mkdirs();

            String filename = String.valueOf(System.currentTimeMillis());
            String path = folderName + filename + ".png";

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.TITLE, filename);
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns.DATA, path);

            ContentResolver cr = mMain.getApplicationContext().getContentResolver();

            String message;

            try {
                Uri imgUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // A null insert is turned into FileNotFoundException so it takes the same notSaved
                // path as the other failures.
                if (imgUri == null) {
                    throw new FileNotFoundException("insert returned null");
                }
                OutputStream outputStream = mMain.getApplicationContext().getContentResolver()
                        .openOutputStream(imgUri);
                mProcessedImage.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                message = mMain.getString(R.string.saved);
                wasSave = true;
            } catch (FileNotFoundException e) {
                message = mMain.getString(R.string.notSaved);
                e.printStackTrace();
            } catch (IOException e) {
                message = mMain.getString(R.string.notSaved);
                e.printStackTrace();
            } catch (RuntimeException e) {
                message = mMain.getString(R.string.notSaved);
                e.printStackTrace();
            }

            mChanged = true;
            mHandler.obtainMessage(1, message).sendToTarget();
            // Cleared last, so a new save can begin only after this one has posted its toast.
            mSaving = false;
        }

    }

    /**
     * Returning false leaves every touch unconsumed. It is installed whenever no photo is loaded.
     */
    private class ImageViewNullListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    }
}
