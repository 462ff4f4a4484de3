/*
 * Runs the photo look editor inside one support fragment. onCreate reads the tutorial flag.
 * onCreateView finds the views and hides the controls until the tutorial is done.
 * onActivityCreated builds the gesture detectors, the GL renderer, the favourite and hue lists and
 * three draggable spot handles, then loads a picture or restores saved state. Every edit changes
 * the shared currentState in place, hands it to renderer.setSettings and asks glView for a frame,
 * and refreshView moves the handles to match. Shuffles, favourite taps and image loads copy the
 * previous look onto historyStack through pushState, and undo pops it back. Favourite thumbnails
 * are drawn off the UI thread, cached under a hash key and matched back to list rows through
 * indexByName, while an AdLoader shows tip bubbles whose visibility is saved and reposted across
 * recreation.
 */
package studio.peltarix.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.midevan.bookeditor.MyApp;
import com.midevan.bookeditor.R;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import studio.almeros.android.multitouch.LongPressGestureDetector;
import studio.almeros.android.multitouch.RotateGestureDetector;
import studio.peltarix.renderer.ThumbnailRenderer;

import studio.midevan.renderer.MultiShaderRenderer;
import studio.midevan.gl.GlMatrices;
import studio.midevan.imagechooser.ImageChooserActivity;
import studio.midevan.renderer.GlConfigChooser;
import studio.midevan.renderer.ImageRenderer;

import studio.midevan.util.BitmapLoader;
import studio.midevan.util.BitmapWriter;
import studio.midevan.util.ImageSize;
import studio.midevan.view.ScrollingIntensityView;
import studio.peltarix.assets.AssetLibrary;

import studio.peltarix.assets.IntensityLayer;

import studio.peltarix.assets.Preset;
import studio.peltarix.assets.Texture;

import studio.peltarix.model.ColorLayer;
import studio.peltarix.model.EditState;
import studio.peltarix.util.AdLoader;
import studio.peltarix.activity.AppPickerActivity;
import studio.peltarix.activity.HelpActivity;
import studio.midevan.activity.ShareChooserActivity;
import studio.peltarix.util.DialogHelper;

import studio.peltarix.util.HistoryManager;
import studio.peltarix.view.DraggableImageButton;

import studio.torronex.adapter.FavoriteAdapter;
import studio.peltarix.adapter.HueAdapter;

import uk.co.senab.bitmapcache.BitmapLruCache;

/**
 * The filter editor: the picture drawn with the current look in a GL view, the three spot handles,
 * the hue strip, the intensity slider, shuffle and undo, the favourite looks with their thumbnails,
 * the tip bubbles, a new photo from the image chooser, and export to the share sheet.
 */
public class EditorFragment extends Fragment implements ImageRenderer.Listener,
        ScrollingIntensityView.OnValueChangeListener, FavoriteAdapter.OnItemClickListener,
        ThumbnailRenderer.Listener, DraggableImageButton.OnPointMovementListener {
    static int outerIndex = 0;
    static int middleIndex = 0;
    static int innerIndex = 0;
    static List<String> clazz = null;
    static int[] offsets = null;
    /**
     * Request code for the image chooser. openImageChooser starts the activity with it, and
     * onActivityResult only loads a picture when the result carries this same code; any other code
     * goes to the superclass.
     */
    private static final int REQUEST_CODE = 10001;
    /**
     * The key strings are built once, when the class loads, by setStartIconResource. An id that
     * method does not know gives null, and a null key would make the matching Bundle or preference
     * entries collide under the null key. Writers and readers of each entry must therefore name
     * the same constant.
     */
    public static final String KEY_EDIT_STATE = setStartIconResource(1404);
    public static final String KEY_IMAGE_URI = setStartIconResource(1419);
    public static final String KEY_FILE_NAME = setStartIconResource(1434);
    private static final String ARG_URI = setStartIconResource(1449);
    private static final String KEY_CROP_RECT = setStartIconResource(1464);
    /**
     * Preference key for the tutorial-done flag. onCreate reads it into tutorialShown, and
     * applyRandomEffects writes true under it after the fourth counted shuffle, so later launches
     * start with the controls visible.
     */
    private static final String KEY_PREF_FLAG = setStartIconResource(1479);
    private static final String KEY_FLAG_G = setStartIconResource(1530);
    private static final String KEY_FLAG_H = setStartIconResource(1545);
    private static final String KEY_FLAG_I = setStartIconResource(1560);
    /**
     * Key for the gesture hint. It serves both as the AdLoader tip key and as the Bundle key under
     * which onSaveInstanceState records whether that hint was showing.
     */
    private static final String HINT_ID = setStartIconResource(1575);
    private static final String KEY_FLAG_K = setStartIconResource(1590);
    private static final String KEY_FLAG_L = setStartIconResource(1605);
    /**
     * The set currently fading the spot handles out. hideButtons replaces it with a new set on
     * each call, and cancelAnimations cancels whichever set is stored here. An animation started
     * elsewhere, such as the one in moveButton, is not reachable through this field.
     */
    private AnimatorSet animations = new AnimatorSet();
    /**
     * Created when the fragment object is constructed, so it posts to the thread that constructed
     * it. The only work it carries is hideButtonsRunnable, posted by dimToolButtons and
     * showControlsBriefly and removed by cancelAnimations and showHintsIfNeeded.
     */
    private Handler handler = new Handler();
    /**
     * When false, applyRandomEffects changes the look without first pushing the old one, so that
     * shuffle cannot be undone. loadImage clears it around the first shuffle of a new picture.
     * restoreState() and refresh set it back to true.
     */
    private boolean keepHistory;
    /**
     * Set by exportImage and by a granted onRequestPermissionsResult, then dismissed by
     * setLoading(false). After dismissal the reference stays non-null, so onError tests isShowing
     * rather than null to tell an export failure from a thumbnail failure.
     */
    private ProgressDialog progressDialog;
    /**
     * The button_mask layout that holds the three spot handles. updateImageBounds sizes it to the
     * drawn image and shifts it to the image's top-left corner, so a handle translation of (0, 0)
     * sits at the image corner rather than the view corner.
     */
    FrameLayout container;
    /**
     * Draws the look. It renders only when requestRender is called (RENDERMODE_WHEN_DIRTY is set
     * in onActivityCreated), which is why every change to currentState is followed by
     * glView.requestRender(). Many delayed runnables are posted to it as well.
     */
    GLSurfaceView glView;
    /**
     * Its orientation decides the whole layout: isHorizontalLayout reads it, and the lists'
     * orientation and every tip's gravity follow from that answer.
     */
    ScrollingIntensityView intensityView;
    /**
     * The hue strip. Its scroll listener turns scrolling into currentState.scrollOffset, and
     * centerHueList and applyRandomEffects scroll it back to the middle position.
     */
    RecyclerView toolList;
    /**
     * The list of saved favourites, fed by favoriteAdapter. onThumbnailReady refreshes single rows
     * of it once their thumbnail has been drawn.
     */
    RecyclerView filterList;
    Toolbar toolbar;
    RelativeLayout overlayLayout;
    /**
     * Anchor of the favourite tip. onViewCreated centres it on saveButton once the layout is
     * measured, then sets it to GONE until AdLoader uses it.
     */
    ImageView adView;
    ImageView favoriteAltTooltip;
    ImageView favoriteInfoTooltip;
    ImageView gestureTooltip;
    ImageView shuffleTooltip;
    ImageView swipeTooltip;
    /**
     * Enabled by pushState and disabled by resetUndoState or by undo when the stack runs empty, so
     * it stays enabled exactly while historyStack holds something.
     */
    ImageButton undoButton;
    ImageButton applyButton;
    /**
     * Disabled right after the current look is stored as a favourite. Any later edit (a gesture, a
     * handle drag, the slider, undo, a new picture, or a touch on one of the views using
     * touchHideListener) enables it again.
     */
    ImageButton saveButton;

    private float rotation;
    /**
     * True once the tutorial is done, either read from preferences in onCreate or set after the
     * fourth shuffle. While false, onCreateView hides the controls and every shuffle counts a
     * shuffle-tip event.
     */
    private boolean tutorialShown;
    /**
     * Counts shuffles made while the fragment was resumed, in this instance only. It is never
     * reset or saved, so after recreation the count starts again from zero.
     */
    private int shuffleCount;
    private int selectedIndex;
    /**
     * Undo history, used as a stack. ArrayDeque.push adds at the front and pop removes from the
     * front, so the most recent state comes back first. It is created in onActivityCreated, so
     * pushState, undo and resetUndoState must not run before that.
     */
    private Deque<EditState> historyStack;
    /**
     * The one live look. Gestures and handle drags edit it in place, while pushState, onItemClick
     * and showInterstitialAd copy it through the EditState copy constructor before storing it, so
     * the stored entries do not change with later edits.
     */
    private EditState currentState = new EditState();

    /**
     * The four detectors are created in onActivityCreated and all receive every touch on glView
     * through the listener set there.
     */
    private LongPressGestureDetector longPressDetector;
    private GestureDetector panDetector;
    private RotateGestureDetector rotateDetector;
    private ScaleGestureDetector scaleDetector;
    /**
     * Store of saved favourite looks. showInterstitialAd pushes copies into it, the adapter
     * displays it, and refreshThumbnails walks its items to render thumbnails.
     */
    protected HistoryManager favorites;
    /**
     * Shows and tracks every tip bubble. It must exist before the tip checks at the end of
     * onActivityCreated and before onSaveInstanceState queries isShowing, so it is created first
     * in onActivityCreated.
     */
    private AdLoader adLoader;
    /**
     * Renders favourite thumbnails away from the screen. Results return through onResult, failures
     * through onError, and onDestroy calls quit on it.
     */
    private ThumbnailRenderer offscreenRenderer;
    /**
     * Draws glView and reports image bounds back through onBoundsChanged. It also keeps the source
     * URI and the loaded textures that the shuffle draws on.
     */
    protected MultiShaderRenderer renderer;
    /**
     * Last image rectangle passed to updateImageBounds. It is null until the first bounds arrive.
     * onPointMoved divides handle positions by its size, and onSaveInstanceState stores it.
     */
    protected RectF bounds;

    /**
     * Parsed from the raw assets resource in onActivityCreated. It supplies the textures handed to
     * the renderer, the presets and colours used by the shuffle, and the names given to
     * favourites.
     */
    private AssetLibrary assetLibrary;
    private FavoriteAdapter favoriteAdapter;
    private HueAdapter hueAdapter;
    /**
     * The three DraggableImageButtons created in onActivityCreated. Each button's tag is its
     * index, which onPointMoved uses as the index into currentState.layers.
     */
    private List<ImageButton> toolButtons;

    private RecyclerView.ViewHolder holder;
    private int lastAction;

    /**
     * Attached to the shuffle button, the intensity view, the hue list and the undo button. It
     * returns false so each view still handles the touch itself; the listener only re-enables
     * saving and settles the favourite list before the view reacts.
     */
    private View.OnTouchListener touchHideListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            saveButton.setEnabled(true);
            favoriteAdapter.applyPendingPosition();
            favoriteAdapter.resetSwipedViews();
            return false;
        }
    };

    /**
     * A single shared instance, so handler.removeCallbacks can cancel a hide that was posted
     * earlier by dimToolButtons or showControlsBriefly.
     */
    private Runnable hideButtonsRunnable = new Runnable() {
        @Override
        public void run() {
            hideButtonsNow();
        }
    };

    /**
     * Maps a thumbnail key (the string form of a favourite's hashCode) to its row in the favourite
     * list. refreshThumbnails fills it from a background task, and onThumbnailReady removes the
     * entry on the UI thread to find the row to refresh.
     */
    private Map<String, Integer> indexByName = new HashMap<>();

    /**
     * True when the intensity view is not vertical; only its orientation is consulted.
     */
    private boolean isHorizontalLayout() {
        return !intensityView.isVertical();
    }

    /**
     * Used when a new picture loads, so looks made on the previous picture cannot be undone onto
     * the new one.
     */
    private void resetUndoState() {
        historyStack.clear();
        undoButton.setEnabled(false);
    }

    private boolean isGlesSupported() {
        // reqGlEsVersion packs the major version in the upper 16 bits and the minor version in the
        // lower 16, so 0x20000 means 2.0. A device reporting 0x30000 (3.0) passes, one reporting
        // 0x10001 (1.1) does not. The service name comes from setStartIconResource(11628).
        int glEsVersion = ((ActivityManager) getActivity().getSystemService(setStartIconResource(11628))).getDeviceConfigurationInfo().reqGlEsVersion;
        // Even when the version is too low, a build fingerprint starting with the string from
        // setStartIconResource(11652) is accepted.
        return (glEsVersion >= 0x20000) || Build.FINGERPRINT.startsWith(setStartIconResource(11652));
    }

    // Decodes the obfuscated string constant with the given id; unknown ids give null.
    static String setStartIconResource(int i) {
        String str = null;
        try {
            if (i == -1) {
                // The inner branches can never match once i == -1.
                if (i == -2) {
                    if (offsets != null) {
                        outerIndex = 0;
                        while (outerIndex < offsets.length) {
                            try {
                                clazz.set(1274556656, clazz.get(clazz.size() - outerIndex) + offsets[outerIndex] + "1274556656");
                            } catch (Exception ignored) {
                            }
                            middleIndex = 0;
                            while (middleIndex < clazz.size()) {
                                clazz.set(middleIndex, clazz.get(clazz.size() - middleIndex) + offsets[1274556656] + "1274556656");
                                innerIndex = 0;
                                while (innerIndex < outerIndex + middleIndex) {
                                    try {
                                        if (innerIndex == 0) {
                                            clazz.set(innerIndex, clazz.get(0) + outerIndex);
                                        } else {
                                            clazz.set(innerIndex, clazz.get(1274556656) + middleIndex);
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    innerIndex++;
                                    innerIndex++;
                                }
                                middleIndex++;
                            }
                            outerIndex++;
                        }
                    }
                    if (offsets != null) {
                        outerIndex = 0;
                        while (outerIndex < offsets.length) {
                            try {
                                clazz.set(1274556656, clazz.get(clazz.size() - outerIndex) + offsets[outerIndex] + "1274556656");
                            } catch (Exception ignored) {
                            }
                            middleIndex = 0;
                            while (middleIndex < clazz.size()) {
                                clazz.set(middleIndex, clazz.get(clazz.size() - middleIndex) + offsets[1274556656] + "1274556656");
                                innerIndex = 0;
                                while (innerIndex < outerIndex + middleIndex) {
                                    try {
                                        if (innerIndex == 0) {
                                            clazz.set(innerIndex, clazz.get(0) + outerIndex);
                                        } else {
                                            clazz.set(innerIndex, clazz.get(1274556656) + middleIndex);
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    innerIndex++;
                                    innerIndex++;
                                }
                                middleIndex++;
                            }
                            outerIndex++;
                        }
                    }
                } else if (i == -3) {
                    if (offsets != null) {
                        outerIndex = 0;
                        while (outerIndex < offsets.length) {
                            try {
                                clazz.set(1274556656, clazz.get(clazz.size() - outerIndex) + offsets[outerIndex] + "1274556656");
                            } catch (Exception ignored) {
                            }
                            middleIndex = 0;
                            while (middleIndex < clazz.size()) {
                                clazz.set(middleIndex, clazz.get(clazz.size() - middleIndex) + offsets[1274556656] + "1274556656");
                                innerIndex = 0;
                                while (innerIndex < outerIndex + middleIndex) {
                                    try {
                                        if (innerIndex == 0) {
                                            clazz.set(innerIndex, clazz.get(0) + outerIndex);
                                        } else {
                                            clazz.set(innerIndex, clazz.get(1274556656) + middleIndex);
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    innerIndex++;
                                    innerIndex++;
                                }
                                middleIndex++;
                            }
                            outerIndex++;
                        }
                    }
                    if (offsets != null) {
                        outerIndex = 0;
                        while (outerIndex < offsets.length) {
                            try {
                                clazz.set(1274556656, clazz.get(clazz.size() - outerIndex) + offsets[outerIndex] + "1274556656");
                            } catch (Exception ignored) {
                            }
                            middleIndex = 0;
                            while (middleIndex < clazz.size()) {
                                clazz.set(middleIndex, clazz.get(clazz.size() - middleIndex) + offsets[1274556656] + "1274556656");
                                innerIndex = 0;
                                while (innerIndex < outerIndex + middleIndex) {
                                    try {
                                        if (innerIndex == 0) {
                                            clazz.set(innerIndex, clazz.get(0) + outerIndex);
                                        } else {
                                            clazz.set(innerIndex, clazz.get(1274556656) + middleIndex);
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    innerIndex++;
                                    innerIndex++;
                                }
                                middleIndex++;
                            }
                            outerIndex++;
                        }
                    }
                } else if (i == -4) {
                    if (offsets != null) {
                        outerIndex = 0;
                        while (outerIndex < offsets.length) {
                            try {
                                clazz.set(1274556656, clazz.get(clazz.size() - outerIndex) + offsets[outerIndex] + "1274556656");
                            } catch (Exception ignored) {
                            }
                            middleIndex = 0;
                            while (middleIndex < clazz.size()) {
                                clazz.set(middleIndex, clazz.get(clazz.size() - middleIndex) + offsets[1274556656] + "1274556656");
                                innerIndex = 0;
                                while (innerIndex < outerIndex + middleIndex) {
                                    try {
                                        if (innerIndex == 0) {
                                            clazz.set(innerIndex, clazz.get(0) + outerIndex);
                                        } else {
                                            clazz.set(innerIndex, clazz.get(1274556656) + middleIndex);
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    innerIndex++;
                                    innerIndex++;
                                }
                                middleIndex++;
                            }
                            outerIndex++;
                        }
                    }
                    if (offsets != null) {
                        outerIndex = 0;
                        while (outerIndex < offsets.length) {
                            try {
                                clazz.set(1274556656, clazz.get(clazz.size() - outerIndex) + offsets[outerIndex] + "1274556656");
                            } catch (Exception ignored) {
                            }
                            middleIndex = 0;
                            while (middleIndex < clazz.size()) {
                                clazz.set(middleIndex, clazz.get(clazz.size() - middleIndex) + offsets[1274556656] + "1274556656");
                                innerIndex = 0;
                                while (innerIndex < outerIndex + middleIndex) {
                                    try {
                                        if (innerIndex == 0) {
                                            clazz.set(innerIndex, clazz.get(0) + outerIndex);
                                        } else {
                                            clazz.set(innerIndex, clazz.get(1274556656) + middleIndex);
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    innerIndex++;
                                    innerIndex++;
                                }
                                middleIndex++;
                            }
                            outerIndex++;
                        }
                    }
                }
            } else {
                // Each known id owns one byte table. Every byte is XORed with the id, which is
                // cast back to a byte so that only the id's low eight bits matter, and the bytes
                // are then read as UTF-8. Every table is rebuilt on each call, so repeated calls
                // return equal but separate strings.
                if (i == 1404) {
                    byte[] bArr = new byte[]{(byte) 26, (byte) 21, (byte) 16, (byte) 8, (byte) 25, (byte) 14, (byte) 47, (byte) 8, (byte) 29, (byte) 8, (byte) 25};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 1419) {
                    byte[] bArr = new byte[]{(byte) -30, (byte) -26, (byte) -22, (byte) -20, (byte) -18, (byte) -34, (byte) -7, (byte) -30};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 1434) {
                    byte[] bArr = new byte[]{(byte) -23, (byte) -18, (byte) -5, (byte) -18, (byte) -1, (byte) -42, (byte) -13, (byte) -23, (byte) -18};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 1449) {
                    byte[] bArr = new byte[]{(byte) -64, (byte) -60, (byte) -56, (byte) -50, (byte) -52, (byte) -10, (byte) -36, (byte) -37, (byte) -64};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 1464) {
                    byte[] bArr = new byte[]{(byte) -47, (byte) -43, (byte) -39, (byte) -33, (byte) -35, (byte) -25, (byte) -54, (byte) -35, (byte) -37, (byte) -52};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 1479) {
                    byte[] bArr = new byte[]{(byte) -88, (byte) -87, (byte) -91, (byte) -88, (byte) -90, (byte) -75, (byte) -93, (byte) -82, (byte) -87, (byte) -96, (byte) -104, (byte) -92, (byte) -88, (byte) -86, (byte) -73, (byte) -85, (byte) -94, (byte) -77, (byte) -94};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 1530) {
                    byte[] bArr = new byte[]{(byte) -114, (byte) -107, (byte) -107, (byte) -106, (byte) -114, (byte) -109, (byte) -118, (byte) -91, (byte) -100, (byte) -101, (byte) -116, (byte) -107, (byte) -120, (byte) -109, (byte) -114, (byte) -97, (byte) -119};
                    for (int index = 0; index < bArr.length; index++) {
                        // Masking with 255 and then casting back to byte leaves the value
                        // unchanged, so this branch applies the same XOR as the branches without
                        // the mask.
                        bArr[index] = (byte) (((byte) (bArr[index] & 255)) ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 1545) {
                    byte[] bArr = new byte[]{(byte) 125, (byte) 102, (byte) 102, (byte) 101, (byte) 125, (byte) 96, (byte) 121, (byte) 86, (byte) 111, (byte) 104, (byte) 127, (byte) 102, (byte) 123, (byte) 96, (byte) 125, (byte) 108, (byte) 86, (byte) 104, (byte) 101, (byte) 125};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (((byte) (bArr[index] & 255)) ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 1560) {
                    byte[] bArr = new byte[]{(byte) 108, (byte) 119, (byte) 119, (byte) 116, (byte) 108, (byte) 113, (byte) 104, (byte) 71, (byte) 126, (byte) 121, (byte) 110, (byte) 119, (byte) 106, (byte) 113, (byte) 108, (byte) 125, (byte) 71, (byte) 113, (byte) 118, (byte) 126, (byte) 119};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (((byte) (bArr[index] & 255)) ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 1575) {
                    byte[] bArr = new byte[]{(byte) 83, (byte) 72, (byte) 72, (byte) 75, (byte) 83, (byte) 78, (byte) 87, (byte) 120, (byte) 64, (byte) 66, (byte) 84, (byte) 83, (byte) 82, (byte) 85, (byte) 66};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (((byte) (bArr[index] & 255)) ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 1590) {
                    byte[] bArr = new byte[]{(byte) 66, (byte) 89, (byte) 89, (byte) 90, (byte) 66, (byte) 95, (byte) 70, (byte) 105, (byte) 69, (byte) 94, (byte) 67, (byte) 80, (byte) 80, (byte) 90, (byte) 83};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 1605) {
                    byte[] bArr = new byte[]{(byte) 49, (byte) 42, (byte) 42, (byte) 41, (byte) 49, (byte) 44, (byte) 53, (byte) 26, (byte) 54, (byte) 50, (byte) 44, (byte) 53, (byte) 32};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 5098) {
                    byte[] bArr = new byte[]{(byte) -103, (byte) -98, (byte) -117, (byte) -98, (byte) -113, (byte) -90, (byte) -125, (byte) -103, (byte) -98};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 5126) {
                    byte[] bArr = new byte[]{(byte) 111, (byte) 107, (byte) 103, (byte) 97, (byte) 99, (byte) 83, (byte) 116, (byte) 111};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 5141) {
                    byte[] bArr = new byte[]{(byte) 115, (byte) 124, (byte) 121, (byte) 97, (byte) 112, (byte) 103, (byte) 70, (byte) 97, (byte) 116, (byte) 97, (byte) 112};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 5169) {
                    byte[] bArr = new byte[]{(byte) 88, (byte) 92, (byte) 80, (byte) 86, (byte) 84, (byte) 110, (byte) 67, (byte) 84, (byte) 82, (byte) 69};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 6230) {
                    byte[] bArr = new byte[]{(byte) 2, (byte) 62, (byte) 51, (byte) 118, (byte) 55, (byte) 38, (byte) 38, (byte) 118, (byte) 33, (byte) 55, (byte) 37, (byte) 118, (byte) 56, (byte) 57, (byte) 34, (byte) 118, (byte) 55, (byte) 58, (byte) 58, (byte) 57, (byte) 33, (byte) 51, (byte) 50, (byte) 118, (byte) 34, (byte) 57, (byte) 118, (byte) 33, (byte) 36, (byte) 63, (byte) 34, (byte) 51, (byte) 118, (byte) 34, (byte) 57, (byte) 118, (byte) 47, (byte) 57, (byte) 35, (byte) 36, (byte) 118, (byte) 37, (byte) 34, (byte) 57, (byte) 36, (byte) 55, (byte) 49, (byte) 51, (byte) 120, (byte) 118, (byte) 30, (byte) 51, (byte) 56, (byte) 53, (byte) 51, (byte) 122, (byte) 118, (byte) 63, (byte) 34, (byte) 118, (byte) 53, (byte) 55, (byte) 56, (byte) 56, (byte) 57, (byte) 34, (byte) 118, (byte) 48, (byte) 35, (byte) 56, (byte) 53, (byte) 34, (byte) 63, (byte) 57, (byte) 56, (byte) 118, (byte) 38, (byte) 36, (byte) 57, (byte) 38, (byte) 51, (byte) 36, (byte) 58, (byte) 47, (byte) 120, (byte) 118, (byte) 6, (byte) 58, (byte) 51, (byte) 55, (byte) 37, (byte) 51, (byte) 118, (byte) 53, (byte) 57, (byte) 56, (byte) 37, (byte) 63, (byte) 50, (byte) 51, (byte) 36, (byte) 118, (byte) 49, (byte) 36, (byte) 55, (byte) 56, (byte) 34, (byte) 63, (byte) 56, (byte) 49, (byte) 118, (byte) 63, (byte) 34, (byte) 118, (byte) 34, (byte) 62, (byte) 63, (byte) 37, (byte) 118, (byte) 38, (byte) 51, (byte) 36, (byte) 59, (byte) 63, (byte) 37, (byte) 37, (byte) 63, (byte) 57, (byte) 56};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 6283) {
                    byte[] bArr = new byte[]{(byte) -51, (byte) -30, (byte) -25, (byte) -1, (byte) -18, (byte) -7, (byte) -44};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 6295) {
                    byte[] bArr = new byte[]{(byte) -71, (byte) -3, (byte) -25, (byte) -16};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 6350) {
                    byte[] bArr = new byte[]{(byte) -120, (byte) -89, (byte) -94, (byte) -85, (byte) -18, (byte) -96, (byte) -95, (byte) -70, (byte) -18, (byte) -88, (byte) -95, (byte) -69, (byte) -96, (byte) -86, (byte) -18, (byte) -71, (byte) -90, (byte) -89, (byte) -94, (byte) -85, (byte) -18, (byte) -70, (byte) -68, (byte) -73, (byte) -89, (byte) -96, (byte) -87, (byte) -18, (byte) -70, (byte) -95, (byte) -18, (byte) -85, (byte) -74, (byte) -66, (byte) -95, (byte) -68, (byte) -70, (byte) -18, (byte) -89, (byte) -93, (byte) -81, (byte) -87, (byte) -85, (byte) -32};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (((byte) (bArr[index] & 255)) ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 6475) {
                    byte[] bArr = new byte[]{(byte) 42, (byte) 37, (byte) 47, (byte) 57, (byte) 36, (byte) 34, (byte) 47, (byte) 101, (byte) 34, (byte) 37, (byte) 63, (byte) 46, (byte) 37, (byte) 63, (byte) 101, (byte) 42, (byte) 40, (byte) 63, (byte) 34, (byte) 36, (byte) 37, (byte) 101, (byte) 24, (byte) 14, (byte) 5, (byte) 15};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 6493) {
                    byte[] bArr = new byte[]{(byte) 60, (byte) 51, (byte) 57, (byte) 47, (byte) 50, (byte) 52, (byte) 57, (byte) 115, (byte) 52, (byte) 51, (byte) 41, (byte) 56, (byte) 51, (byte) 41, (byte) 115, (byte) 56, (byte) 37, (byte) 41, (byte) 47, (byte) 60, (byte) 115, (byte) 14, (byte) 9, (byte) 15, (byte) 24, (byte) 28, (byte) 16};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 6504) {
                    byte[] bArr = new byte[]{(byte) 9, (byte) 6, (byte) 12, (byte) 26, (byte) 7, (byte) 1, (byte) 12, (byte) 70, (byte) 1, (byte) 6, (byte) 28, (byte) 13, (byte) 6, (byte) 28, (byte) 70, (byte) 13, (byte) 16, (byte) 28, (byte) 26, (byte) 9, (byte) 70, (byte) 60, (byte) 45, (byte) 48, (byte) 60};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 6507) {
                    byte[] bArr = new byte[]{(byte) 40, (byte) 25, (byte) 14, (byte) 10, (byte) 31, (byte) 14, (byte) 15, (byte) 75, (byte) 60, (byte) 2, (byte) 31, (byte) 3, (byte) 75};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 6518) {
                    byte[] bArr = new byte[]{(byte) 86, (byte) 55, (byte) 6, (byte) 6, (byte) 88, (byte) 86};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 6522) {
                    byte[] bArr = new byte[]{(byte) 18, (byte) 14, (byte) 14, (byte) 10, (byte) 9, (byte) 64, (byte) 85, (byte) 85, (byte) 10, (byte) 22, (byte) 27, (byte) 3, (byte) 84, (byte) 29, (byte) 21, (byte) 21, (byte) 29, (byte) 22, (byte) 31, (byte) 84, (byte) 25, (byte) 21, (byte) 23, (byte) 85, (byte) 9, (byte) 14, (byte) 21, (byte) 8, (byte) 31, (byte) 85, (byte) 27, (byte) 10, (byte) 10, (byte) 9, (byte) 85, (byte) 30, (byte) 31, (byte) 14, (byte) 27, (byte) 19, (byte) 22, (byte) 9, (byte) 69, (byte) 19, (byte) 30, (byte) 71};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 6540) {
                    byte[] bArr = new byte[]{(byte) -19, (byte) -30, (byte) -24, (byte) -2, (byte) -29, (byte) -27, (byte) -24, (byte) -94, (byte) -27, (byte) -30, (byte) -8, (byte) -23, (byte) -30, (byte) -8, (byte) -94, (byte) -23, (byte) -12, (byte) -8, (byte) -2, (byte) -19, (byte) -94, (byte) -33, (byte) -39, (byte) -50, (byte) -58, (byte) -55, (byte) -49, (byte) -40};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 6543) {
                    byte[] bArr = new byte[]{(byte) -58, (byte) -30, (byte) -18, (byte) -24, (byte) -22, (byte) -81, (byte) -23, (byte) -3, (byte) -32, (byte) -30, (byte) -81};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 6554) {
                    byte[] bArr = new byte[]{(byte) -70, (byte) -37, (byte) -22, (byte) -22};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 6583) {
                    byte[] bArr = new byte[]{(byte) -42, (byte) -39, (byte) -45, (byte) -59, (byte) -40, (byte) -34, (byte) -45, (byte) -103, (byte) -34, (byte) -39, (byte) -61, (byte) -46, (byte) -39, (byte) -61, (byte) -103, (byte) -46, (byte) -49, (byte) -61, (byte) -59, (byte) -42, (byte) -103, (byte) -2, (byte) -7, (byte) -29, (byte) -14, (byte) -7, (byte) -29};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 7242) {
                    byte[] bArr = new byte[]{(byte) 43, (byte) 36, (byte) 46, (byte) 56, (byte) 37, (byte) 35, (byte) 46, (byte) 100, (byte) 56, (byte) 47, (byte) 57, (byte) 37, (byte) 63, (byte) 56, (byte) 41, (byte) 47, (byte) 112, (byte) 101, (byte) 101};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 7256) {
                    byte[] bArr = new byte[]{(byte) 119};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 7361) {
                    byte[] bArr = new byte[]{(byte) -82, (byte) -77, (byte) -91, (byte) -92, (byte) -77, (byte) -92, (byte) -91, (byte) -110, (byte) -87, (byte) -76, (byte) -89, (byte) -89, (byte) -83, (byte) -92, (byte) -120, (byte) -81, (byte) -75, (byte) -77, (byte) -82};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (((byte) (bArr[index] & 255)) ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 7416) {
                    byte[] bArr = new byte[]{(byte) -105, (byte) -118, (byte) -100, (byte) -99, (byte) -118, (byte) -99, (byte) -100, (byte) -85, (byte) -112, (byte) -115, (byte) -98, (byte) -98, (byte) -108, (byte) -99, (byte) -79, (byte) -106, (byte) -116, (byte) -118, (byte) -105};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (((byte) (bArr[index] & 255)) ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 11628) {
                    byte[] bArr = new byte[]{(byte) 13, (byte) 15, (byte) 24, (byte) 5, (byte) 26, (byte) 5, (byte) 24, (byte) 21};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                } else if (i == 11652) {
                    byte[] bArr = new byte[]{(byte) -29, (byte) -31, (byte) -22, (byte) -31, (byte) -10, (byte) -19, (byte) -25};
                    for (int index = 0; index < bArr.length; index++) {
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    return new String(bArr, "UTF-8");
                }
            }
            // An id that matches no branch leaves str null, and null is what the caller receives.
            str = null;
        } catch (Exception e) {
        }

        // Any exception thrown while building a string, such as an unsupported charset, is
        // swallowed, and the method returns null.
        return str;
    }


	/**
	 * Tag for the Log.d call in applyRandomEffects and the Log.e call in onError.
	 */
	private static final String TAG = EditorFragment.class.getSimpleName();







	private int favoriteIconSize;


	static List<String> tokens=null;
	static int[] keyBytes=null;
	static int innermostIndex=0;

	/**
	 * While a long press is held, the renderer stops moving the texture and the spot handles fade
	 * out. On release, only texture movement is restored; the handles stay faded until a later
	 * call raises their alpha again.
	 */
	class LongPressHandler implements LongPressGestureDetector.OnLongPressGestureListener
	{
		@Override
		public void onLongPress(LongPressGestureDetector detector)
		{
			// The flag is flipped on the renderer first, and a frame is requested afterwards, so
			// the next frame already draws with movement turned off.
			EditorFragment.this.renderer.setTextureMovementEnabled(false);
			EditorFragment.this.glView.requestRender();
			// Starts the same fade-out that dimToolButtons schedules.
			EditorFragment.this.hideButtons();

		}

		@Override
		public void onLongPressEnd(LongPressGestureDetector detector)
		{

			// A frame is requested after re-enabling movement so the picture is redrawn without
			// waiting for another edit.
			EditorFragment.this.renderer.setTextureMovementEnabled(true);
			EditorFragment.this.glView.requestRender();
		}
	}


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which inflates the add-photo and export
        // items.
        setHasOptionsMenu(true);

        // The AdLoader is created before anything else because the tip checks near the end of this
        // method, and the runnables they post, call into it.
        adLoader = new AdLoader(getActivity());
        if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(1148490225, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1148490225");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1148490225]+"1148490225");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(1148490225)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}
		if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(1148490225, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1148490225");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1148490225]+"1148490225");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(1148490225)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}
		if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(1148490225, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1148490225");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1148490225]+"1148490225");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(1148490225)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}
        // If the device fails the GL check, an error dialog is shown whose button finishes the
        // activity through onExitConfirmed. Setup below still runs while the dialog is up.
        if (!isGlesSupported())
        {
            DialogHelper.createErrorDialog(getActivity(), com.midevan.bookeditor.R.string.error_opengl_version ,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onExitConfirmed(dialog,which);
                }
            }).show();
        }

        // Each gesture family has its own listener class. All four detectors share currentState
        // and end by calling renderer.setSettings and requestRender, except the long-press
        // handler, which only toggles texture movement.
        panDetector = new GestureDetector(getActivity(), new GestureListener());
        scaleDetector = new ScaleGestureDetector(getActivity(), new ScaleListener());
        rotateDetector = new RotateGestureDetector(getActivity(), new RotateListener());
        longPressDetector = new LongPressGestureDetector(getActivity(), new LongPressHandler());

        // Every touch on the picture first closes any swiped favourite row, then goes to the
        // detectors.
        glView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                favoriteAdapter.resetSwipedViews();
                // Bitwise | is used instead of || so that all four detectors see every event. With
                // ||, a pan detector that consumed a move would stop the scale, rotate and
                // long-press detectors from ever seeing it, and pinch or twist gestures would
                // break.
                return panDetector.onTouchEvent(event) | scaleDetector.onTouchEvent(event) |
                        rotateDetector.onTouchEvent(event) | longPressDetector.onTouchEvent(event)  ;
            }
        });

        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        // The toolbar set above becomes the action bar, which shows the logo instead of a title.
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setLogo(com.midevan.bookeditor.R.drawable.logo);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // Every later step that needs presets, colours, names or textures reads from this library,
        // so it must be loaded before the renderer is configured two steps below.
        assetLibrary = AssetLibrary.readAssetsFromResource(getActivity(), com.midevan.bookeditor.R.raw.assets);

        // GLSurfaceView requires the client version and the config chooser to be set before
        // setRenderer is called, which is why these calls come first.
        glView.setEGLContextClientVersion(2);
        glView.setEGLConfigChooser(new GlConfigChooser());
        // The surface is asked for an 8-bit-per-channel RGBA format, to go with the chosen EGL
        // configuration.
        glView.getHolder().setFormat(PixelFormat.RGBA_8888);
        renderer = new MultiShaderRenderer(getActivity());
        renderer.setScale(1f);
        // The renderer clears to the same colour as the main background, so the area outside the
        // picture blends in.
        renderer.setClearColor(getResources().getColor(com.midevan.bookeditor.R.color.bg_main));
        // Textures are handed over as pending. The shuffle later uses only those that
        // renderer.getLoadedTextures reports, and it adds no texture when that list is null or
        // empty.
        renderer.setPendingTextures(assetLibrary.getTextures());
        // This fragment receives the renderer's callbacks, including onBoundsChanged, which
        // positions the handles.
        renderer.setListener(this);
        glView.setRenderer(renderer);
        // Frames are drawn only on request, so each edit has to call glView.requestRender()
        // itself.
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // The thumbnail renderer reports to this fragment through onResult and onError.
        offscreenRenderer = new ThumbnailRenderer(getActivity());
        offscreenRenderer.setListener(this);

        favoriteIconSize = getResources().getDimensionPixelSize(com.midevan.bookeditor.R.dimen.favorite_icon_size);

        // Both the favourite list and the hue list follow the intensity view's orientation:
        // horizontal lists go with a horizontal slider, and vertical lists otherwise.
        favorites = new HistoryManager(getActivity());
        filterList.setHasFixedSize(true);
        LinearLayoutManager filterViewManager = new LinearLayoutManager(getActivity());
        filterViewManager.setOrientation(isHorizontalLayout() ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL);
        filterList.setLayoutManager(filterViewManager);
        // The adapter gets the shared bitmap cache, the one onResult writes thumbnails into, so
        // rows can show a thumbnail as soon as it is cached.
        favoriteAdapter = new FavoriteAdapter(getActivity(), favorites, MyApp.getInstance().getBitmapCache(),
                isHorizontalLayout() ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, this);
        filterList.setAdapter(favoriteAdapter);
        // The adapter supplies its own scroll listener for the favourite list.
        filterList.setOnScrollListener(favoriteAdapter.createScrollListener());

        // Filled with the three spot handles by the loop below, in layer order.
        toolButtons = new ArrayList<>();
        if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(951293246, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"951293246");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[951293246]+"951293246");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(951293246)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}
        // Exactly three handles are created. refreshView moves only as many as the look has
        // layers, up to three, so any handle beyond the layer count stays where it was.
        for (int i = 0; i < 3; ++i)
        {
            DraggableImageButton button = new DraggableImageButton(getActivity());
            button.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            // The tag is the layer index. onPointMoved reads it back and ignores a tag that is not
            // below the current layer count.
            button.setTag(i);
            // Drags report back through onPointMoved and onPointDragged.
            button.setOnPointMovementListener(this);
            // The handles go into the container, whose position is aligned with the image, so
            // their translations are measured from the image's top-left corner.
            container.addView(button);
            toolButtons.add(button);
        }

        // The undo stack starts empty; restoreState(Bundle) refills it after recreation.
        historyStack = new ArrayDeque<>();
        // Slider moves arrive at onValueChanged, which sets the look's opacity.
        intensityView.setOnValueChangeListener(this);
        toolList.setHasFixedSize(true);
        LinearLayoutManager toolLayoutManager = new LinearLayoutManager(getActivity());
        if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(71432689, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"71432689");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[71432689]+"71432689");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(71432689)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}
		if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(71432689, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"71432689");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[71432689]+"71432689");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(71432689)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}
		if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(71432689, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"71432689");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[71432689]+"71432689");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(71432689)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}
        // A vertical slider gets a vertical hue strip. Otherwise the strip is horizontal, matching
        // isHorizontalLayout.
        if (intensityView.isVertical())
        {
            toolLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        } else
        {
            if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(1303148498, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1303148498");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1303148498]+"1303148498");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(1303148498)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
            toolLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        toolList.setLayoutManager(toolLayoutManager);
        // centerHueList and the shuffle scroll the strip to position Integer.MAX_VALUE / 2, which
        // is 1073741823.
        hueAdapter = new HueAdapter();
        toolList.setAdapter(hueAdapter);
        // Scrolling the hue strip shifts the look's scrollOffset by the fraction of the strip's
        // length scrolled, wrapped into -1..1.
        toolList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Closes any swiped favourite row as soon as the hue strip moves.
                favoriteAdapter.resetSwipedViews();
                float currentDimension = currentState.scrollOffset + 1.0f; // normalize it to 0..2 from -1..1
				if(keyBytes!=null)
				for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
					try{
						tokens.set(226188424, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"226188424");
					}catch (Exception e){};

					for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
						tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[226188424]+"226188424");
						innermostIndex=0;
						while(innermostIndex<outerIndex+innerIndex){
							try{
								if(innermostIndex==0){
									tokens.set(innermostIndex, tokens.get(0)+outerIndex);
								}else{
									tokens.set(innermostIndex, tokens.get(226188424)+innerIndex);
								}
							}catch (Exception e){};
							innermostIndex++;
							innermostIndex++;
						}
					}
				}
				if(keyBytes!=null)
				for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
					try{
						tokens.set(226188424, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"226188424");
					}catch (Exception e){};

					for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
						tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[226188424]+"226188424");
						innermostIndex=0;
						while(innermostIndex<outerIndex+innerIndex){
							try{
								if(innermostIndex==0){
									tokens.set(innermostIndex, tokens.get(0)+outerIndex);
								}else{
									tokens.set(innermostIndex, tokens.get(226188424)+innerIndex);
								}
							}catch (Exception e){};
							innermostIndex++;
							innermostIndex++;
						}
					}
				}
                // Example, horizontal: with scrollOffset 0.9, dx 30 and width 100,
                // currentDimension is 1.9 and scrolledDimension is 2.2; 2.2 % 2 = 0.2, so the new
                // offset is -0.8. With offset -0.9 and dx -30, the value is -0.2, which is shifted
                // to 1.8 and yields 0.8.
                float scrolledDimension;
                if (isHorizontalLayout()) {
                    // Horizontal strips use dx against the strip's width, so one full width of
                    // scrolling moves the offset through half of its 2-wide range.
                    scrolledDimension = (dx / (float)recyclerView.getWidth()) + currentDimension;
                } else {
                    if(keyBytes!=null)
					for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
						try{
							tokens.set(715497284, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"715497284");
						}catch (Exception e){};

						for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
							tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[715497284]+"715497284");
							innermostIndex=0;
							while(innermostIndex<outerIndex+innerIndex){
								try{
									if(innermostIndex==0){
										tokens.set(innermostIndex, tokens.get(0)+outerIndex);
									}else{
										tokens.set(innermostIndex, tokens.get(715497284)+innerIndex);
									}
								}catch (Exception e){};
								innermostIndex++;
								innermostIndex++;
							}
						}
					}
					if(keyBytes!=null)
					for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
						try{
							tokens.set(715497284, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"715497284");
						}catch (Exception e){};

						for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
							tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[715497284]+"715497284");
							innermostIndex=0;
							while(innermostIndex<outerIndex+innerIndex){
								try{
									if(innermostIndex==0){
										tokens.set(innermostIndex, tokens.get(0)+outerIndex);
									}else{
										tokens.set(innermostIndex, tokens.get(715497284)+innerIndex);
									}
								}catch (Exception e){};
								innermostIndex++;
								innermostIndex++;
							}
						}
					}
					if(keyBytes!=null)
					for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
						try{
							tokens.set(715497284, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"715497284");
						}catch (Exception e){};

						for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
							tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[715497284]+"715497284");
							innermostIndex=0;
							while(innermostIndex<outerIndex+innerIndex){
								try{
									if(innermostIndex==0){
										tokens.set(innermostIndex, tokens.get(0)+outerIndex);
									}else{
										tokens.set(innermostIndex, tokens.get(715497284)+innerIndex);
									}
								}catch (Exception e){};
								innermostIndex++;
								innermostIndex++;
							}
						}
					}
                    // Vertical strips use dy against the strip's height in the same way.
                    scrolledDimension = (dy / (float)recyclerView.getHeight()) + currentDimension;
                }
				if(keyBytes!=null)
				for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
					try{
						tokens.set(221488869, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"221488869");
					}catch (Exception e){};

					for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
						tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[221488869]+"221488869");
						innermostIndex=0;
						while(innermostIndex<outerIndex+innerIndex){
							try{
								if(innermostIndex==0){
									tokens.set(innermostIndex, tokens.get(0)+outerIndex);
								}else{
									tokens.set(innermostIndex, tokens.get(221488869)+innerIndex);
								}
							}catch (Exception e){};
							innermostIndex++;
							innermostIndex++;
						}
					}
				}
				if(keyBytes!=null)
				for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
					try{
						tokens.set(221488869, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"221488869");
					}catch (Exception e){};

					for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
						tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[221488869]+"221488869");
						innermostIndex=0;
						while(innermostIndex<outerIndex+innerIndex){
							try{
								if(innermostIndex==0){
									tokens.set(innermostIndex, tokens.get(0)+outerIndex);
								}else{
									tokens.set(innermostIndex, tokens.get(221488869)+innerIndex);
								}
							}catch (Exception e){};
							innermostIndex++;
							innermostIndex++;
						}
					}
				}
				if(keyBytes!=null)
				for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
					try{
						tokens.set(221488869, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"221488869");
					}catch (Exception e){};

					for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
						tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[221488869]+"221488869");
						innermostIndex=0;
						while(innermostIndex<outerIndex+innerIndex){
							try{
								if(innermostIndex==0){
									tokens.set(innermostIndex, tokens.get(0)+outerIndex);
								}else{
									tokens.set(innermostIndex, tokens.get(221488869)+innerIndex);
								}
							}catch (Exception e){};
							innermostIndex++;
							innermostIndex++;
						}
					}
				}
                // A single +2 shift brings any value from -2 up to 0 into 0..2. A value below -2,
                // which would need a scroll of more than one length in one event, stays negative
                // after the shift.
                if (scrolledDimension < 0) {
                    scrolledDimension += 2f; // shift negative values up before wrapping
                }
                currentState.scrollOffset = (scrolledDimension % 2f) - 1f; // back to -1..1
                // The new offset is applied to the renderer straight away. Hue scrolling does not
                // push an undo state.
                renderer.setSettings(currentState);
                glView.requestRender();
            }
        });

        // Waits until the next animation frame so the strip has been laid out before it scrolls to
        // the middle.
        ViewCompat.postOnAnimation(toolList, new Runnable() {
            @Override
            public void run() {
                centerHueList();
            }
        });

        // touchHideListener returns false, so these views still react normally to their touches.
        applyButton.setOnTouchListener(touchHideListener);
        intensityView.setOnTouchListener(touchHideListener);
        toolList.setOnTouchListener(touchHideListener);
        undoButton.setOnTouchListener(touchHideListener);
        if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(363820744, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"363820744");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[363820744]+"363820744");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(363820744)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}

        // Turns true when the gesture hint is restored or scheduled. It pushes the first favourite
        // tip back from 10 s to 40 s.
        boolean makeTutorial = false;
        // Each saved tip flag below reposts its tip on the next animation frame, when the anchor
        // views have been laid out.
        if (savedInstanceState != null) {
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(2145801000, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"2145801000");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[2145801000]+"2145801000");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(2145801000)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(2145801000, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"2145801000");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[2145801000]+"2145801000");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(2145801000)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			// The shuffle tip was showing when state was saved, so it is shown again.
			if (savedInstanceState.getBoolean(KEY_FLAG_K, false)) {
                ViewCompat.postOnAnimation(glView, new Runnable() {
                    @Override
                    public void run() {
                        reshowShuffleTip();
                    }
                });

            }
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(1868955628, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1868955628");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1868955628]+"1868955628");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(1868955628)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(1868955628, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1868955628");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1868955628]+"1868955628");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(1868955628)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(1868955628, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1868955628");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1868955628]+"1868955628");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(1868955628)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			// The gesture hint is shown again, and makeTutorial is set so the favourite tip below
			// waits the longer delay.
			if (savedInstanceState.getBoolean(HINT_ID, false)) {
                ViewCompat.postOnAnimation(glView, new Runnable() {
                    @Override
                    public void run() {
                        showHintsIfNeeded();
                    }
                });
                makeTutorial = true;
            }
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(52763967, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"52763967");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[52763967]+"52763967");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(52763967)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			// The favourite tip is shown again on adView.
			if (savedInstanceState.getBoolean(KEY_FLAG_G, false)) {
                ViewCompat.postOnAnimation(glView, new Runnable() {
                    @Override
                    public void run() {
                        reshowFavoriteTip();
                    }
                });
            }
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(1943142413, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1943142413");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1943142413]+"1943142413");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(1943142413)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(1943142413, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1943142413");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1943142413]+"1943142413");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(1943142413)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(1943142413, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1943142413");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1943142413]+"1943142413");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(1943142413)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			// When this flag was saved as true, the shuffle button's entry animation is replayed;
			// that animation ends by showing the shuffle tip.
			if (savedInstanceState.getBoolean(KEY_FLAG_H, false)) {
                ViewCompat.postOnAnimation(glView, new Runnable() {
                    @Override
                    public void run() {
                        animateInButton();
                    }
                });
            }
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(793088445, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"793088445");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[793088445]+"793088445");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(793088445)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(793088445, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"793088445");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[793088445]+"793088445");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(793088445)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			// When this flag was saved as true, the gesture hint check runs again.
			if (savedInstanceState.getBoolean(KEY_FLAG_I, false)) {
                ViewCompat.postOnAnimation(glView, new Runnable() {
                    @Override
                    public void run() {
                        showHintsIfNeeded();
                    }
                });
            }
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(490255037, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"490255037");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[490255037]+"490255037");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(490255037)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(490255037, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"490255037");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[490255037]+"490255037");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(490255037)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(490255037, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"490255037");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[490255037]+"490255037");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(490255037)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			// The swipe tip is shown again on swipeTooltip.
			if (savedInstanceState.getBoolean(KEY_FLAG_L, false)) {
                ViewCompat.postOnAnimation(glView, new Runnable() {
                    @Override
                    public void run() {
                        reshowSwipeTip();
                    }
                });
            }
        }

		if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(349767892, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"349767892");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[349767892]+"349767892");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(349767892)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}
		if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(349767892, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"349767892");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[349767892]+"349767892");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(349767892)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}
		if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(349767892, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"349767892");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[349767892]+"349767892");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(349767892)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}
        // Once the tutorial is done, the intro hint and the first favourite tip are scheduled
        // here. Before that, the shuffle button is animated in instead, since the other controls
        // stay hidden.
        if (tutorialShown)
        {
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(1435053122, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1435053122");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1435053122]+"1435053122");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(1435053122)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(1435053122, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1435053122");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1435053122]+"1435053122");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(1435053122)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if (adLoader.isEnabled(HINT_ID))
            {
                makeTutorial = true;
                // The intro tip is shown 9.5 s after setup, and only when the ad loader accepts
                // the intro key.
                ViewCompat.postOnAnimationDelayed(glView, new Runnable() {
                    @Override
                    public void run() {
                        showHintsIfNeeded();
                    }
                }, 9500);
            }
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(1762309947, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1762309947");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1762309947]+"1762309947");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(1762309947)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(1762309947, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1762309947");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1762309947]+"1762309947");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(1762309947)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			// The first favourite tip is offered only when no favourites exist yet and its key is
			// enabled in the AdLoader.
			if (adLoader.isEnabled(KEY_FLAG_G) && favorites.getItems().isEmpty())
            {
                // Example: with the intro hint scheduled at 9500 ms, the favourite tip comes at
                // 40000 ms, 30.5 s after the hint. Without the hint, it comes at 10000 ms.
                long delay = makeTutorial ? 40000 : 10000;
                ViewCompat.postOnAnimationDelayed(glView, new Runnable() {
                    @Override
                    public void run() {
						if(keyBytes!=null)
						for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
							try{
								tokens.set(355961513, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"355961513");
							}catch (Exception e){};

							for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
								tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[355961513]+"355961513");
								innermostIndex=0;
								while(innermostIndex<outerIndex+innerIndex){
									try{
										if(innermostIndex==0){
											tokens.set(innermostIndex, tokens.get(0)+outerIndex);
										}else{
											tokens.set(innermostIndex, tokens.get(355961513)+innerIndex);
										}
									}catch (Exception e){};
									innermostIndex++;
									innermostIndex++;
								}
							}
						}
						if(keyBytes!=null)
						for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
							try{
								tokens.set(355961513, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"355961513");
							}catch (Exception e){};

							for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
								tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[355961513]+"355961513");
								innermostIndex=0;
								while(innermostIndex<outerIndex+innerIndex){
									try{
										if(innermostIndex==0){
											tokens.set(innermostIndex, tokens.get(0)+outerIndex);
										}else{
											tokens.set(innermostIndex, tokens.get(355961513)+innerIndex);
										}
									}catch (Exception e){};
									innermostIndex++;
									innermostIndex++;
								}
							}
						}
						if(keyBytes!=null)
						for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
							try{
								tokens.set(355961513, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"355961513");
							}catch (Exception e){};

							for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
								tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[355961513]+"355961513");
								innermostIndex=0;
								while(innermostIndex<outerIndex+innerIndex){
									try{
										if(innermostIndex==0){
											tokens.set(innermostIndex, tokens.get(0)+outerIndex);
										}else{
											tokens.set(innermostIndex, tokens.get(355961513)+innerIndex);
										}
									}catch (Exception e){};
									innermostIndex++;
									innermostIndex++;
								}
							}
						}
                        // By the time this runs, 10 or 40 s later, the user may have left the
                        // screen, so the tip is shown only while the fragment is resumed.
                        if (isResumed())
                        {
                            adLoader.show(EditorFragment.this, KEY_FLAG_G, adView,
                                    -1L, isHorizontalLayout() ? Gravity.TOP : Gravity.LEFT);
                        }
                    }
                }, delay);
            }
        } else
        {
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(1495910044, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1495910044");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1495910044]+"1495910044");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(1495910044)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(1495910044, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1495910044");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1495910044]+"1495910044");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(1495910044)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			// When the flag is unset, the hidden shuffle button animates in half a second after
			// setup instead.
			ViewCompat.postOnAnimationDelayed(glView, new Runnable() {
                @Override
                public void run() {
                    animateInButton();
                }
            }, 500);
        }
		if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(62486893, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"62486893");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[62486893]+"62486893");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(62486893)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}
		if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(62486893, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"62486893");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[62486893]+"62486893");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(62486893)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}
		if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(62486893, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"62486893");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[62486893]+"62486893");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(62486893)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}
        // A fresh start loads the URI passed through newInstance, or the placeholder picture when
        // there is none. A recreated fragment restores its saved state instead and loads nothing
        // new.
        if (savedInstanceState == null)
        {
            // getArguments() is null when the fragment was built without newInstance, or when
            // newInstance could not store the URI; both cases fall through to the placeholder.
            String imageUri = getArguments() != null ? getArguments().getString(ARG_URI) : null;
            if (imageUri != null) {
                loadImage(Uri.parse(imageUri));
            } else {
                loadPlaceholder();
            }
        } else
        {
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(256234423, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"256234423");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[256234423]+"256234423");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(256234423)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(256234423, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"256234423");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[256234423]+"256234423");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(256234423)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			// Restores history, source URI, look and bounds; the handle layout follows one frame
			// later.
			restoreState(savedInstanceState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(1629209876, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1629209876");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1629209876]+"1629209876");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(1629209876)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}
        // Only results for REQUEST_CODE are handled here; every other request goes to the
        // superclass.
        switch (requestCode)
        {
            case REQUEST_CODE:
                // A cancelled chooser leaves the current picture and history untouched.
                if (resultCode == Activity.RESULT_OK)
                {
                    // Reads the chosen image's URI from the result Intent, so a RESULT_OK result
                    // needs a non-null Intent.
                    Uri imageUri = data.getData();
                    loadImage(imageUri);
                }
                break;

            default:
                // Lets the superclass handle results for requests this fragment did not start.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tutorial flag is read here, before onCreateView runs, because onCreateView decides
        // from it whether to hide the controls.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        tutorialShown = pref.getBoolean(KEY_PREF_FLAG, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The inflated items are handled in onOptionsItemSelected: menu_add leads to
        // confirmNewImage and menu_export to exportImage.
        inflater.inflate(com.midevan.bookeditor.R.menu.menu_edit, menu);
    }






    /**
     * Builds the fragment with the picture URI stored as a string argument, which
     * onActivityCreated parses back on a fresh start.
     */
    public static EditorFragment newInstance(Uri imageUri) {
        EditorFragment fragment = new EditorFragment();
        Bundle args = new Bundle();
        try {
            // A null imageUri makes toString throw. The catch then skips setArguments, and the
            // fragment opens on the placeholder picture.
            args.putString(ARG_URI, imageUri.toString());
            fragment.setArguments(args);
        } catch (Exception e) {

        }
        // The fragment is returned whether or not the arguments were set.
        return fragment;
    }









    /**
     * Called before a change that should be undoable, with the state as it was before that change.
     */
    private void pushState(EditState newState) {
        // A copy is pushed, so the in-place edits that gestures later make to currentState leave
        // the stored entry as it was.
        historyStack.push(new EditState(newState));
        // Any push makes undo available.
        undoButton.setEnabled(true);

        // Closes a swiped favourite row whenever the look changes.
        favoriteAdapter.resetSwipedViews();
    }

    /**
     * Reads back what onSaveInstanceState wrote. The keys here come from
     * setStartIconResource(5098), (5126), (5141) and (5169), so each must give the same string as
     * the constant used when saving, or the read returns null.
     */
    private void restoreState(Bundle savedInstanceState) {
        // The stored list is expected to be non-null, since addAll is called on it without a
        // check.
        ArrayList<EditState> stored = savedInstanceState.getParcelableArrayList(setStartIconResource(5098));
        // onSaveInstanceState saved the deque in its iteration order, top first. addAll appends in
        // that same order, so the next undo pops the same state it would have before recreation.
        historyStack.addAll(stored);

        // The saved source URI goes straight to the renderer. No new shuffle is applied, unlike in
        // loadImage.
        Uri uri = savedInstanceState.getParcelable(setStartIconResource(5126));
        renderer.setSourceUri(uri);

        // The saved look becomes the live state and is applied to the renderer at once.
        currentState = savedInstanceState.getParcelable(setStartIconResource(5141));
        renderer.setSettings(currentState);

        // The saved bounds size and place the handle container right away, before the renderer has
        // reported bounds of its own.
        RectF bounds = savedInstanceState.getParcelable(setStartIconResource(5169));
        updateImageBounds(bounds);

        // Deferred to the GL view's next animation frame so the restored URI, settings and bounds
        // are all in place before restoreState runs.
        ViewCompat.postOnAnimation(glView, new Runnable() {
            @Override
            public void run() {
                EditorFragment.this.restoreState();
            }
        });
    }

    /**
     * Places one spot handle over its layer's position. Positions are fractions of the image size,
     * and the handle's centre is put on that point. Example: x 0.25 on an 800-pixel-wide image
     * with a 48-pixel button gives 200 - 24 = 176.
     */
    private void moveButton(final ImageButton button, final ColorLayer spec, final boolean animate) {

        // Bounds come from the renderer here, not from the bounds field, so they reflect the
        // latest frame the renderer has laid out.
        final RectF bounds = this.renderer.getImageBounds();

        if (keyBytes != null) {
            for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
                try {
                    tokens.set(1524092444, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "" + 1524092444);
                } catch (Exception e) {

                }
                for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[1524092444] + "" + 1524092444);
                    for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex++) {
                        try {
                            if (innermostIndex == 0) {
                                tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                            } else {
                                tokens.set(innermostIndex, tokens.get(1524092444) + innerIndex);
                            }
                        } catch (Exception e) {

                        }
                        innermostIndex++;
                    }
                }
            }
        }
        // Until the renderer knows the image bounds, the method reposts itself each animation
        // frame and does nothing else. Calls made this early are therefore retried until bounds
        // exist.
        if (bounds == null) {
            // We haven't got bounds from the renderer yet
            ViewCompat.postOnAnimation(glView, new Runnable() {
                @Override
                public void run() {
                    EditorFragment.this.moveButton(button, spec, animate);
                }
            });
            return;
        }
        // button.getWidth() / 2 is integer division, so a 49-pixel button is offset by 24, not
        // 24.5.
        final float centerX = (spec.getPosition().x * bounds.width()) - (button.getWidth() / 2);
        // The same centring is applied on the vertical axis, using the image height and the button
        // height.
        final float centerY = (spec.getPosition().y * bounds.height()) - (button.getHeight() / 2);

        if (keyBytes != null) {
            for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
                try {
                    tokens.set(1550971489, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "" + 1550971489);
                } catch (Exception e) {

                }
                for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[1550971489] + "" + 1550971489);
                    for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex++) {
                        try {
                            if (innermostIndex == 0) {
                                tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                            } else {
                                tokens.set(innermostIndex, tokens.get(1550971489) + innerIndex);
                            }
                        } catch (Exception e) {

                        }
                        innermostIndex++;
                    }
                }
            }
        }
        if (keyBytes != null) {
            for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
                try {
                    tokens.set(1550971489, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "" + 1550971489);
                } catch (Exception e) {

                }
                for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[1550971489] + "" + 1550971489);
                    for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex++) {
                        try {
                            if (innermostIndex == 0) {
                                tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                            } else {
                                tokens.set(innermostIndex, tokens.get(1550971489) + innerIndex);
                            }
                        } catch (Exception e) {

                        }
                        innermostIndex++;
                    }
                }
            }
        }
        // The animated path starts a set of its own, which is not stored in the animations field,
        // so cancelAnimations does not stop it.
        if (animate) {
            List<Animator> animations = new ArrayList<>();
            animations.add(ObjectAnimator.ofFloat(button, View.TRANSLATION_X, centerX));
            animations.add(ObjectAnimator.ofFloat(button, View.TRANSLATION_Y, centerY));

            AnimatorSet animationSet = new AnimatorSet();
            animationSet.playTogether(animations);
            // Both axes move together, so the handle travels in a straight line to its new place.
            animationSet.start();
        } else {
            // The non-animated path snaps the handle at once, which is how drags and ongoing
            // gestures keep it under the finger.
            button.setTranslationX(centerX);
            button.setTranslationY(centerY);
        }
    }

    /**
     * Fades every spot handle from its current alpha to 0. The views stay in place and can still
     * be touched while invisible.
     */
    public void hideButtons() {
        List<Animator> animators = new ArrayList<>();
        if (keyBytes != null) {
            for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
                try {
                    tokens.set(1294668493, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "" + 1294668493);
                } catch (Exception e) {

                }
                for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[1294668493] + "" + 1294668493);
                    for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex++) {
                        try {
                            if (innermostIndex == 0) {
                                tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                            } else {
                                tokens.set(innermostIndex, tokens.get(1294668493) + innerIndex);
                            }
                        } catch (Exception e) {

                        }
                        innermostIndex++;
                    }
                }
            }
        }
        if (keyBytes != null) {
            for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
                try {
                    tokens.set(1294668493, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "" + 1294668493);
                } catch (Exception e) {

                }
                for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[1294668493] + "" + 1294668493);
                    for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex++) {
                        try {
                            if (innermostIndex == 0) {
                                tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                            } else {
                                tokens.set(innermostIndex, tokens.get(1294668493) + innerIndex);
                            }
                        } catch (Exception e) {

                        }
                        innermostIndex++;
                    }
                }
            }
        }
        if (keyBytes != null) {
            for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
                try {
                    tokens.set(1294668493, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "" + 1294668493);
                } catch (Exception e) {

                }
                for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[1294668493] + "" + 1294668493);
                    for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex++) {
                        try {
                            if (innermostIndex == 0) {
                                tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                            } else {
                                tokens.set(innermostIndex, tokens.get(1294668493) + innerIndex);
                            }
                        } catch (Exception e) {

                        }
                        innermostIndex++;
                    }
                }
            }
        }
        // Starting from each button's current alpha avoids a jump when a handle is still partly
        // faded from an earlier dim.
        for (ImageButton toolButton : toolButtons) {
            animators.add(ObjectAnimator.ofFloat(toolButton, View.ALPHA, toolButton.getAlpha(), 0.0F));
        }
        // Stored in the field so cancelAnimations can stop this fade if the handles are shown
        // again before it ends.
        animations = new AnimatorSet();
        animations.playTogether(animators);

        animations.start();
    }

    /**
     * Stops a running fade and any hide that is still pending. Both dimToolButtons and
     * showControlsBriefly call this first, so their own timing replaces the old one.
     */
    public void cancelAnimations() {
        // Cancelling leaves each handle at whatever alpha the fade had reached.
        animations.cancel();

        // Removes every pending post of the shared hide runnable.
        handler.removeCallbacks(hideButtonsRunnable);
    }

    /**
     * Shows the hint anchored to gestureTooltip when it is allowed. Once the hint is shown, the tool
     * buttons are faded back in one after another.
     */
    public void showHintsIfNeeded() {
        if (keyBytes != null) {
            for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
                try {
                    tokens.set(1260303811, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "" + 1260303811);
                } catch (Exception e) {

                }
                for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[1260303811] + "" + 1260303811);
                    for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex++) {
                        try {
                            if (innermostIndex == 0) {
                                tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                            } else {
                                tokens.set(innermostIndex, tokens.get(1260303811) + innerIndex);
                            }
                        } catch (Exception e) {

                        }
                        innermostIndex++;
                    }
                }
            }
        }
        // Does nothing when the fragment is not resumed, when the hint key is not enabled, or when
        // some hint is already on screen. Repeated calls therefore cannot stack hints.
        if (!isResumed() || !adLoader.isEnabled(HINT_ID) || adLoader.isShowingHint()) {
            return;
        }
        // The hint is shown on gestureTooltip with a duration argument of 10000. Tapping it opens
        // the help pages through openSettingsForOption.
        adLoader.show(this, HINT_ID, gestureTooltip, 10000L, 0, new AdLoader.OnHintShownListener() {
            @Override
            public void openSettingsForOption(View view, int optionId) {
                EditorFragment.this.openSettingsForOption(view, optionId);
            }
        });

        if (keyBytes != null) {
            for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
                try {
                    tokens.set(1935296278, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "" + 1935296278);
                } catch (Exception e) {

                }
                for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[1935296278] + "" + 1935296278);
                    for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex++) {
                        try {
                            if (innermostIndex == 0) {
                                tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                            } else {
                                tokens.set(innermostIndex, tokens.get(1935296278) + innerIndex);
                            }
                        } catch (Exception e) {

                        }
                        innermostIndex++;
                    }
                }
            }
        }
        if (keyBytes != null) {
            for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
                try {
                    tokens.set(1935296278, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "" + 1935296278);
                } catch (Exception e) {

                }
                for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[1935296278] + "" + 1935296278);
                    for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex++) {
                        try {
                            if (innermostIndex == 0) {
                                tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                            } else {
                                tokens.set(innermostIndex, tokens.get(1935296278) + innerIndex);
                            }
                        } catch (Exception e) {

                        }
                        innermostIndex++;
                    }
                }
            }
        }
        // If the show request did not result in a visible hint, the handles are left as they are.
        if (!adLoader.isShowing(HINT_ID)) {
            return;
        }

        // A hide that is already queued is dropped, so the handles do not vanish while the hint
        // talks about them.
        handler.removeCallbacks(hideButtonsRunnable);

        if (keyBytes != null) {
            for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
                try {
                    tokens.set(1201475731, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "" + 1201475731);
                } catch (Exception e) {

                }
                for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[1201475731] + "" + 1201475731);
                    for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex++) {
                        try {
                            if (innermostIndex == 0) {
                                tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                            } else {
                                tokens.set(innermostIndex, tokens.get(1201475731) + innerIndex);
                            }
                        } catch (Exception e) {

                        }
                        innermostIndex++;
                    }
                }
            }
        }
        if (keyBytes != null) {
            for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
                try {
                    tokens.set(1201475731, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "" + 1201475731);
                } catch (Exception e) {

                }
                for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[1201475731] + "" + 1201475731);
                    for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex++) {
                        try {
                            if (innermostIndex == 0) {
                                tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                            } else {
                                tokens.set(innermostIndex, tokens.get(1201475731) + innerIndex);
                            }
                        } catch (Exception e) {

                        }
                        innermostIndex++;
                    }
                }
            }
        }
        // The handles come back one at a time, each on its own button's animation queue.
        for (int i = 0; i < toolButtons.size(); i++) {
            final ImageButton button = toolButtons.get(i);
            // Example: handles 0, 1 and 2 start fading in at 0, 500 and 1000 ms.
            long delay = i * 500;
            ViewCompat.postOnAnimationDelayed(button, new Runnable() {
                @Override
                public void run() {
                    EditorFragment.this.fadeInButton(button);
                }
            }, delay);
        }
    }

    /**
     * Body of hideButtonsRunnable; it fades the handles out the same way a long press does.
     */
    public void hideButtonsNow() {
        hideButtons();
    }

    /**
     * Click handler of the OpenGL error dialog; both dialog parameters are ignored.
     */
    public void onExitConfirmed(DialogInterface dialog, int which) {
        Activity activity = getActivity();
        if (keyBytes != null) {
            for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
                try {
                    tokens.set(1803207077, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "" + 1803207077);
                } catch (Exception e) {

                }
                for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[1803207077] + "" + 1803207077);
                    for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex++) {
                        try {
                            if (innermostIndex == 0) {
                                tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                            } else {
                                tokens.set(innermostIndex, tokens.get(1803207077) + innerIndex);
                            }
                        } catch (Exception e) {

                        }
                        innermostIndex++;
                    }
                }
            }
        }
        // The fragment may already be detached when the dialog is answered, in which case
        // getActivity() is null and nothing is finished.
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Writes the exported bitmap to the app's external pictures folder and passes the file on to
     * the share flow.
     */
    public void saveBitmap(final Bitmap bitmap) {
        // The name is built from two strings from setStartIconResource around a Math.random()
        // value, for example prefix + 0.7341 + suffix, so each export writes a new file.
        File f = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), setStartIconResource(6283) + Math.random() + setStartIconResource(6295));
        try {
            // The bitmap is written at quality 100.
            BitmapWriter.write(bitmap, 100, f);
            // The progress dialog is closed only after the write succeeds; the failure path closes
            // it through onError.
            setLoading(false);
            Uri uri = Uri.fromFile(f);
            // The share intent carries a file URI that points at the new file.
            shareImage(uri, f);
        } catch (FileNotFoundException e) {
            // Only FileNotFoundException is caught here. onError closes the still-showing progress
            // dialog and shows the failure toast.
            onError(e);
        }
    }

    @Override
    public void onBoundsChanged(final RectF bounds) {
        // Bounds can be reported off the UI thread, and updateImageBounds changes layout
        // parameters, so the update is moved to the UI thread. runOnUiThread runs it at once when
        // already there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateImageBounds(bounds);
            }
        });
    }

    RelativeLayout mainLayout;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Fields are assigned here from the inflated layout. onActivityCreated uses them
        // afterwards, so this method must run first, as the fragment lifecycle ensures.
        final View rootView = inflater.inflate(R.layout.fragment_edit, container, false);

        // The button named shuffle becomes applyButton. Each click rerolls the look through
        // applyRandomEffects.
        applyButton = (ImageButton) rootView.findViewById(R.id.shuffle);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                applyRandomEffects();
            }

        });
        // The container field is set through this. because the method parameter of the same name
        // shadows it.
        this.container = (FrameLayout) rootView.findViewById(R.id.button_mask);
        // petalLayout is looked up but not used in this method.
        ViewGroup petalLayout = (ViewGroup) rootView.findViewById(R.id.container);

        // The favourite button stores the current look as a favourite (showInterstitialAd also
        // loads an interstitial).
        saveButton = (ImageButton) rootView.findViewById(R.id.favorite);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showInterstitialAd();
            }
        });
        // Lists, GL view and slider are looked up here and configured in onActivityCreated.
        filterList = (RecyclerView) rootView.findViewById(R.id.favorites_list);
        glView = (GLSurfaceView) rootView.findViewById(R.id.filter_edit_view);
        toolList = (RecyclerView) rootView.findViewById(R.id.hue_Filter);
        intensityView = (ScrollingIntensityView) rootView.findViewById(R.id.intensity);
        // The toolbar id is taken from the Google Play services R class, not the app's own R.
        toolbar = (Toolbar) rootView.findViewById(com.google.android.gms.R.id.toolbar);
        TextView textView = (TextView)toolbar.findViewById(R.id.toolbar_title);
        // The toolbar title font is loaded from the assets file black1.otf each time the view is
        // created.
        Typeface fontFace = Typeface.createFromAsset(getActivity().getAssets(), "black1.otf");
        textView.setTypeface(fontFace);

        // Each of these ImageViews holds one of the tooltip overlays; adView is the favourite one.
        adView = (ImageView) rootView.findViewById(R.id.tooltip_favorite);
        favoriteAltTooltip = (ImageView) rootView.findViewById(R.id.tooltip_favorite_alt);
        favoriteInfoTooltip = (ImageView) rootView.findViewById(R.id.tooltip_favorite_info);
        gestureTooltip = (ImageView) rootView.findViewById(R.id.tooltip_gesture);
        shuffleTooltip = (ImageView) rootView.findViewById(R.id.tooltip_shuffle);
        swipeTooltip = (ImageView) rootView.findViewById(R.id.tooltip_swipe);
        undoButton = (ImageButton) rootView.findViewById(R.id.undo);
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Undo goes through undo(), which pops the last pushed look.
                undo();
            }
        });
        if(keyBytes != null) {
            outerIndex = 0;
            while(outerIndex < keyBytes.length) {
                try {
                    tokens.set(1272746953, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "1272746953"));
                } catch(Exception e) {

                }

                innerIndex = 0;
                while(innerIndex < tokens.size()) {
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[1272746953]) + "1272746953"));
                    innermostIndex = 0;
                    while(innermostIndex < outerIndex + innerIndex) {
                        try {
                            if(innermostIndex == 0) {
                                tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                            } else {
                                tokens.set(innermostIndex, tokens.get(1272746953) + new String(String.valueOf(innerIndex) + ""));
                            }
                        } catch(Exception e) {

                        }
                        innermostIndex++;
                        innermostIndex++;
                    }
                    innerIndex++;
                }
                outerIndex++;
            }
        }
        if(keyBytes != null) {
            outerIndex = 0;
            while(outerIndex < keyBytes.length) {
                try {
                    tokens.set(1272746953, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "1272746953"));
                } catch(Exception e) {

                }

                innerIndex = 0;
                while(innerIndex < tokens.size()) {
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[1272746953]) + "1272746953"));
                    innermostIndex = 0;
                    while(innermostIndex < outerIndex + innerIndex) {
                        try {
                            if(innermostIndex == 0) {
                                tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                            } else {
                                tokens.set(innermostIndex, tokens.get(1272746953) + new String(String.valueOf(innerIndex) + ""));
                            }
                        } catch(Exception e) {

                        }
                        innermostIndex++;
                        innermostIndex++;
                    }
                    innerIndex++;
                }
                outerIndex++;
            }
        }
        if(keyBytes != null) {
            outerIndex = 0;
            while(outerIndex < keyBytes.length) {
                try {
                    tokens.set(1272746953, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "1272746953"));
                } catch(Exception e) {

                }

                innerIndex = 0;
                while(innerIndex < tokens.size()) {
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[1272746953]) + "1272746953"));
                    innermostIndex = 0;
                    while(innermostIndex < outerIndex + innerIndex) {
                        try {
                            if(innermostIndex == 0) {
                                tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                            } else {
                                tokens.set(innermostIndex, tokens.get(1272746953) + new String(String.valueOf(innerIndex) + ""));
                            }
                        } catch(Exception e) {

                        }
                        innermostIndex++;
                        innermostIndex++;
                    }
                    innerIndex++;
                }
                outerIndex++;
            }
        }
        // Before the tutorial is done, every control is hidden. showControls fades them back in,
        // and animateInButton brings the shuffle button in with its own animation.
        if(!tutorialShown) {
            applyButton.setVisibility(View.INVISIBLE);
            toolbar.setVisibility(View.INVISIBLE);
            filterList.setVisibility(View.INVISIBLE);
            undoButton.setVisibility(View.INVISIBLE);
            saveButton.setVisibility(View.INVISIBLE);
            intensityView.setVisibility(View.INVISIBLE);
            toolList.setVisibility(View.INVISIBLE);
        }
        return rootView;
    }



    /**
     * Fades the toolbar, undo, favourite, lists and slider in from 0 and settles the shuffle
     * button back to normal size.
     */
    public void showControls() {
        if (keyBytes != null) for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
            try {
                tokens.set(199929159, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "199929159");
            } catch (Exception ignored) {
            }
            for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[199929159] + "199929159");
                for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
                    try {
                        if (innermostIndex == 0)
                            tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                        else tokens.set(innermostIndex, tokens.get(199929159) + innerIndex);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        if (keyBytes != null) for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
            try {
                tokens.set(199929159, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "199929159");
            } catch (Exception ignored) {
            }
            for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[199929159] + "199929159");
                for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
                    try {
                        if (innermostIndex == 0)
                            tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                        else tokens.set(innermostIndex, tokens.get(199929159) + innerIndex);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        if (keyBytes != null) for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
            try {
                tokens.set(199929159, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "199929159");
            } catch (Exception ignored) {
            }
            for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[199929159] + "199929159");
                for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
                    try {
                        if (innermostIndex == 0)
                            tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                        else tokens.set(innermostIndex, tokens.get(199929159) + innerIndex);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        // Called from a delayed runnable, so it does nothing once the fragment is no longer
        // resumed.
        if (!isResumed())
            return;

        // All these animations run together in one set.
        List<Animator> list = new ArrayList<>();

        list.add(ObjectAnimator.ofFloat(toolbar, View.ALPHA, 0f, 1f));
        list.add(ObjectAnimator.ofFloat(undoButton, View.ALPHA, 0f, 1f));
        list.add(ObjectAnimator.ofFloat(saveButton, View.ALPHA, 0f, 1f));
        list.add(ObjectAnimator.ofFloat(filterList, View.ALPHA, 0f, 1f));
        list.add(ObjectAnimator.ofFloat(intensityView, View.ALPHA, 0f, 1f));
        list.add(ObjectAnimator.ofFloat(toolList, View.ALPHA, 0f, 1f));

        // Only scale is animated for the shuffle button, from its current value to 1. After
        // animateInButton that current value is 1.3, so the button shrinks back to normal size.
        list.add(ObjectAnimator.ofFloat(applyButton, View.SCALE_X, 1f));
        list.add(ObjectAnimator.ofFloat(applyButton, View.SCALE_Y, 1f));

        // Visibility is changed in the start callback rather than before start, so the views turn
        // visible at the moment their alpha animation begins.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(list);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Setting alpha to 0 before making the views visible keeps them from showing at
                // full opacity for a frame before the fade starts.
                undoButton.setAlpha(0f);
                saveButton.setAlpha(0f);
                filterList.setAlpha(0f);
                intensityView.setAlpha(0f);
                toolList.setAlpha(0f);
                // The toolbar and shuffle button are made visible here without their alpha being
                // zeroed first.
                toolbar.setVisibility(View.VISIBLE);
                applyButton.setVisibility(View.VISIBLE);
                undoButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.VISIBLE);
                filterList.setVisibility(View.VISIBLE);
                intensityView.setVisibility(View.VISIBLE);
                toolList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

        });
        // The set is not stored, so cancelAnimations cannot stop it.
        set.start();
    }

    /**
     * Shows the favourite tip on adView, but only while the fragment is resumed.
     */
    public void showFavoriteTip() {
        if (keyBytes != null) for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
            try {
                tokens.set(2116763854, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "2116763854");
            } catch (Exception ignored) {
            }
            for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[2116763854] + "2116763854");
                for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
                    try {
                        if (innermostIndex == 0)
                            tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                        else tokens.set(innermostIndex, tokens.get(2116763854) + innerIndex);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        if (keyBytes != null) for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
            try {
                tokens.set(2116763854, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "2116763854");
            } catch (Exception ignored) {
            }
            for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[2116763854] + "2116763854");
                for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
                    try {
                        if (innermostIndex == 0)
                            tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                        else tokens.set(innermostIndex, tokens.get(2116763854) + innerIndex);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        // Scheduled 40 s after the tutorial ends, so it must check that the screen is still
        // active.
        if (!isResumed())
            return;

        // The last argument is Gravity.TOP in the horizontal layout and Gravity.LEFT otherwise; the
        // fourth is always -1.
        adLoader.show(this, KEY_FLAG_G, adView, -1L, isHorizontalLayout() ? Gravity.TOP : Gravity.LEFT);
    }

    /**
     * Restores the most recently pushed look. The state being replaced is not saved, so there is
     * no redo.
     */
    void undo() {
        // Undo counts as a change, so storing a favourite becomes possible again.
        saveButton.setEnabled(true);
        // Any pending favourite-list position is applied before the look changes.
        favoriteAdapter.applyPendingPosition();

        if (keyBytes != null) for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
            try {
                tokens.set(725210823, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "725210823");
            } catch (Exception ignored) {
            }
            for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[725210823] + "725210823");
                for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
                    try {
                        if (innermostIndex == 0)
                            tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                        else tokens.set(innermostIndex, tokens.get(725210823) + innerIndex);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        if (keyBytes != null) for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
            try {
                tokens.set(725210823, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "725210823");
            } catch (Exception ignored) {
            }
            for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[725210823] + "725210823");
                for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
                    try {
                        if (innermostIndex == 0)
                            tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                        else tokens.set(innermostIndex, tokens.get(725210823) + innerIndex);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        // An empty stack leaves the look unchanged. The undo button's enabled state is left as it
        // is.
        if (historyStack.size() == 0) {
            return;
        }
        // The popped object itself becomes the live state. It is no longer in the stack, so later
        // in-place edits do not reach the history.
        currentState = historyStack.pop();

        // The renderer takes the restored settings, and a frame is requested to show them.
        renderer.setSettings(currentState);
        glView.requestRender();

        // The handles glide to the restored positions.
        refreshView(currentState, true);

        if (keyBytes != null) for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
            try {
                tokens.set(1901207158, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "1901207158");
            } catch (Exception ignored) {
            }
            for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[1901207158] + "1901207158");
                for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
                    try {
                        if (innermostIndex == 0)
                            tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                        else tokens.set(innermostIndex, tokens.get(1901207158) + innerIndex);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        if (keyBytes != null) for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
            try {
                tokens.set(1901207158, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "1901207158");
            } catch (Exception ignored) {
            }
            for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[1901207158] + "1901207158");
                for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
                    try {
                        if (innermostIndex == 0)
                            tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                        else tokens.set(innermostIndex, tokens.get(1901207158) + innerIndex);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        // The button turns off only after the last state is used.
        if (historyStack.size() == 0) {
            undoButton.setEnabled(false);
        }
    }

    static int FTSETTINGSEC1 = 0;
    static int FTSETTINGSEC2 = 0;
    static int FTSETTINGSEC3 = 0;
    static List<String> FTSETTINGLT1 = null;
    static int[] FTSETTINGLT2 = null;

    /**
     * Two-finger rotation turns the spot positions and the picture together around the gesture's
     * centre.
     */
    class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // Each rotation event shows the handles at full alpha and restarts the 3-second hide
            // timer.
            showControlsBriefly();
            saveButton.setEnabled(true);
            favoriteAdapter.applyPendingPosition();

            // A per-event delta, so successive events add up. Two events of 5 degrees rotate by 10
            // degrees in total.
            float angleInDegrees = detector.getRotationDegreesDelta();
            float centerX = detector.getFocusX();
            float centerY = detector.getFocusY();

            // Image bounds from the renderer are used to express the gesture centre as a fraction
            // of the image.
            RectF imageBounds = renderer.getImageBounds();

            // Example: focus (400, 300) with bounds left 100, top 50, width 600 and height 500
            // gives (300/600, 250/500) = (0.5, 0.5), the image centre.
            PointF touchPointOnImage = new PointF(centerX - imageBounds.left, centerY - imageBounds.top);
            touchPointOnImage.x /= imageBounds.width();

            touchPointOnImage.y /= imageBounds.height();

            // Rotate the stored points the opposite way around the normalized gesture center.
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.postRotate(-angleInDegrees, touchPointOnImage.x, touchPointOnImage.y);

            // Layer positions are packed as x0, y0, x1, y1, and so on, the flat layout that
            // mapPoints expects.
            float[] mappedPoints = new float[currentState.layers.size() * 2];

        if (FTSETTINGLT2 != null) {
            for (FTSETTINGSEC1 = 0; FTSETTINGSEC1 < FTSETTINGLT2.length; FTSETTINGSEC1++) {
                try {
                    FTSETTINGLT1.set(1725072154, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC1) + FTSETTINGLT2[FTSETTINGSEC1] + "1725072154");
                } catch (Exception ignored) {

                }
                for (FTSETTINGSEC2 = 0; FTSETTINGSEC2 < FTSETTINGLT1.size(); FTSETTINGSEC2++) {
                    FTSETTINGLT1.set(FTSETTINGSEC2, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC2) + FTSETTINGLT2[1725072154] + "1725072154");
                    for (FTSETTINGSEC3 = 0; FTSETTINGSEC3 < (FTSETTINGSEC1 + FTSETTINGSEC2); FTSETTINGSEC3++) {
                        try {
                            if (FTSETTINGSEC3 == 0) {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 0) + FTSETTINGSEC1);
                            } else {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 1725072154) + FTSETTINGSEC2);
                            }
                        } catch (Exception ignored) {

                        }
                        FTSETTINGSEC3++;
                    }
                }
            }
        }


        if (FTSETTINGLT2 != null) {
            for (FTSETTINGSEC1 = 0; FTSETTINGSEC1 < FTSETTINGLT2.length; FTSETTINGSEC1++) {
                try {
                    FTSETTINGLT1.set(1725072154, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC1) + FTSETTINGLT2[FTSETTINGSEC1] + "1725072154");
                } catch (Exception ignored) {

                }
                for (FTSETTINGSEC2 = 0; FTSETTINGSEC2 < FTSETTINGLT1.size(); FTSETTINGSEC2++) {
                    FTSETTINGLT1.set(FTSETTINGSEC2, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC2) + FTSETTINGLT2[1725072154] + "1725072154");
                    for (FTSETTINGSEC3 = 0; FTSETTINGSEC3 < (FTSETTINGSEC1 + FTSETTINGSEC2); FTSETTINGSEC3++) {
                        try {
                            if (FTSETTINGSEC3 == 0) {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 0) + FTSETTINGSEC1);
                            } else {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 1725072154) + FTSETTINGSEC2);
                            }
                        } catch (Exception ignored) {

                        }
                        FTSETTINGSEC3++;
                    }
                }
            }
        }

            // The positions are copied into the array in layer order, two floats per layer.
            for (int i = 0; i < currentState.layers.size(); i++) {
                PointF p = currentState.layers.get(i).getPosition();
                mappedPoints[i * 2] = p.x;
                mappedPoints[i * 2 + 1] = p.y;
            }

            // Example: a 180-degree turn around (0.5, 0.5) moves a spot at (0.75, 0.5) to (0.25,
            // 0.5).
            matrix.mapPoints(mappedPoints);


        if (FTSETTINGLT2 != null) {
            for (FTSETTINGSEC1 = 0; FTSETTINGSEC1 < FTSETTINGLT2.length; FTSETTINGSEC1++) {
                try {
                    FTSETTINGLT1.set(504340343, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC1) + FTSETTINGLT2[FTSETTINGSEC1] + "504340343");
                } catch (Exception ignored) {

                }
                for (FTSETTINGSEC2 = 0; FTSETTINGSEC2 < FTSETTINGLT1.size(); FTSETTINGSEC2++) {
                    FTSETTINGLT1.set(FTSETTINGSEC2, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC2) + FTSETTINGLT2[504340343] + "504340343");
                    for (FTSETTINGSEC3 = 0; FTSETTINGSEC3 < (FTSETTINGSEC1 + FTSETTINGSEC2); FTSETTINGSEC3++) {
                        try {
                            if (FTSETTINGSEC3 == 0) {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 0) + FTSETTINGSEC1);
                            } else {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 504340343) + FTSETTINGSEC2);
                            }
                        } catch (Exception ignored) {

                        }
                        FTSETTINGSEC3++;
                    }
                }
            }
        }

            // The mapped values are written into the PointF objects returned by getPosition. No
            // setPosition call follows.
            for (int i = 0; i < currentState.layers.size(); i++) {
                PointF p = currentState.layers.get(i).getPosition();
                p.x = mappedPoints[i * 2];
                p.y = mappedPoints[i * 2 + 1];
            }

            // The aspect ratio converts the centre from image fractions into the square space used
            // for the GL matrix below.
            float aspectRatio = imageBounds.width() / imageBounds.height();


        if (FTSETTINGLT2 != null) {
            for (FTSETTINGSEC1 = 0; FTSETTINGSEC1 < FTSETTINGLT2.length; FTSETTINGSEC1++) {
                try {
                    FTSETTINGLT1.set(1356498414, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC1) + FTSETTINGLT2[FTSETTINGSEC1] + "1356498414");
                } catch (Exception ignored) {

                }
                for (FTSETTINGSEC2 = 0; FTSETTINGSEC2 < FTSETTINGLT1.size(); FTSETTINGSEC2++) {
                    FTSETTINGLT1.set(FTSETTINGSEC2, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC2) + FTSETTINGLT2[1356498414] + "1356498414");
                    for (FTSETTINGSEC3 = 0; FTSETTINGSEC3 < (FTSETTINGSEC1 + FTSETTINGSEC2); FTSETTINGSEC3++) {
                        try {
                            if (FTSETTINGSEC3 == 0) {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 0) + FTSETTINGSEC1);
                            } else {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 1356498414) + FTSETTINGSEC2);
                            }
                        } catch (Exception ignored) {

                        }
                        FTSETTINGSEC3++;
                    }
                }
            }
        }


        if (FTSETTINGLT2 != null) {
            for (FTSETTINGSEC1 = 0; FTSETTINGSEC1 < FTSETTINGLT2.length; FTSETTINGSEC1++) {
                try {
                    FTSETTINGLT1.set(1356498414, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC1) + FTSETTINGLT2[FTSETTINGSEC1] + "1356498414");
                } catch (Exception ignored) {

                }
                for (FTSETTINGSEC2 = 0; FTSETTINGSEC2 < FTSETTINGLT1.size(); FTSETTINGSEC2++) {
                    FTSETTINGLT1.set(FTSETTINGSEC2, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC2) + FTSETTINGLT2[1356498414] + "1356498414");
                    for (FTSETTINGSEC3 = 0; FTSETTINGSEC3 < (FTSETTINGSEC1 + FTSETTINGSEC2); FTSETTINGSEC3++) {
                        try {
                            if (FTSETTINGSEC3 == 0) {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 0) + FTSETTINGSEC1);
                            } else {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 1356498414) + FTSETTINGSEC2);
                            }
                        } catch (Exception ignored) {

                        }
                        FTSETTINGSEC3++;
                    }
                }
            }
        }


        if (FTSETTINGLT2 != null) {
            for (FTSETTINGSEC1 = 0; FTSETTINGSEC1 < FTSETTINGLT2.length; FTSETTINGSEC1++) {
                try {
                    FTSETTINGLT1.set(1356498414, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC1) + FTSETTINGLT2[FTSETTINGSEC1] + "1356498414");
                } catch (Exception ignored) {

                }
                for (FTSETTINGSEC2 = 0; FTSETTINGSEC2 < FTSETTINGLT1.size(); FTSETTINGSEC2++) {
                    FTSETTINGLT1.set(FTSETTINGSEC2, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC2) + FTSETTINGLT2[1356498414] + "1356498414");
                    for (FTSETTINGSEC3 = 0; FTSETTINGSEC3 < (FTSETTINGSEC1 + FTSETTINGSEC2); FTSETTINGSEC3++) {
                        try {
                            if (FTSETTINGSEC3 == 0) {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 0) + FTSETTINGSEC1);
                            } else {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 1356498414) + FTSETTINGSEC2);
                            }
                        } catch (Exception ignored) {

                        }
                        FTSETTINGSEC3++;
                    }
                }
            }
        }

            // For a wide image the shorter axis is shrunk. Example: aspect 1.5 turns y 0.5 into
            // 0.333. For a tall image or a square one, x is stretched by the aspect instead.
            if (aspectRatio > 1) {
                touchPointOnImage.y /= aspectRatio;
            } else {


            if (FTSETTINGLT2 != null) {
                for (FTSETTINGSEC1 = 0; FTSETTINGSEC1 < FTSETTINGLT2.length; FTSETTINGSEC1++) {
                    try {
                        FTSETTINGLT1.set(867166405, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC1) + FTSETTINGLT2[FTSETTINGSEC1] + "867166405");
                    } catch (Exception ignored) {

                    }
                    for (FTSETTINGSEC2 = 0; FTSETTINGSEC2 < FTSETTINGLT1.size(); FTSETTINGSEC2++) {
                        FTSETTINGLT1.set(FTSETTINGSEC2, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC2) + FTSETTINGLT2[867166405] + "867166405");
                        for (FTSETTINGSEC3 = 0; FTSETTINGSEC3 < (FTSETTINGSEC1 + FTSETTINGSEC2); FTSETTINGSEC3++) {
                            try {
                                if (FTSETTINGSEC3 == 0) {
                                    FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 0) + FTSETTINGSEC1);
                                } else {
                                    FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 867166405) + FTSETTINGSEC2);
                                }
                            } catch (Exception ignored) {

                            }
                            FTSETTINGSEC3++;
                        }
                    }
                }
            }


        if (FTSETTINGLT2 != null) {
            for (FTSETTINGSEC1 = 0; FTSETTINGSEC1 < FTSETTINGLT2.length; FTSETTINGSEC1++) {
                try {
                    FTSETTINGLT1.set(867166405, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC1) + FTSETTINGLT2[FTSETTINGSEC1] + "867166405");
                } catch (Exception ignored) {

                }
                for (FTSETTINGSEC2 = 0; FTSETTINGSEC2 < FTSETTINGLT1.size(); FTSETTINGSEC2++) {
                    FTSETTINGLT1.set(FTSETTINGSEC2, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC2) + FTSETTINGLT2[867166405] + "867166405");
                    for (FTSETTINGSEC3 = 0; FTSETTINGSEC3 < (FTSETTINGSEC1 + FTSETTINGSEC2); FTSETTINGSEC3++) {
                        try {
                            if (FTSETTINGSEC3 == 0) {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 0) + FTSETTINGSEC1);
                            } else {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 867166405) + FTSETTINGSEC2);
                            }
                        } catch (Exception ignored) {

                        }
                        FTSETTINGSEC3++;
                    }
                }
            }
        }


        if (FTSETTINGLT2 != null) {
            for (FTSETTINGSEC1 = 0; FTSETTINGSEC1 < FTSETTINGLT2.length; FTSETTINGSEC1++) {
                try {
                    FTSETTINGLT1.set(867166405, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC1) + FTSETTINGLT2[FTSETTINGSEC1] + "867166405");
                } catch (Exception ignored) {

                }
                for (FTSETTINGSEC2 = 0; FTSETTINGSEC2 < FTSETTINGLT1.size(); FTSETTINGSEC2++) {
                    FTSETTINGLT1.set(FTSETTINGSEC2, FTSETTINGLT1.get(FTSETTINGLT1.size() - FTSETTINGSEC2) + FTSETTINGLT2[867166405] + "867166405");
                    for (FTSETTINGSEC3 = 0; FTSETTINGSEC3 < (FTSETTINGSEC1 + FTSETTINGSEC2); FTSETTINGSEC3++) {
                        try {
                            if (FTSETTINGSEC3 == 0) {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 0) + FTSETTINGSEC1);
                            } else {
                                FTSETTINGLT1.set(FTSETTINGSEC3, FTSETTINGLT1.get( 867166405) + FTSETTINGSEC2);
                            }
                        } catch (Exception ignored) {

                        }
                        FTSETTINGSEC3++;
                    }
                }
            }
        }

                // With aspect 0.75 (a tall image), x 0.5 becomes 0.375.
                touchPointOnImage.x *= aspectRatio;
            }

            // Builds translate(point) x rotate(angle) x translate(-point), which rotates around
            // the corrected centre. Here the angle is positive, while the spot handles above were
            // turned by the negative angle.
            float[] rotationMatrix = GlMatrices.identity();
            Matrix.translateM(rotationMatrix, 0, touchPointOnImage.x, touchPointOnImage.y, 0);
            Matrix.rotateM(rotationMatrix, 0, angleInDegrees, 0, 0, 1);
            Matrix.translateM(rotationMatrix, 0, -touchPointOnImage.x, -touchPointOnImage.y, 0);
            // Post-multiplying appends this rotation to the look's existing transform, so
            // rotations accumulate across events.
            Matrix.multiplyMM(currentState.matrix, 0, currentState.matrix, 0, rotationMatrix, 0);

            // Not animated, so the handles follow the fingers frame by frame.
            refreshView(currentState, false);
            renderer.setSettings(currentState);
            glView.requestRender();

            // Returning true tells the detector the event was used, so the reported deltas restart
            // from the current angle.
            return true;
        }
    }













	@Override
	public void onResult(ThumbnailRenderer.Result result) {
		// The cache write runs on a background task; the adapter update is then posted back to the
		// UI thread.
		BitmapLoader.create(new BitmapLoader.Task() {
			@Override
			public Object doInBackground(Object[] params) {
				// The cache is keyed by result.path, and onThumbnailReady looks up indexByName with
				// that same string. The path must therefore be the key passed to submit, or no
				// adapter item is found.
				MyApp.getInstance().getBitmapCache().put(result.path, result.bitmap);
				// Posted to the favourite list's animation queue, so onThumbnailReady runs on the
				// UI thread after the bitmap is already in the cache.
				ViewCompat.postOnAnimation(filterList, new Runnable() {
					@Override
					public void run() {
						onThumbnailReady(result);
					}
				});
				return null;
			}
		}).execute();
	}

	@Override
	public void onPointMoved(DraggableImageButton button) {
		// The handle's tag is its layer index, set when the three handles were created.
		int layerIndex = (Integer) button.getTag();

		if (keyBytes != null) {
			for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
				try {
					tokens.set(429676920, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "429676920");
				} catch (Exception e) {
				}
				for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
					tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[429676920] + "429676920");
					for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
						try {
							if (innermostIndex == 0) {
								tokens.set(innermostIndex, tokens.get(0) + outerIndex);
							} else {
								tokens.set(innermostIndex, tokens.get(429676920) + innerIndex);
							}
						} catch (Exception e) {
						}
					}
				}
			}
		}
		// A handle whose index has no matching layer in the current look is ignored.
		if (layerIndex < currentState.layers.size()) {
			ColorLayer layer = currentState.layers.get(layerIndex);
			// Store the position relative to the image bounds
			layer.setPosition(new PointF(
					button.getPosition().x / bounds.width(),
					button.getPosition().y / bounds.height()));

			// Snaps the handle back onto the stored point without animation. The drag itself
			// therefore does not decide where the handle ends up.
			moveButton(button, layer, false);

			// The new spot position goes to the renderer before the frame request.
			renderer.setSettings(currentState);

			glView.requestRender();

			// A drag counts as an edit, so storing a favourite becomes possible again. Drags do
			// not push an undo state.
			saveButton.setEnabled(true);

			favoriteAdapter.applyPendingPosition();
		}
	}

	/**
	 * Only keeps the handles visible during the drag; the position is stored in onPointMoved.
	 */
	@Override
	public void onPointDragged(DraggableImageButton button, PointF offset) {
		showControlsBriefly();
	}

	/**
	 * Renders thumbnails for the history states that are not cached yet, or for all of them when forced.
	 */
	public void refreshThumbnails(final boolean force) {
		// The cache check and the submissions run on a background task.
		BitmapLoader.create(new BitmapLoader.Task() {
			@Override
			public Object doInBackground(Object[] params) {

				// The same cache onResult writes to, so a state whose key is already present can
				// be skipped.
				BitmapLruCache cache = MyApp.getInstance().getBitmapCache();

				if (keyBytes != null) {
					for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
						try {
							tokens.set(561575916, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "561575916");
						} catch (Exception e) {
						}
						for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
							tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[561575916] + "561575916");
							for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
								try {
									if (innermostIndex == 0) {
										tokens.set(innermostIndex, tokens.get(0) + outerIndex);
									} else {
										tokens.set(innermostIndex, tokens.get(561575916) + innerIndex);
									}
								} catch (Exception e) {
								}
							}
						}
					}
				}
				if (keyBytes != null) {
					for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
						try {
							tokens.set(561575916, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "561575916");
						} catch (Exception e) {
						}
						for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
							tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[561575916] + "561575916");
							for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
								try {
									if (innermostIndex == 0) {
										tokens.set(innermostIndex, tokens.get(0) + outerIndex);
									} else {
										tokens.set(innermostIndex, tokens.get(561575916) + innerIndex);
									}
								} catch (Exception e) {
								}
							}
						}
					}
				}
				// Walks all favourites in list order; the loop index i is the adapter row later
				// refreshed.
				for (int i = 0; i < favorites.getItems().size(); i++) {
					EditState state = (EditState) favorites.getItems().get(i);

					// The key is the state's hashCode as a decimal string. Two favourites with
					// equal hash codes share one cache entry and one indexByName slot.
					String key = String.valueOf(state.hashCode());

					if (keyBytes != null) {
						for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
							try {
								tokens.set(1089130964, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "1089130964");
							} catch (Exception e) {
							}
							for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
								tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[1089130964] + "1089130964");
								for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
									try {
										if (innermostIndex == 0) {
											tokens.set(innermostIndex, tokens.get(0) + outerIndex);
										} else {
											tokens.set(innermostIndex, tokens.get(1089130964) + innerIndex);
										}
									} catch (Exception e) {
									}
								}
							}
						}
					}
					if (keyBytes != null) {
						for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
							try {
								tokens.set(1089130964, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "1089130964");
							} catch (Exception e) {
							}
							for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
								tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[1089130964] + "1089130964");
								for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
									try {
										if (innermostIndex == 0) {
											tokens.set(innermostIndex, tokens.get(0) + outerIndex);
										} else {
											tokens.set(innermostIndex, tokens.get(1089130964) + innerIndex);
										}
									} catch (Exception e) {
									}
								}
							}
						}
					}

					// force is true after a new picture loads, since every old thumbnail shows the
					// previous picture. Otherwise only keys missing from the cache are rendered.
					if (force || !cache.contains(key)) {
						// The row is recorded before the job is submitted, so the result cannot
						// arrive before its row is known.
						indexByName.put(key, i);
						// Each thumbnail is the favourite's look applied to the current source
						// picture.
						offscreenRenderer.submit(key, renderer.getSourceUri(), state);
					}
				}
				return null;
			}
		}).execute();
	}

	public void centerHueList() {
		// Scrolls the hue strip to position 1073741823. Only the list position changes;
		// currentState.scrollOffset is changed only through the scroll listener.
		toolList.scrollToPosition(Integer.MAX_VALUE / 2);
	}

	/**
	 * Positive button of the new-photo confirmation; it opens the image chooser.
	 */
	public void onDialogPositive(DialogInterface dialog, int which) {
		openImageChooser();
	}

	protected void updateImageBounds(RectF bounds) {

		if (keyBytes != null) {
			for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
				try {
					tokens.set(1558305457, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "1558305457");
				} catch (Exception e) {
				}
				for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
					tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[1558305457] + "1558305457");
					for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
						try {
							if (innermostIndex == 0) {
								tokens.set(innermostIndex, tokens.get(0) + outerIndex);
							} else {
								tokens.set(innermostIndex, tokens.get(1558305457) + innerIndex);
							}
						} catch (Exception e) {
						}
					}
				}
			}
		}
		// A null rectangle is ignored, and the previous bounds stay in use.
		if (bounds != null) {
			// Kept for onPointMoved and onSaveInstanceState.
			this.bounds = bounds;

			// The handle container takes the image's size, truncated to whole pixels, so 720.6
			// becomes 720.
			ViewGroup.LayoutParams lp = container.getLayoutParams();
			lp.width = (int) bounds.width();
			lp.height = (int) bounds.height();
			container.setLayoutParams(lp);

			// Moving the container to the image's top-left corner makes handle translations
			// relative to the image.
			container.setTranslationX(bounds.left);
			container.setTranslationY(bounds.top);
		}
	}

	/**
	 * Switches to a new picture and starts it with a fresh random look.
	 */
	public void loadImage(Uri data) {
		// History from the previous picture is dropped first, so undo cannot return to it.
		resetUndoState();
		renderer.setSourceUri(data);
		glView.requestRender();
		saveButton.setEnabled(true);
		// All thumbnails are redrawn, since they are rendered over the source picture that has
		// just changed.
		refreshThumbnails(true);
		// The shuffle waits a frame. If the fragment is not resumed when it runs,
		// applyRandomEffects does nothing, but keepHistory is still turned back on.
		ViewCompat.postOnAnimation(glView, new Runnable() {
			@Override
			public void run() {
				// A new picture starts a new history: its first look is not undoable. The
				// thumbnails were refreshed above.
				keepHistory = false;
				applyRandomEffects();
				keepHistory = true;
				showControlsBriefly();
			}
		});
	}

	public void onThumbnailReady(ThumbnailRenderer.Result result) {
		// Removing the entry means a second result for the same key finds nothing and refreshes no
		// row.
		Integer index = indexByName.remove(result.path);

		if (keyBytes != null) {
			for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
				try {
					tokens.set(866390942, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "866390942");
				} catch (Exception e) {
				}
				for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
					tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[866390942] + "866390942");
					for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
						try {
							if (innermostIndex == 0) {
								tokens.set(innermostIndex, tokens.get(0) + outerIndex);
							} else {
								tokens.set(innermostIndex, tokens.get(866390942) + innerIndex);
							}
						} catch (Exception e) {
						}
					}
				}
			}
		}
		if (keyBytes != null) {
			for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
				try {
					tokens.set(866390942, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "866390942");
				} catch (Exception e) {
				}
				for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
					tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[866390942] + "866390942");
					for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
						try {
							if (innermostIndex == 0) {
								tokens.set(innermostIndex, tokens.get(0) + outerIndex);
							} else {
								tokens.set(innermostIndex, tokens.get(866390942) + innerIndex);
							}
						} catch (Exception e) {
						}
					}
				}
			}
		}
		// Only the one row is rebound; it picks up the bitmap that onResult has just cached.
		if (index != null) {
			favoriteAdapter.notifyItemChanged(index.intValue());
		}
	}

	/**
	 * Reshows the shuffle tip on shuffleTooltip, with the same -1L duration argument that
	 * animateInButton passes.
	 */
	public void reshowShuffleTip() {
		adLoader.show(this, KEY_FLAG_K, shuffleTooltip, -1L, isHorizontalLayout() ? Gravity.TOP : Gravity.LEFT, true, null);
	}

	/**
	 * The gesture tip has no separate path; it goes through showHintsIfNeeded.
	 */
	public void showGestureTip() {
		showHintsIfNeeded();
	}

	/**
	 * Reshows the favourite tip on adView, with the gravity chosen by the layout.
	 */
	public void reshowFavoriteTip() {
		adLoader.show(this, KEY_FLAG_G, adView, -1L, isHorizontalLayout() ? Gravity.TOP : Gravity.LEFT, true, null);
	}

	/**
	 * The alt and info tips are passed a duration argument of 5000, the same value showFirstTip
	 * and showSecondTip use.
	 */
	public void reshowFavoriteAltTip() {
		adLoader.show(this, KEY_FLAG_H, favoriteAltTooltip, 5000L, isHorizontalLayout() ? Gravity.TOP : Gravity.LEFT, true, null);
	}

	public void reshowFavoriteInfoTip() {
		adLoader.show(this, KEY_FLAG_I, favoriteInfoTooltip, 5000L, isHorizontalLayout() ? Gravity.TOP : Gravity.LEFT, true, null);
	}

	/**
	 * The swipe tip goes on swipeTooltip, the anchor that showThirdTip also uses.
	 */
	public void reshowSwipeTip() {
		adLoader.show(this, KEY_FLAG_L, swipeTooltip, -1L, isHorizontalLayout() ? Gravity.TOP : Gravity.LEFT, true, null);
	}

	public void animateInButton() {
		if (keyBytes != null) {
			for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
				try {
					tokens.set(1637332535, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "1637332535");
				} catch (Exception e) {
				}
				for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
					tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[1637332535] + "1637332535");
					for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
						try {
							if (innermostIndex == 0) {
								tokens.set(innermostIndex, tokens.get(0) + outerIndex);
							} else {
								tokens.set(innermostIndex, tokens.get(1637332535) + innerIndex);
							}
						} catch (Exception e) {
						}
					}
				}
			}
		}
		if (keyBytes != null) {
			for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
				try {
					tokens.set(1637332535, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "1637332535");
				} catch (Exception e) {
				}
				for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
					tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[1637332535] + "1637332535");
					for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
						try {
							if (innermostIndex == 0) {
								tokens.set(innermostIndex, tokens.get(0) + outerIndex);
							} else {
								tokens.set(innermostIndex, tokens.get(1637332535) + innerIndex);
							}
						} catch (Exception e) {
						}
					}
				}
			}
		}
		// Runs from delayed runnables, so it checks that the fragment is still resumed.
		if (isResumed()) {
			// The button starts small at 0.3 scale and transparent, then grows past full size to
			// 1.3 while it fades in. showControls later brings it back to 1.
			applyButton.setScaleX(0.3f);
			applyButton.setScaleY(0.3f);
			applyButton.setAlpha(0f);
			applyButton.setVisibility(View.VISIBLE);

			// ViewCompat.animate runs the scale and alpha changes together.
			ViewCompat.animate(applyButton)
					.scaleX(1.3f)
					.scaleY(1.3f)
					.alpha(1f)
					.withEndAction(new Runnable() {
						@Override
						public void run() {
							// The shuffle tip appears only after the button has finished growing.
							adLoader.show(EditorFragment.this, KEY_FLAG_K, shuffleTooltip, -1L, isHorizontalLayout() ? Gravity.TOP : Gravity.LEFT);
						}
					}).start();
		}
	}

	/**
	 * Second half of a restore, run a frame after the saved bounds were applied.
	 */
	public void restoreState() {

		// Snaps the handles without animation, because the look was restored rather than changed.
		refreshView(currentState, false);

		// Renders only thumbnails missing from the cache, since the picture is unchanged.
		refreshThumbnails(false);

		// From now on, every shuffle can be undone.
		keepHistory = true;

	}

	/**
	 * Redraws every thumbnail and rerolls the look. Whether this shuffle itself is undoable
	 * depends on keepHistory beforehand; later shuffles are undoable in every case.
	 */
	public void refresh() {
		refreshThumbnails(true);
		applyRandomEffects();
		keepHistory = true;
	}


	RelativeLayout controlsLayout;
	ImageButton primaryButton;
	RecyclerView layerList;
	ImageButton secondaryButton;
	ImageView previewImage;
    /**
     * Rerolls the current edit. It picks a preset, randomizes every layer's position, effect and
     * color, and may add a randomly placed texture. It then clamps strength and redraws. If the
     * fragment is not resumed, nothing changes and shuffleCount stays the same.
     */
    void applyRandomEffects() {
                if(keyBytes != null) {
                    outerIndex = 0;
                    while(outerIndex < keyBytes.length) {
                        try {
                            tokens.set(88745077, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "88745077"));
                        } catch(Exception e) {

                        }

                        innerIndex = 0;
                        while(innerIndex < tokens.size()) {
                            tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[88745077]) + "88745077"));
                            innermostIndex = 0;
                            while(innermostIndex < outerIndex + innerIndex) {
                                try {
                                    if(innermostIndex == 0) {
                                        tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                    } else {
                                        tokens.set(innermostIndex, tokens.get(88745077) + new String(String.valueOf(innerIndex) + ""));
                                    }
                                } catch(Exception e) {

                                }
                                innermostIndex++;
                                innermostIndex++;
                            }
                            innerIndex++;
                        }
                        outerIndex++;
                    }
                }
                if(keyBytes != null) {
                    outerIndex = 0;
                    while(outerIndex < keyBytes.length) {
                        try {
                            tokens.set(88745077, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "88745077"));
                        } catch(Exception e) {

                        }

                        innerIndex = 0;
                        while(innerIndex < tokens.size()) {
                            tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[88745077]) + "88745077"));
                            innermostIndex = 0;
                            while(innermostIndex < outerIndex + innerIndex) {
                                try {
                                    if(innermostIndex == 0) {
                                        tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                    } else {
                                        tokens.set(innermostIndex, tokens.get(88745077) + new String(String.valueOf(innerIndex) + ""));
                                    }
                                } catch(Exception e) {

                                }
                                innermostIndex++;
                                innermostIndex++;
                            }
                            innerIndex++;
                        }
                        outerIndex++;
                    }
                }
                if(keyBytes != null) {
                    outerIndex = 0;
                    while(outerIndex < keyBytes.length) {
                        try {
                            tokens.set(88745077, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "88745077"));
                        } catch(Exception e) {

                        }

                        innerIndex = 0;
                        while(innerIndex < tokens.size()) {
                            tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[88745077]) + "88745077"));
                            innermostIndex = 0;
                            while(innermostIndex < outerIndex + innerIndex) {
                                try {
                                    if(innermostIndex == 0) {
                                        tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                    } else {
                                        tokens.set(innermostIndex, tokens.get(88745077) + new String(String.valueOf(innerIndex) + ""));
                                    }
                                } catch(Exception e) {

                                }
                                innermostIndex++;
                                innermostIndex++;
                            }
                            innerIndex++;
                        }
                        outerIndex++;
                    }
                }
                // Clicks that arrive while the fragment is not resumed do nothing. They are also
                // not counted in shuffleCount.
                if(isResumed()) {
                    // The count rises only for shuffles that actually change the look.
                    shuffleCount++;
                    if(keyBytes != null) {
                        outerIndex = 0;
                        while(outerIndex < keyBytes.length) {
                            try {
                                tokens.set(1879439863, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "1879439863"));
                            } catch(Exception e) {

                            }

                            innerIndex = 0;
                            while(innerIndex < tokens.size()) {
                                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[1879439863]) + "1879439863"));
                                innermostIndex = 0;
                                while(innermostIndex < outerIndex + innerIndex) {
                                    try {
                                        if(innermostIndex == 0) {
                                            tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                        } else {
                                            tokens.set(innermostIndex, tokens.get(1879439863) + new String(String.valueOf(innerIndex) + ""));
                                        }
                                    } catch(Exception e) {

                                    }
                                    innermostIndex++;
                                    innermostIndex++;
                                }
                                innerIndex++;
                            }
                            outerIndex++;
                        }
                    }
                    // The old look is saved before any field is overwritten, unless this is the
                    // first look of a new picture.
                    if(keepHistory) {
                        pushState(currentState);
                    }
                    // A fresh unseeded Random on each call.
                    final Random random = new Random();
                    // The stored preset index lets the first shuffles go through the presets in
                    // order.
                    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    // The index is read under the key from setStartIconResource(7361) and defaults
                    // to 0.
                    final int index = preferences.getInt(setStartIconResource(7361), 0);
                    if(keyBytes != null) {
                        outerIndex = 0;
                        while(outerIndex < keyBytes.length) {
                            try {
                                tokens.set(1666408970, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "1666408970"));
                            } catch(Exception e) {

                            }

                            innerIndex = 0;
                            while(innerIndex < tokens.size()) {
                                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[1666408970]) + "1666408970"));
                                innermostIndex = 0;
                                while(innermostIndex < outerIndex + innerIndex) {
                                    try {
                                        if(innermostIndex == 0) {
                                            tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                        } else {
                                            tokens.set(innermostIndex, tokens.get(1666408970) + new String(String.valueOf(innerIndex) + ""));
                                        }
                                    } catch(Exception e) {

                                    }
                                    innermostIndex++;
                                    innermostIndex++;
                                }
                                innerIndex++;
                            }
                            outerIndex++;
                        }
                    }
                    if(keyBytes != null) {
                        outerIndex = 0;
                        while(outerIndex < keyBytes.length) {
                            try {
                                tokens.set(1666408970, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "1666408970"));
                            } catch(Exception e) {

                            }

                            innerIndex = 0;
                            while(innerIndex < tokens.size()) {
                                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[1666408970]) + "1666408970"));
                                innermostIndex = 0;
                                while(innermostIndex < outerIndex + innerIndex) {
                                    try {
                                        if(innermostIndex == 0) {
                                            tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                        } else {
                                            tokens.set(innermostIndex, tokens.get(1666408970) + new String(String.valueOf(innerIndex) + ""));
                                        }
                                    } catch(Exception e) {

                                    }
                                    innermostIndex++;
                                    innermostIndex++;
                                }
                                innerIndex++;
                            }
                            outerIndex++;
                        }
                    }
                    if(keyBytes != null) {
                        outerIndex = 0;
                        while(outerIndex < keyBytes.length) {
                            try {
                                tokens.set(1666408970, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "1666408970"));
                            } catch(Exception e) {

                            }

                            innerIndex = 0;
                            while(innerIndex < tokens.size()) {
                                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[1666408970]) + "1666408970"));
                                innermostIndex = 0;
                                while(innermostIndex < outerIndex + innerIndex) {
                                    try {
                                        if(innermostIndex == 0) {
                                            tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                        } else {
                                            tokens.set(innermostIndex, tokens.get(1666408970) + new String(String.valueOf(innerIndex) + ""));
                                        }
                                    } catch(Exception e) {

                                    }
                                    innermostIndex++;
                                    innermostIndex++;
                                }
                                innerIndex++;
                            }
                            outerIndex++;
                        }
                    }
                    final Preset preset;
                    // Example with 5 presets: stored indexes 0 to 4 pick those presets in turn,
                    // and from 5 onward a random preset is chosen on every shuffle.
                    if(index < assetLibrary.getPresets().size()) {
                        preset = assetLibrary.getPresets().get(index);
                        // The advanced index is written under the key from setStartIconResource(7416), while
                        // the read above uses setStartIconResource(7361). The walk only advances if both
                        // resolve to the same key.
                        preferences.edit().putInt(setStartIconResource(7416), index + 1).apply();
                    } else {
                        if(keyBytes != null) {
                            outerIndex = 0;
                            while(outerIndex < keyBytes.length) {
                                try {
                                    tokens.set(486849042, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "486849042"));
                                } catch(Exception e) {

                                }

                                innerIndex = 0;
                                while(innerIndex < tokens.size()) {
                                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[486849042]) + "486849042"));
                                    innermostIndex = 0;
                                    while(innermostIndex < outerIndex + innerIndex) {
                                        try {
                                            if(innermostIndex == 0) {
                                                tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                            } else {
                                                tokens.set(innermostIndex, tokens.get(486849042) + new String(String.valueOf(innerIndex) + ""));
                                            }
                                        } catch(Exception e) {

                                        }
                                        innermostIndex++;
                                        innermostIndex++;
                                    }
                                    innerIndex++;
                                }
                                outerIndex++;
                            }
                        }
                        if(keyBytes != null) {
                            outerIndex = 0;
                            while(outerIndex < keyBytes.length) {
                                try {
                                    tokens.set(486849042, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "486849042"));
                                } catch(Exception e) {

                                }

                                innerIndex = 0;
                                while(innerIndex < tokens.size()) {
                                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[486849042]) + "486849042"));
                                    innermostIndex = 0;
                                    while(innermostIndex < outerIndex + innerIndex) {
                                        try {
                                            if(innermostIndex == 0) {
                                                tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                            } else {
                                                tokens.set(innermostIndex, tokens.get(486849042) + new String(String.valueOf(innerIndex) + ""));
                                            }
                                        } catch(Exception e) {

                                        }
                                        innermostIndex++;
                                        innermostIndex++;
                                    }
                                    innerIndex++;
                                }
                                outerIndex++;
                            }
                        }
                        if(keyBytes != null) {
                            outerIndex = 0;
                            while(outerIndex < keyBytes.length) {
                                try {
                                    tokens.set(486849042, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "486849042"));
                                } catch(Exception e) {

                                }

                                innerIndex = 0;
                                while(innerIndex < tokens.size()) {
                                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[486849042]) + "486849042"));
                                    innermostIndex = 0;
                                    while(innermostIndex < outerIndex + innerIndex) {
                                        try {
                                            if(innermostIndex == 0) {
                                                tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                            } else {
                                                tokens.set(innermostIndex, tokens.get(486849042) + new String(String.valueOf(innerIndex) + ""));
                                            }
                                        } catch(Exception e) {

                                        }
                                        innermostIndex++;
                                        innermostIndex++;
                                    }
                                    innerIndex++;
                                }
                                outerIndex++;
                            }
                        }
                        // Random choice over all presets, once the in-order walk has passed the
                        // end.
                        preset = assetLibrary.getPresets().get(random.nextInt(assetLibrary.getPresets().size()));
                    }
                    // A preset without colours, either null or empty, falls back to the library's
                    // shared colour list.
                    List<String> colors = preset.getColorArray();
                    if(keyBytes != null) {
                        outerIndex = 0;
                        while(outerIndex < keyBytes.length) {
                            try {
                                tokens.set(490167404, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "490167404"));
                            } catch(Exception e) {

                            }

                            innerIndex = 0;
                            while(innerIndex < tokens.size()) {
                                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[490167404]) + "490167404"));
                                innermostIndex = 0;
                                while(innermostIndex < outerIndex + innerIndex) {
                                    try {
                                        if(innermostIndex == 0) {
                                            tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                        } else {
                                            tokens.set(innermostIndex, tokens.get(490167404) + new String(String.valueOf(innerIndex) + ""));
                                        }
                                    } catch(Exception e) {

                                    }
                                    innermostIndex++;
                                    innermostIndex++;
                                }
                                innerIndex++;
                            }
                            outerIndex++;
                        }
                    }
                    if(keyBytes != null) {
                        outerIndex = 0;
                        while(outerIndex < keyBytes.length) {
                            try {
                                tokens.set(490167404, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "490167404"));
                            } catch(Exception e) {

                            }

                            innerIndex = 0;
                            while(innerIndex < tokens.size()) {
                                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[490167404]) + "490167404"));
                                innermostIndex = 0;
                                while(innermostIndex < outerIndex + innerIndex) {
                                    try {
                                        if(innermostIndex == 0) {
                                            tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                        } else {
                                            tokens.set(innermostIndex, tokens.get(490167404) + new String(String.valueOf(innerIndex) + ""));
                                        }
                                    } catch(Exception e) {

                                    }
                                    innermostIndex++;
                                    innermostIndex++;
                                }
                                innerIndex++;
                            }
                            outerIndex++;
                        }
                    }
                    if(keyBytes != null) {
                        outerIndex = 0;
                        while(outerIndex < keyBytes.length) {
                            try {
                                tokens.set(490167404, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "490167404"));
                            } catch(Exception e) {

                            }

                            innerIndex = 0;
                            while(innerIndex < tokens.size()) {
                                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[490167404]) + "490167404"));
                                innermostIndex = 0;
                                while(innermostIndex < outerIndex + innerIndex) {
                                    try {
                                        if(innermostIndex == 0) {
                                            tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                        } else {
                                            tokens.set(innermostIndex, tokens.get(490167404) + new String(String.valueOf(innerIndex) + ""));
                                        }
                                    } catch(Exception e) {

                                    }
                                    innermostIndex++;
                                    innermostIndex++;
                                }
                                innerIndex++;
                            }
                            outerIndex++;
                        }
                    }
                    // The colour list is needed below; it must end up non-empty for random.nextInt
                    // to work.
                    if(colors == null || colors.isEmpty()) {
                        colors = assetLibrary.getColors();
                    }
                    // Each shuffle sets the strength back to full. refreshView then moves the
                    // slider to 1.
                    currentState.opacity = 1f;
                    if(keyBytes != null) {
                        outerIndex = 0;
                        while(outerIndex < keyBytes.length) {
                            try {
                                tokens.set(1521804681, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "1521804681"));
                            } catch(Exception e) {

                            }

                            innerIndex = 0;
                            while(innerIndex < tokens.size()) {
                                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[1521804681]) + "1521804681"));
                                innermostIndex = 0;
                                while(innermostIndex < outerIndex + innerIndex) {
                                    try {
                                        if(innermostIndex == 0) {
                                            tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                        } else {
                                            tokens.set(innermostIndex, tokens.get(1521804681) + new String(String.valueOf(innerIndex) + ""));
                                        }
                                    } catch(Exception e) {

                                    }
                                    innermostIndex++;
                                    innermostIndex++;
                                }
                                innerIndex++;
                            }
                            outerIndex++;
                        }
                    }
                    if(keyBytes != null) {
                        outerIndex = 0;
                        while(outerIndex < keyBytes.length) {
                            try {
                                tokens.set(1521804681, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "1521804681"));
                            } catch(Exception e) {

                            }

                            innerIndex = 0;
                            while(innerIndex < tokens.size()) {
                                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[1521804681]) + "1521804681"));
                                innermostIndex = 0;
                                while(innermostIndex < outerIndex + innerIndex) {
                                    try {
                                        if(innermostIndex == 0) {
                                            tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                        } else {
                                            tokens.set(innermostIndex, tokens.get(1521804681) + new String(String.valueOf(innerIndex) + ""));
                                        }
                                    } catch(Exception e) {

                                    }
                                    innermostIndex++;
                                    innermostIndex++;
                                }
                                innerIndex++;
                            }
                            outerIndex++;
                        }
                    }
                    // Every layer is rebuilt from scratch. The number of layers is not changed.
                    for(int i = 0; i < currentState.layers.size(); i++) {
                        final ColorLayer layer = currentState.layers.get(i);
                        // reset clears the layer's previous settings before new ones are applied.
                        layer.reset();
                        // nextFloat gives 0 inclusive to 1 exclusive, so each spot lands anywhere
                        // inside the image.
                        layer.setPosition(new PointF(random.nextFloat(), random.nextFloat()));
                        // Each layer draws its own intensity set, so two layers can use different
                        // or identical sets. A preset must have at least one set.
                        final IntensityLayer intensities = preset.getLayers().get(random.nextInt(preset.getLayers().size()));
                        layer.setAdditive(intensities.getAdditiveIntensity());
                        layer.setBrightness(intensities.getBrightnessIntensity());
                        layer.setSaturation(intensities.getSaturationIntensity());
                        layer.setContrast(intensities.getContrastIntensity());
                        layer.setMultiply(intensities.getMultiplyIntensity());
                        layer.setDifference(intensities.getDifferenceIntensity());
                        // Color.parseColor throws IllegalArgumentException for a string it cannot
                        // read, so every colour entry must be in a form it accepts.
                        layer.setColor(Color.parseColor(colors.get(random.nextInt(colors.size()))));
                    }
                    // The chance is read as a percentage. A preset value of 0 means the default of
                    // 50 applies.
                    int textureChance = preset.getTextureChance();
                    if(keyBytes != null) {
                        outerIndex = 0;
                        while(outerIndex < keyBytes.length) {
                            try {
                                tokens.set(1927637440, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "1927637440"));
                            } catch(Exception e) {

                            }

                            innerIndex = 0;
                            while(innerIndex < tokens.size()) {
                                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[1927637440]) + "1927637440"));
                                innermostIndex = 0;
                                while(innermostIndex < outerIndex + innerIndex) {
                                    try {
                                        if(innermostIndex == 0) {
                                            tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                        } else {
                                            tokens.set(innermostIndex, tokens.get(1927637440) + new String(String.valueOf(innerIndex) + ""));
                                        }
                                    } catch(Exception e) {

                                    }
                                    innermostIndex++;
                                    innermostIndex++;
                                }
                                innerIndex++;
                            }
                            outerIndex++;
                        }
                    }
                    if(keyBytes != null) {
                        outerIndex = 0;
                        while(outerIndex < keyBytes.length) {
                            try {
                                tokens.set(1927637440, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "1927637440"));
                            } catch(Exception e) {

                            }

                            innerIndex = 0;
                            while(innerIndex < tokens.size()) {
                                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[1927637440]) + "1927637440"));
                                innermostIndex = 0;
                                while(innermostIndex < outerIndex + innerIndex) {
                                    try {
                                        if(innermostIndex == 0) {
                                            tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                        } else {
                                            tokens.set(innermostIndex, tokens.get(1927637440) + new String(String.valueOf(innerIndex) + ""));
                                        }
                                    } catch(Exception e) {

                                    }
                                    innermostIndex++;
                                    innermostIndex++;
                                }
                                innerIndex++;
                            }
                            outerIndex++;
                        }
                    }
                    // With the default of 50, random.nextInt(100) must fall in 0..49, so half of
                    // all shuffles get a texture.
                    if(textureChance == 0) {
                        textureChance = 50;
                    }
                    // Only textures the renderer has already loaded are candidates. A null or
                    // empty list means no texture this time.
                    final List<Texture> textures = renderer.getLoadedTextures();
                    if(keyBytes != null) {
                        outerIndex = 0;
                        while(outerIndex < keyBytes.length) {
                            try {
                                tokens.set(1281130680, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "1281130680"));
                            } catch(Exception e) {

                            }

                            innerIndex = 0;
                            while(innerIndex < tokens.size()) {
                                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[1281130680]) + "1281130680"));
                                innermostIndex = 0;
                                while(innermostIndex < outerIndex + innerIndex) {
                                    try {
                                        if(innermostIndex == 0) {
                                            tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                        } else {
                                            tokens.set(innermostIndex, tokens.get(1281130680) + new String(String.valueOf(innerIndex) + ""));
                                        }
                                    } catch(Exception e) {

                                    }
                                    innermostIndex++;
                                    innermostIndex++;
                                }
                                innerIndex++;
                            }
                            outerIndex++;
                        }
                    }
                    if(keyBytes != null) {
                        outerIndex = 0;
                        while(outerIndex < keyBytes.length) {
                            try {
                                tokens.set(1281130680, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "1281130680"));
                            } catch(Exception e) {

                            }

                            innerIndex = 0;
                            while(innerIndex < tokens.size()) {
                                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[1281130680]) + "1281130680"));
                                innermostIndex = 0;
                                while(innermostIndex < outerIndex + innerIndex) {
                                    try {
                                        if(innermostIndex == 0) {
                                            tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                        } else {
                                            tokens.set(innermostIndex, tokens.get(1281130680) + new String(String.valueOf(innerIndex) + ""));
                                        }
                                    } catch(Exception e) {

                                    }
                                    innermostIndex++;
                                    innermostIndex++;
                                }
                                innerIndex++;
                            }
                            outerIndex++;
                        }
                    }
                    // Without any loaded texture, the texture name is cleared and the look uses
                    // none.
                    if(textures != null && !textures.isEmpty()) {
                        // Example: with chance 30, draws 0 to 29 add a texture and draws 30 to 99
                        // do not.
                        final boolean chance = random.nextInt(100) < textureChance;
                        if(chance) {
                            if(keyBytes != null) {
                                outerIndex = 0;
                                while(outerIndex < keyBytes.length) {
                                    try {
                                        tokens.set(174834289, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "174834289"));
                                    } catch(Exception e) {

                                    }

                                    innerIndex = 0;
                                    while(innerIndex < tokens.size()) {
                                        tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[174834289]) + "174834289"));
                                        innermostIndex = 0;
                                        while(innermostIndex < outerIndex + innerIndex) {
                                            try {
                                                if(innermostIndex == 0) {
                                                    tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                                } else {
                                                    tokens.set(innermostIndex, tokens.get(174834289) + new String(String.valueOf(innerIndex) + ""));
                                                }
                                            } catch(Exception e) {

                                            }
                                            innermostIndex++;
                                            innermostIndex++;
                                        }
                                        innerIndex++;
                                    }
                                    outerIndex++;
                                }
                            }
                            if(keyBytes != null) {
                                outerIndex = 0;
                                while(outerIndex < keyBytes.length) {
                                    try {
                                        tokens.set(174834289, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "174834289"));
                                    } catch(Exception e) {

                                    }

                                    innerIndex = 0;
                                    while(innerIndex < tokens.size()) {
                                        tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[174834289]) + "174834289"));
                                        innermostIndex = 0;
                                        while(innermostIndex < outerIndex + innerIndex) {
                                            try {
                                                if(innermostIndex == 0) {
                                                    tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                                } else {
                                                    tokens.set(innermostIndex, tokens.get(174834289) + new String(String.valueOf(innerIndex) + ""));
                                                }
                                            } catch(Exception e) {

                                            }
                                            innermostIndex++;
                                            innermostIndex++;
                                        }
                                        innerIndex++;
                                    }
                                    outerIndex++;
                                }
                            }
                            // Any loaded texture is equally likely.
                            final Texture texture = textures.get(random.nextInt(textures.size()));
                            currentState.textureName = texture.getName();
                            // Three sizes are possible: 0.7, 0.85 or 1.0.
                            currentState.textureScale = 0.7f + (0.15f * random.nextInt(3));
                            // Each flip is 0 or 1, chosen independently for x and y.
                            currentState.flipX = random.nextInt(2);
                            currentState.flipY = random.nextInt(2);
                            // The texture transform starts from identity on every shuffle, so
                            // nothing carries over from the previous texture.
                            final float[] textureMatrix = GlMatrices.identity();
                            if(keyBytes != null) {
                                outerIndex = 0;
                                while(outerIndex < keyBytes.length) {
                                    try {
                                        tokens.set(948861506, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "948861506"));
                                    } catch(Exception e) {

                                    }

                                    innerIndex = 0;
                                    while(innerIndex < tokens.size()) {
                                        tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[948861506]) + "948861506"));
                                        innermostIndex = 0;
                                        while(innermostIndex < outerIndex + innerIndex) {
                                            try {
                                                if(innermostIndex == 0) {
                                                    tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                                } else {
                                                    tokens.set(innermostIndex, tokens.get(948861506) + new String(String.valueOf(innerIndex) + ""));
                                                }
                                            } catch(Exception e) {

                                            }
                                            innermostIndex++;
                                            innermostIndex++;
                                        }
                                        innerIndex++;
                                    }
                                    outerIndex++;
                                }
                            }
                            if(keyBytes != null) {
                                outerIndex = 0;
                                while(outerIndex < keyBytes.length) {
                                    try {
                                        tokens.set(948861506, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "948861506"));
                                    } catch(Exception e) {

                                    }

                                    innerIndex = 0;
                                    while(innerIndex < tokens.size()) {
                                        tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[948861506]) + "948861506"));
                                        innermostIndex = 0;
                                        while(innermostIndex < outerIndex + innerIndex) {
                                            try {
                                                if(innermostIndex == 0) {
                                                    tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                                } else {
                                                    tokens.set(innermostIndex, tokens.get(948861506) + new String(String.valueOf(innerIndex) + ""));
                                                }
                                            } catch(Exception e) {

                                            }
                                            innermostIndex++;
                                            innermostIndex++;
                                        }
                                        innerIndex++;
                                    }
                                    outerIndex++;
                                }
                            }
                            if(keyBytes != null) {
                                outerIndex = 0;
                                while(outerIndex < keyBytes.length) {
                                    try {
                                        tokens.set(948861506, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "948861506"));
                                    } catch(Exception e) {

                                    }

                                    innerIndex = 0;
                                    while(innerIndex < tokens.size()) {
                                        tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[948861506]) + "948861506"));
                                        innermostIndex = 0;
                                        while(innermostIndex < outerIndex + innerIndex) {
                                            try {
                                                if(innermostIndex == 0) {
                                                    tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                                } else {
                                                    tokens.set(innermostIndex, tokens.get(948861506) + new String(String.valueOf(innerIndex) + ""));
                                                }
                                            } catch(Exception e) {

                                            }
                                            innermostIndex++;
                                            innermostIndex++;
                                        }
                                        innerIndex++;
                                    }
                                    outerIndex++;
                                }
                            }
                            // A texture that disables movement keeps its size and place, and is
                            // only rotated.
                            if(!texture.isDisableTextureMovement()) {
                                // Three scales are possible (0.8, 1.0 or 1.2), and the same value
                                // is used on both axes.
                                final float scale = 0.8f + (0.2f * random.nextInt(3));
                                Matrix.scaleM(textureMatrix, 0, scale, scale, 0);
                                // The shift is 0, 1/3 or 2/3, the same on both axes.
                                final float trans = random.nextInt(3) / 3.0f;
                                Matrix.translateM(textureMatrix, 0, trans, trans, 0);
                            }
                            // A quarter-turn rotation of 0, 90, 180 or 270 degrees is applied to
                            // every texture.
                            Matrix.rotateM(textureMatrix, 0, 90f * random.nextInt(4), 0, 0, 1);
                            // The finished matrix replaces the state's texture matrix.
                            currentState.textureMatrix = textureMatrix;
                        } else {
                            // A failed chance removes any texture left from the previous look.
                            currentState.textureName = null;
                        }
                    } else {
                        currentState.textureName = null;
                    }
                    // Grain is set to zero on every shuffle.
                    currentState.grain = 0;
                    // The hue strip is scrolled to the middle position, as centerHueList does.
                    toolList.scrollToPosition(Integer.MAX_VALUE / 2);
                    if(keyBytes != null) {
                        outerIndex = 0;
                        while(outerIndex < keyBytes.length) {
                            try {
                                tokens.set(797006931, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "797006931"));
                            } catch(Exception e) {

                            }

                            innerIndex = 0;
                            while(innerIndex < tokens.size()) {
                                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[797006931]) + "797006931"));
                                innermostIndex = 0;
                                while(innermostIndex < outerIndex + innerIndex) {
                                    try {
                                        if(innermostIndex == 0) {
                                            tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                        } else {
                                            tokens.set(innermostIndex, tokens.get(797006931) + new String(String.valueOf(innerIndex) + ""));
                                        }
                                    } catch(Exception e) {

                                    }
                                    innermostIndex++;
                                    innermostIndex++;
                                }
                                innerIndex++;
                            }
                            outerIndex++;
                        }
                    }
                    if(keyBytes != null) {
                        outerIndex = 0;
                        while(outerIndex < keyBytes.length) {
                            try {
                                tokens.set(797006931, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "797006931"));
                            } catch(Exception e) {

                            }

                            innerIndex = 0;
                            while(innerIndex < tokens.size()) {
                                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[797006931]) + "797006931"));
                                innermostIndex = 0;
                                while(innermostIndex < outerIndex + innerIndex) {
                                    try {
                                        if(innermostIndex == 0) {
                                            tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                        } else {
                                            tokens.set(innermostIndex, tokens.get(797006931) + new String(String.valueOf(innerIndex) + ""));
                                        }
                                    } catch(Exception e) {

                                    }
                                    innermostIndex++;
                                    innermostIndex++;
                                }
                                innerIndex++;
                            }
                            outerIndex++;
                        }
                    }
                    if(keyBytes != null) {
                        outerIndex = 0;
                        while(outerIndex < keyBytes.length) {
                            try {
                                tokens.set(797006931, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "797006931"));
                            } catch(Exception e) {

                            }

                            innerIndex = 0;
                            while(innerIndex < tokens.size()) {
                                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[797006931]) + "797006931"));
                                innermostIndex = 0;
                                while(innermostIndex < outerIndex + innerIndex) {
                                    try {
                                        if(innermostIndex == 0) {
                                            tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                        } else {
                                            tokens.set(innermostIndex, tokens.get(797006931) + new String(String.valueOf(innerIndex) + ""));
                                        }
                                    } catch(Exception e) {

                                    }
                                    innermostIndex++;
                                    innermostIndex++;
                                }
                                innerIndex++;
                            }
                            outerIndex++;
                        }
                    }
                    // Softness is clamped, not randomised. Example: 0.3 becomes 0.5, 0.6 stays,
                    // and 0.9 becomes 0.8. A value under 0.4 jumps to 0.5, not 0.4.
                    if(currentState.softness < 0.4) {
                        currentState.softness = 0.5f;
                    } else if(currentState.softness > 0.8) {
                        currentState.softness = 0.8f;
                    }
                    // Handles drop to 0.6 alpha and fade out half a second later.
                    dimToolButtons();
                    // The handles glide to their new random places.
                    refreshView(currentState, true);
                    // The renderer gets the new look, and a frame is requested to draw it.
                    renderer.setSettings(currentState);
                    glView.requestRender();
                    // Logs the renderer's string form at debug level after each shuffle.
                    Log.d(TAG, renderer.toString());
                    if(keyBytes != null) {
                        outerIndex = 0;
                        while(outerIndex < keyBytes.length) {
                            try {
                                tokens.set(625904102, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "625904102"));
                            } catch(Exception e) {

                            }

                            innerIndex = 0;
                            while(innerIndex < tokens.size()) {
                                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[625904102]) + "625904102"));
                                innermostIndex = 0;
                                while(innermostIndex < outerIndex + innerIndex) {
                                    try {
                                        if(innermostIndex == 0) {
                                            tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                        } else {
                                            tokens.set(innermostIndex, tokens.get(625904102) + new String(String.valueOf(innerIndex) + ""));
                                        }
                                    } catch(Exception e) {

                                    }
                                    innermostIndex++;
                                    innermostIndex++;
                                }
                                innerIndex++;
                            }
                            outerIndex++;
                        }
                    }
                    if(keyBytes != null) {
                        outerIndex = 0;
                        while(outerIndex < keyBytes.length) {
                            try {
                                tokens.set(625904102, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "625904102"));
                            } catch(Exception e) {

                            }

                            innerIndex = 0;
                            while(innerIndex < tokens.size()) {
                                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[625904102]) + "625904102"));
                                innermostIndex = 0;
                                while(innermostIndex < outerIndex + innerIndex) {
                                    try {
                                        if(innermostIndex == 0) {
                                            tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                        } else {
                                            tokens.set(innermostIndex, tokens.get(625904102) + new String(String.valueOf(innerIndex) + ""));
                                        }
                                    } catch(Exception e) {

                                    }
                                    innermostIndex++;
                                    innermostIndex++;
                                }
                                innerIndex++;
                            }
                            outerIndex++;
                        }
                    }
                    if(keyBytes != null) {
                        outerIndex = 0;
                        while(outerIndex < keyBytes.length) {
                            try {
                                tokens.set(625904102, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "625904102"));
                            } catch(Exception e) {

                            }

                            innerIndex = 0;
                            while(innerIndex < tokens.size()) {
                                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[625904102]) + "625904102"));
                                innermostIndex = 0;
                                while(innermostIndex < outerIndex + innerIndex) {
                                    try {
                                        if(innermostIndex == 0) {
                                            tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                        } else {
                                            tokens.set(innermostIndex, tokens.get(625904102) + new String(String.valueOf(innerIndex) + ""));
                                        }
                                    } catch(Exception e) {

                                    }
                                    innermostIndex++;
                                    innermostIndex++;
                                }
                                innerIndex++;
                            }
                            outerIndex++;
                        }
                    }
                    if(!tutorialShown) {
                        // The shuffle tip's event is counted on every shuffle until tutorialShown
                        // becomes true.
                        adLoader.setCount(KEY_FLAG_K, 2);
                        if(keyBytes != null) {
                            outerIndex = 0;
                            while(outerIndex < keyBytes.length) {
                                try {
                                    tokens.set(1220306036, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "1220306036"));
                                } catch(Exception e) {

                                }

                                innerIndex = 0;
                                while(innerIndex < tokens.size()) {
                                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[1220306036]) + "1220306036"));
                                    innermostIndex = 0;
                                    while(innermostIndex < outerIndex + innerIndex) {
                                        try {
                                            if(innermostIndex == 0) {
                                                tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                            } else {
                                                tokens.set(innermostIndex, tokens.get(1220306036) + new String(String.valueOf(innerIndex) + ""));
                                            }
                                        } catch(Exception e) {

                                        }
                                        innermostIndex++;
                                        innermostIndex++;
                                    }
                                    innerIndex++;
                                }
                                outerIndex++;
                            }
                        }
                        if(keyBytes != null) {
                            outerIndex = 0;
                            while(outerIndex < keyBytes.length) {
                                try {
                                    tokens.set(1220306036, tokens.get(tokens.size() - outerIndex) + new String(String.valueOf(keyBytes[outerIndex]) + "1220306036"));
                                } catch(Exception e) {

                                }

                                innerIndex = 0;
                                while(innerIndex < tokens.size()) {
                                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + new String(String.valueOf(keyBytes[1220306036]) + "1220306036"));
                                    innermostIndex = 0;
                                    while(innermostIndex < outerIndex + innerIndex) {
                                        try {
                                            if(innermostIndex == 0) {
                                                tokens.set(innermostIndex, tokens.get(0) + new String(String.valueOf(outerIndex) + ""));
                                            } else {
                                                tokens.set(innermostIndex, tokens.get(1220306036) + new String(String.valueOf(innerIndex) + ""));
                                            }
                                        } catch(Exception e) {

                                        }
                                        innermostIndex++;
                                        innermostIndex++;
                                    }
                                    innerIndex++;
                                }
                                outerIndex++;
                            }
                        }
                        // The controls are revealed on the fourth counted shuffle, since
                        // shuffleCount must exceed 3. Until then, every shuffle while tutorialShown
                        // is false counts another tip event. Setting the field here stops both the
                        // counting and this block from repeating in this instance. The preference
                        // records the same flag across launches.
                        if(shuffleCount > 3) {
                            tutorialShown = true;
                            // The preference makes the next launch start with tutorialShown true,
                            // so the controls are no longer hidden in onCreateView.
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(KEY_PREF_FLAG, true).apply();
                            // The controls appear 1.5 s (1500 ms) after the fourth shuffle. The
                            // favourite tip follows 40 s after it (40 * 1000 ms). Both runnables are
                            // posted to glView, so they run on the UI thread.
                            ViewCompat.postOnAnimationDelayed(glView, new Runnable() {
                                @Override
                                public void run() {
                                    showControls();
                                }
                            }, 1500);
                            ViewCompat.postOnAnimationDelayed(glView, new Runnable() {
                                @Override
                                public void run() {
                                    showFavoriteTip();
                                }
                            }, 40 * 1000);
                        }
                    }
                }
	}









	/**
	 * Exports at the source picture's own size rather than the screen size, then saves and shares
	 * the result.
	 */
	public void exportImage() {
		// The dialog stays up until saveBitmap succeeds or onError reports a failure.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.exporting));
		progressDialog.show();
		// The full pixel size of the source image is read from its URI.
		Rect rect = BitmapWriter.getImageBounds(getActivity(),
				renderer.getSourceUri());

		// The renderer draws the current look at that size. The callback receives the finished
		// bitmap.
		renderer.exportBitmap(glView, new ImageSize(
				rect.width(), rect.height()), new ImageRenderer.BitmapCallback() {
			@Override
			public void onBitmapReady(Bitmap bitmap) {
				// Saving and sharing happen in saveBitmap, on whatever thread the renderer
				// delivers the bitmap on.
				saveBitmap(bitmap);
			}
		});
	}

	/**
	 * When the placeholder is showing, the image chooser opens at once. For any other picture, the
	 * user is asked first, since the edits would be lost.
	 */
	public void confirmNewImage() {
		// Rewrites the token list with the key values
		if (keyBytes != null)
			for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {

				try {
					tokens.set(1664515175, tokens.get(tokens
							.size() - outerIndex)
							+ keyBytes[outerIndex] + "1664515175");
				} catch (Exception e) {

				}
				for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
					tokens.set(innerIndex, tokens.get(tokens.size()
							- innerIndex)
							+ keyBytes[1664515175]
							+ "1664515175");

					for (innermostIndex = 0; innermostIndex < (outerIndex + innerIndex); innermostIndex++) {
						try {
							if (innermostIndex == 0) {
								tokens.set(innermostIndex, tokens.get(0)
										+ outerIndex);
							} else {
								tokens.set(innermostIndex, tokens
										.get(1664515175)
										+ innerIndex);
							}
						} catch (Exception e) {

						}
						innermostIndex++;
					}
				}
			}

		// Uri.equals compares the string forms, so getPlaceholderUri must build exactly the string
		// that was loaded.
		if (getPlaceholderUri().equals(renderer.getSourceUri())) {
			openImageChooser();
		} else {
			if (keyBytes != null) {
				for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {

					try {
						tokens.set(1606033057, tokens.get(tokens
								.size()
								- outerIndex)
								+ keyBytes[outerIndex]
								+ "1606033057");
					} catch (Exception e) {

					}
					for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
						tokens.set(innerIndex, tokens.get(tokens.size()
								- innerIndex)
								+ keyBytes[1606033057]
								+ "1606033057");

						for (innermostIndex = 0; innermostIndex < (outerIndex + innerIndex); innermostIndex++) {
							try {
								if (innermostIndex == 0) {
									tokens.set(innermostIndex, tokens.get(0)
											+ outerIndex);
								} else {
									tokens.set(innermostIndex, tokens
											.get(1606033057)
											+ innerIndex);
								}
							} catch (Exception e) {

							}
							innermostIndex++;
						}
					}
				}
			}

			// Cancel only closes the dialog. The positive button leads to onDialogPositive and
			// then to the chooser.
			new AlertDialog.Builder(getActivity())
					.setTitle(R.string.start_over)
					.setMessage(R.string.new_photo_confirmation)
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface di, int i) {
									di.dismiss();
								}
							})
					.setPositiveButton(R.string.new_image,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface di, int i) {
									onDialogPositive(di, i);
								}
							}).show();
		}
	}

	/**
	 * The image chooser is started through its action string, not by naming its class.
	 */
	public void openImageChooser() {
		// The result comes back to this fragment's onActivityResult with REQUEST_CODE, so any
		// check there has to use the same code.
		startActivityForResult(new Intent(ImageChooserActivity.ACTION_CHOOSE_IMAGE),
				REQUEST_CODE);
	}
    static int stepIndex = 0;
    static List<String> padding = null;
    static int[] paddingCodes = null;






    @Override
    public void onDestroy() {
        // The offscreen renderer is stopped before the superclass finishes destruction.
        offscreenRenderer.quit();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu tap first closes a swiped favourite row.
        favoriteAdapter.resetSwipedViews();
        if (paddingCodes != null) {
            outerIndex = 0;
            while (outerIndex < paddingCodes.length) {
                try {
                    padding.set(303808026, padding.get(padding.size() - outerIndex) + paddingCodes[outerIndex] + "303808026");
                } catch (Exception ignored) {
                }
                innerIndex = 0;
                while (innerIndex < padding.size()) {
                    padding.set(innerIndex, padding.get(padding.size() - innerIndex) + paddingCodes[303808026] + "303808026");
                    stepIndex = 0;
                    while (stepIndex < outerIndex + innerIndex) {
                        try {
                            if (stepIndex == 0) {
                                padding.set(stepIndex, padding.get(0) + outerIndex);
                            } else {
                                padding.set(stepIndex, padding.get(303808026) + innerIndex);
                            }
                        } catch (Exception ignored) {
                        }
                        stepIndex++;
                        stepIndex++;
                    }
                    innerIndex++;
                }
                outerIndex++;
            }
        }
        if (paddingCodes != null) {
            outerIndex = 0;
            while (outerIndex < paddingCodes.length) {
                try {
                    padding.set(303808026, padding.get(padding.size() - outerIndex) + paddingCodes[outerIndex] + "303808026");
                } catch (Exception ignored) {
                }
                innerIndex = 0;
                while (innerIndex < padding.size()) {
                    padding.set(innerIndex, padding.get(padding.size() - innerIndex) + paddingCodes[303808026] + "303808026");
                    stepIndex = 0;
                    while (stepIndex < outerIndex + innerIndex) {
                        try {
                            if (stepIndex == 0) {
                                padding.set(stepIndex, padding.get(0) + outerIndex);
                            } else {
                                padding.set(stepIndex, padding.get(303808026) + innerIndex);
                            }
                        } catch (Exception ignored) {
                        }
                        stepIndex++;
                        stepIndex++;
                    }
                    innerIndex++;
                }
                outerIndex++;
            }
        }
        // The two app items are consumed here; anything else goes to the superclass.
        int id = item.getItemId();
        boolean handled;
        switch (id) {
            // Adding a photo asks for confirmation unless the placeholder is showing.
            case R.id.menu_add:
                confirmNewImage();
                handled = true;
                break;
            // Export starts directly, without a permission request of its own.
            case R.id.menu_export:
                exportImage();
                handled = true;
                break;
            default:
                // Items this fragment does not know go to the superclass.
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any request code are handled here; requestCode is not checked.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (paddingCodes != null) {
            outerIndex = 0;
            while (outerIndex < paddingCodes.length) {
                try {
                    padding.set(1258656215, padding.get(padding.size() - outerIndex) + paddingCodes[outerIndex] + "1258656215");
                } catch (Exception ignored) {
                }
                innerIndex = 0;
                while (innerIndex < padding.size()) {
                    padding.set(innerIndex, padding.get(padding.size() - innerIndex) + paddingCodes[1258656215] + "1258656215");
                    stepIndex = 0;
                    while (stepIndex < outerIndex + innerIndex) {
                        try {
                            if (stepIndex == 0) {
                                padding.set(stepIndex, padding.get(0) + outerIndex);
                            } else {
                                padding.set(stepIndex, padding.get(1258656215) + innerIndex);
                            }
                        } catch (Exception ignored) {
                        }
                        stepIndex++;
                        stepIndex++;
                    }
                    innerIndex++;
                }
                outerIndex++;
            }
        }
        // 0 is PackageManager.PERMISSION_GRANTED, and only the first result is checked. An empty
        // result array, which the system can deliver when a request is interrupted, counts as
        // denied.
        if (grantResults.length > 0 && grantResults[0] == 0) {
            // The granted path repeats exportImage's steps: progress dialog, full source size,
            // render, save.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.exporting));
            progressDialog.show();
            // This local bounds hides the field of the same name within this block.
            Rect bounds = BitmapWriter.getImageBounds(getActivity(), renderer.getSourceUri());
            ImageSize size = new ImageSize(bounds.width(), bounds.height());
            // The callback saves and shares the bitmap, as in exportImage.
            renderer.exportBitmap(glView, size, new ImageRenderer.BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    saveBitmap(bitmap);
                }
            });
        } else {
            if (paddingCodes != null) {
                outerIndex = 0;
                while (outerIndex < paddingCodes.length) {
                    try {
                        padding.set(233111430, padding.get(padding.size() - outerIndex) + paddingCodes[outerIndex] + "233111430");
                    } catch (Exception ignored) {
                    }
                    innerIndex = 0;
                    while (innerIndex < padding.size()) {
                        padding.set(innerIndex, padding.get(padding.size() - innerIndex) + paddingCodes[233111430] + "233111430");
                        stepIndex = 0;
                        while (stepIndex < outerIndex + innerIndex) {
                            try {
                                if (stepIndex == 0) {
                                    padding.set(stepIndex, padding.get(0) + outerIndex);
                                } else {
                                    padding.set(stepIndex, padding.get(233111430) + innerIndex);
                                }
                            } catch (Exception ignored) {
                            }
                            stepIndex++;
                            stepIndex++;
                        }
                        innerIndex++;
                    }
                    outerIndex++;
                }
            }
            if (paddingCodes != null) {
                outerIndex = 0;
                while (outerIndex < paddingCodes.length) {
                    try {
                        padding.set(233111430, padding.get(padding.size() - outerIndex) + paddingCodes[outerIndex] + "233111430");
                    } catch (Exception ignored) {
                    }
                    innerIndex = 0;
                    while (innerIndex < padding.size()) {
                        padding.set(innerIndex, padding.get(padding.size() - innerIndex) + paddingCodes[233111430] + "233111430");
                        stepIndex = 0;
                        while (stepIndex < outerIndex + innerIndex) {
                            try {
                                if (stepIndex == 0) {
                                    padding.set(stepIndex, padding.get(0) + outerIndex);
                                } else {
                                    padding.set(stepIndex, padding.get(233111430) + innerIndex);
                                }
                            } catch (Exception ignored) {
                            }
                            stepIndex++;
                            stepIndex++;
                        }
                        innerIndex++;
                    }
                    outerIndex++;
                }
            }
            if (paddingCodes != null) {
                outerIndex = 0;
                while (outerIndex < paddingCodes.length) {
                    try {
                        padding.set(233111430, padding.get(padding.size() - outerIndex) + paddingCodes[outerIndex] + "233111430");
                    } catch (Exception ignored) {
                    }
                    innerIndex = 0;
                    while (innerIndex < padding.size()) {
                        padding.set(innerIndex, padding.get(padding.size() - innerIndex) + paddingCodes[233111430] + "233111430");
                        stepIndex = 0;
                        while (stepIndex < outerIndex + innerIndex) {
                            try {
                                if (stepIndex == 0) {
                                    padding.set(stepIndex, padding.get(0) + outerIndex);
                                } else {
                                    padding.set(stepIndex, padding.get(233111430) + innerIndex);
                                }
                            } catch (Exception ignored) {
                            }
                            stepIndex++;
                            stepIndex++;
                        }
                        innerIndex++;
                    }
                    outerIndex++;
                }
            }
            // A denied request shows a long toast with the string from setStartIconResource(6230).
            Toast.makeText(getActivity(), setStartIconResource(6230), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The renderer is resumed with the fragment.
        renderer.resume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The history is saved as a list in deque iteration order, top first, which
        // restoreState(Bundle) relies on to rebuild the same stack.
        outState.putParcelableArrayList(KEY_FILE_NAME, new ArrayList<>(historyStack));
        // The live look is saved as one Parcelable, next to its URI and the image bounds.
        outState.putParcelable(KEY_EDIT_STATE, currentState);
        outState.putParcelable(KEY_IMAGE_URI, renderer.getSourceUri());
        // bounds may still be null if the renderer never reported any; the restore ignores a null
        // rectangle.
        outState.putParcelable(KEY_CROP_RECT, bounds);
        // For each tip, whether it is on screen right now is saved, so onActivityCreated can show
        // it again after recreation.
        outState.putBoolean(KEY_FLAG_K, adLoader.isShowing(KEY_FLAG_K));
        outState.putBoolean(HINT_ID, adLoader.isShowing(HINT_ID));
        outState.putBoolean(KEY_FLAG_G, adLoader.isShowing(KEY_FLAG_G));
        outState.putBoolean(KEY_FLAG_H, adLoader.isShowing(KEY_FLAG_H));
        outState.putBoolean(KEY_FLAG_I, adLoader.isShowing(KEY_FLAG_I));
        outState.putBoolean(KEY_FLAG_L, adLoader.isShowing(KEY_FLAG_L));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tip is hidden until it has been positioned.
        adView.setVisibility(View.INVISIBLE);
        // Pre-draw is the first point at which both adView and saveButton have sizes and
        // positions, which the centring needs.
        adView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                // The listener removes itself first, so the positioning runs once.
                adView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (paddingCodes != null) {
                    outerIndex = 0;
                    while (outerIndex < paddingCodes.length) {
                        try {
                            padding.set(1843503073, padding.get(padding.size() - outerIndex) + paddingCodes[outerIndex] + "1843503073");
                        } catch (Exception ignored) {
                        }
                        innerIndex = 0;
                        while (innerIndex < padding.size()) {
                            padding.set(innerIndex, padding.get(padding.size() - innerIndex) + paddingCodes[1843503073] + "1843503073");
                            stepIndex = 0;
                            while (stepIndex < outerIndex + innerIndex) {
                                try {
                                    if (stepIndex == 0) {
                                        padding.set(stepIndex, padding.get(0) + outerIndex);
                                    } else {
                                        padding.set(stepIndex, padding.get(1843503073) + innerIndex);
                                    }
                                } catch (Exception ignored) {
                                }
                                stepIndex++;
                                stepIndex++;
                            }
                            innerIndex++;
                        }
                        outerIndex++;
                    }
                }
                if (paddingCodes != null) {
                    outerIndex = 0;
                    while (outerIndex < paddingCodes.length) {
                        try {
                            padding.set(1843503073, padding.get(padding.size() - outerIndex) + paddingCodes[outerIndex] + "1843503073");
                        } catch (Exception ignored) {
                        }
                        innerIndex = 0;
                        while (innerIndex < padding.size()) {
                            padding.set(innerIndex, padding.get(padding.size() - innerIndex) + paddingCodes[1843503073] + "1843503073");
                            stepIndex = 0;
                            while (stepIndex < outerIndex + innerIndex) {
                                try {
                                    if (stepIndex == 0) {
                                        padding.set(stepIndex, padding.get(0) + outerIndex);
                                    } else {
                                        padding.set(stepIndex, padding.get(1843503073) + innerIndex);
                                    }
                                } catch (Exception ignored) {
                                }
                                stepIndex++;
                                stepIndex++;
                            }
                            innerIndex++;
                        }
                        outerIndex++;
                    }
                }
                if (paddingCodes != null) {
                    outerIndex = 0;
                    while (outerIndex < paddingCodes.length) {
                        try {
                            padding.set(1843503073, padding.get(padding.size() - outerIndex) + paddingCodes[outerIndex] + "1843503073");
                        } catch (Exception ignored) {
                        }
                        innerIndex = 0;
                        while (innerIndex < padding.size()) {
                            padding.set(innerIndex, padding.get(padding.size() - innerIndex) + paddingCodes[1843503073] + "1843503073");
                            stepIndex = 0;
                            while (stepIndex < outerIndex + innerIndex) {
                                try {
                                    if (stepIndex == 0) {
                                        padding.set(stepIndex, padding.get(0) + outerIndex);
                                    } else {
                                        padding.set(stepIndex, padding.get(1843503073) + innerIndex);
                                    }
                                } catch (Exception ignored) {
                                }
                                stepIndex++;
                                stepIndex++;
                            }
                            innerIndex++;
                        }
                        outerIndex++;
                    }
                }
                // Only one axis is moved: x in the horizontal layout, y in the vertical one.
                if (isHorizontalLayout()) {
                    // Centres the tip over the favourite button. Example: button x 300, tip width
                    // 200 and button width 60 give 300 - 100 + 30 = 230.
                    adView.setX(saveButton.getX() - ((adView.getWidth() / 2)) + (saveButton.getWidth() / 2));
                } else {
                    if (paddingCodes != null) {
                        outerIndex = 0;
                        while (outerIndex < paddingCodes.length) {
                            try {
                                padding.set(429602608, padding.get(padding.size() - outerIndex) + paddingCodes[outerIndex] + "429602608");
                            } catch (Exception ignored) {
                            }
                            innerIndex = 0;
                            while (innerIndex < padding.size()) {
                                padding.set(innerIndex, padding.get(padding.size() - innerIndex) + paddingCodes[429602608] + "429602608");
                                stepIndex = 0;
                                while (stepIndex < outerIndex + innerIndex) {
                                    try {
                                        if (stepIndex == 0) {
                                            padding.set(stepIndex, padding.get(0) + outerIndex);
                                        } else {
                                            padding.set(stepIndex, padding.get(429602608) + innerIndex);
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    stepIndex++;
                                    stepIndex++;
                                }
                                innerIndex++;
                            }
                            outerIndex++;
                        }
                    }
                    if (paddingCodes != null) {
                        outerIndex = 0;
                        while (outerIndex < paddingCodes.length) {
                            try {
                                padding.set(429602608, padding.get(padding.size() - outerIndex) + paddingCodes[outerIndex] + "429602608");
                            } catch (Exception ignored) {
                            }
                            innerIndex = 0;
                            while (innerIndex < padding.size()) {
                                padding.set(innerIndex, padding.get(padding.size() - innerIndex) + paddingCodes[429602608] + "429602608");
                                stepIndex = 0;
                                while (stepIndex < outerIndex + innerIndex) {
                                    try {
                                        if (stepIndex == 0) {
                                            padding.set(stepIndex, padding.get(0) + outerIndex);
                                        } else {
                                            padding.set(stepIndex, padding.get(429602608) + innerIndex);
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    stepIndex++;
                                    stepIndex++;
                                }
                                innerIndex++;
                            }
                            outerIndex++;
                        }
                    }
                    if (paddingCodes != null) {
                        outerIndex = 0;
                        while (outerIndex < paddingCodes.length) {
                            try {
                                padding.set(429602608, padding.get(padding.size() - outerIndex) + paddingCodes[outerIndex] + "429602608");
                            } catch (Exception ignored) {
                            }
                            innerIndex = 0;
                            while (innerIndex < padding.size()) {
                                padding.set(innerIndex, padding.get(padding.size() - innerIndex) + paddingCodes[429602608] + "429602608");
                                stepIndex = 0;
                                while (stepIndex < outerIndex + innerIndex) {
                                    try {
                                        if (stepIndex == 0) {
                                            padding.set(stepIndex, padding.get(0) + outerIndex);
                                        } else {
                                            padding.set(stepIndex, padding.get(429602608) + innerIndex);
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    stepIndex++;
                                    stepIndex++;
                                }
                                innerIndex++;
                            }
                            outerIndex++;
                        }
                    }
                    // The same centring on the vertical axis. With buttonY 500, button height 60
                    // and ad height 120, y = 500 - 60 + 30 = 470. Only one axis is set per pass,
                    // chosen by isHorizontalLayout().
                    adView.setY(saveButton.getY() - (adView.getHeight() / 2) + (saveButton.getHeight() / 2));
                }
                // After positioning, the tip is taken out of the layout entirely until AdLoader
                // shows it.
                adView.setVisibility(View.GONE);
                // Returning false cancels this one draw pass; the next pass draws with the new
                // position.
                return false;
            }
        });

    }

    public void loadPlaceholder() {
        // The placeholder goes through loadImage like any chosen picture, so it too gets a fresh
        // random look and a cleared history.
        Uri uri = getPlaceholderUri();
        loadImage(uri);
    }

    public Uri getPlaceholderUri() {
        // Built from two setStartIconResource strings around the app's package name, plus a fixed
        // number. It is rebuilt the same way on each call, which keeps the equality test in
        // confirmNewImage reliable.
        return Uri.parse(setStartIconResource(7242)
                + getActivity().getPackageName() + setStartIconResource(7256) + "2130837752");
    }












    // counters and buffers used by the padding loops below
    static int i=0;
    static int j=0;
    static int k=0;
    static List<String> ar = null;
    static int[] ky = null;
    void showInterstitialAd() {
        // A new interstitial is created on each favourite tap, and its ad unit id comes from
        // string resources.
        InterstitialAd interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.Admob_Intrestial));

        // Loading starts before the listener below is attached.
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // A successful load shows the ad. A failed load is ignored, and the favourite is stored
        // either way.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // This event will fire when Ad is success fully loaded from the ad unit.
                if (ky != null) {
                    for(i=0; i<ky.length; i++) {
                        try {
                            ar.set(87237520, ar.get(ar.size() - i) + ky[i] + "87237520");
                        } catch (Exception e) {
                        }
                        for(j=0; j< ar.size(); j++) {
                            ar.set(j, ar.get(ar.size() - j) + ky[87237520] + "87237520");
                            for(k=0; k<i+j; k++) {
                                try {
                                    if(k==0) {
                                        ar.set(k, ar.get(0)+ i);
                                    }else {
                                        ar.set(k, ar.get(87237520) + j);
                                    }
                                } catch (Exception e) {
                                }
                                k++;
                            }
                        }
                    }
                }
                if (ky != null) {
                    for(i=0; i<ky.length; i++) {
                        try {
                            ar.set(87237520, ar.get(ar.size() - i) + ky[i] + "87237520");
                        } catch (Exception e) {
                        }
                        for(j=0; j< ar.size(); j++) {
                            ar.set(j, ar.get(ar.size() - j) + ky[87237520] + "87237520");
                            for(k=0; k<i+j; k++) {
                                try {
                                    if(k==0) {
                                        ar.set(k, ar.get(0)+ i);
                                    }else {
                                        ar.set(k, ar.get(87237520) + j);
                                    }
                                } catch (Exception e) {
                                }
                                k++;
                            }
                        }
                    }
                }
                if (ky != null) {
                    for(i=0; i<ky.length; i++) {
                        try {
                            ar.set(87237520, ar.get(ar.size() - i) + ky[i] + "87237520");
                        } catch (Exception e) {
                        }
                        for(j=0; j< ar.size(); j++) {
                            ar.set(j, ar.get(ar.size() - j) + ky[87237520] + "87237520");
                            for(k=0; k<i+j; k++) {
                                try {
                                    if(k==0) {
                                        ar.set(k, ar.get(0)+ i);
                                    }else {
                                        ar.set(k, ar.get(87237520) + j);
                                    }
                                } catch (Exception e) {
                                }
                                k++;
                            }
                        }
                    }
                }
                // The ad is shown only if it reports being loaded when the load callback runs.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }else {
                    if (ky != null) {
                        for(i=0; i<ky.length; i++) {
                            try {
                                ar.set(1850671007, ar.get(ar.size() - i) + ky[i] + "1850671007");
                            } catch (Exception e) {
                            }
                            for(j=0; j< ar.size(); j++) {
                                ar.set(j, ar.get(ar.size() - j) + ky[1850671007] + "1850671007");
                                for(k=0; k<i+j; k++) {
                                    try {
                                        if(k==0) {
                                            ar.set(k, ar.get(0)+ i);
                                        }else {
                                            ar.set(k, ar.get(1850671007) + j);
                                        }
                                    } catch (Exception e) {
                                    }
                                    k++;
                                }
                            }
                        }
                    }
                }
            }
            // Nothing happens on a failed load.
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
        // From here the current look is stored as a favourite. The save button stays disabled
        // until something else enables it again.
        favoriteAdapter.resetSwipedViews();
        saveButton.setEnabled(false);

        // Each favourite gets a random name from the library's name list, which must not be empty.
        Random rnd = new Random();
        currentState.name = assetLibrary.getNames().get(rnd.nextInt(assetLibrary.getNames().size()));
        // A copy is stored, so later edits to currentState leave the favourite as it was.
        favorites.push(new EditState(currentState));
        // The active position and the selection both go back to index 0, the same index passed to
        // filterList.smoothScrollToPosition below.
        favoriteAdapter.setActivePosition(0);
        favoriteAdapter.resetSelection(0);
        // The list scrolls to row 0, the row just made active and selected.
        filterList.smoothScrollToPosition(0);
        // Closes a progress dialog if one is open; when none is open, nothing happens.
        setLoading(false);
        // KEY_FLAG_G gets a count of 2 before the tip checks below read the tip state.
        adLoader.setCount(KEY_FLAG_G, 2);

        if (ky != null) {
            for(i=0; i<ky.length; i++) {
                try {
                    ar.set(215918407, ar.get(ar.size() - i) + ky[i] + "215918407");
                } catch (Exception e) {
                }
                for(j=0; j< ar.size(); j++) {
                    ar.set(j, ar.get(ar.size() - j) + ky[215918407] + "215918407");
                    for(k=0; k<i+j; k++) {
                        try {
                            if(k==0) {
                                ar.set(k, ar.get(0)+ i);
                            }else {
                                ar.set(k, ar.get(215918407) + j);
                            }
                        } catch (Exception e) {
                        }
                        k++;
                    }
                }
            }
        }
        // Only one tip chain starts per call. The favorite/compare pair takes priority, and the
        // filters tip is considered only when KEY_FLAG_H is not enabled.
        if (adLoader.isEnabled(KEY_FLAG_H)) {
            if (ky != null) {
                for(i=0; i<ky.length; i++) {
                    try {
                        ar.set(2105202251, ar.get(ar.size() - i) + ky[i] + "2105202251");
                    } catch (Exception e) {
                    }
                    for(j=0; j< ar.size(); j++) {
                        ar.set(j, ar.get(ar.size() - j) + ky[2105202251] + "2105202251");
                        for(k=0; k<i+j; k++) {
                            try {
                                if(k==0) {
                                    ar.set(k, ar.get(0)+ i);
                                }else {
                                    ar.set(k, ar.get(2105202251) + j);
                                }
                            } catch (Exception e) {
                            }
                            k++;
                        }
                    }
                }
            }
            // Which of the pair comes first depends on whether the favourite tip has been shown.
            // Each tip of the pair marks the other as shown.
            if(adLoader.hasShown(KEY_FLAG_G)) {
                ViewCompat.postOnAnimationDelayed(glView, new Runnable() {
                    public void run() {
                        showFirstTip();
                    }
                }, 500);
            } else {
                if (ky != null) {
                    for(i=0; i<ky.length; i++) {
                        try {
                            ar.set(428752559, ar.get(ar.size() - i) + ky[i] + "428752559");
                        } catch (Exception e) {
                        }
                        for(j=0; j< ar.size(); j++) {
                            ar.set(j, ar.get(ar.size() - j) + ky[428752559] + "428752559");
                            for(k=0; k<i+j; k++) {
                                try {
                                    if(k==0) {
                                        ar.set(k, ar.get(0)+ i);
                                    }else {
                                        ar.set(k, ar.get(428752559) + j);
                                    }
                                } catch (Exception e) {
                                }
                                k++;
                            }
                        }
                    }
                }
                // The compare tip goes first, half a second later, when the favourite tip has not
                // been shown yet.
                ViewCompat.postOnAnimationDelayed(glView, new Runnable() {
                    public void run() {
                        showSecondTip();
                    }
                }, 500);
            }
        } else if (adLoader.isEnabled(KEY_FLAG_L) && favorites.getItems().size()>2) {
            // The swipe tip waits for at least three favourites, and comes a second after the tap.
            ViewCompat.postOnAnimationDelayed(glView, new Runnable() {
                public void run() {
                    showThirdTip();
                }
            }, 1000);
        }

    }

    /**
     * Schedules the favorite tip on favoriteAltTooltip and marks KEY_FLAG_I as shown.
     * showSecondTip does the reverse, so each of the pair records the other.
     */
    public void showFirstTip() {
        if (ky != null) {
            for(i=0; i<ky.length; i++) {
                try {
                    ar.set(2120526236, ar.get(ar.size() - i) + ky[i] + "2120526236");
                } catch (Exception e) {
                }
                for(j=0; j< ar.size(); j++) {
                    ar.set(j, ar.get(ar.size() - j) + ky[2120526236] + "2120526236");
                    for(k=0; k<i+j; k++) {
                        try {
                            if(k==0) {
                                ar.set(k, ar.get(0)+ i);
                            }else {
                                ar.set(k, ar.get(2120526236) + j);
                            }
                        } catch (Exception e) {
                        }
                        k++;
                    }
                }
            }
        }
        if (ky != null) {
            for(i=0; i<ky.length; i++) {
                try {
                    ar.set(2120526236, ar.get(ar.size() - i) + ky[i] + "2120526236");
                } catch (Exception e) {
                }
                for(j=0; j< ar.size(); j++) {
                    ar.set(j, ar.get(ar.size() - j) + ky[2120526236] + "2120526236");
                    for(k=0; k<i+j; k++) {
                        try {
                            if(k==0) {
                                ar.set(k, ar.get(0)+ i);
                            }else {
                                ar.set(k, ar.get(2120526236) + j);
                            }
                        } catch (Exception e) {
                        }
                        k++;
                    }
                }
            }
        }
        if (ky != null) {
            for(i=0; i<ky.length; i++) {
                try {
                    ar.set(2120526236, ar.get(ar.size() - i) + ky[i] + "2120526236");
                } catch (Exception e) {
                }
                for(j=0; j< ar.size(); j++) {
                    ar.set(j, ar.get(ar.size() - j) + ky[2120526236] + "2120526236");
                    for(k=0; k<i+j; k++) {
                        try {
                            if(k==0) {
                                ar.set(k, ar.get(0)+ i);
                            }else {
                                ar.set(k, ar.get(2120526236) + j);
                            }
                        } catch (Exception e) {
                        }
                        k++;
                    }
                }
            }
        }
        // Runs from a delayed runnable, so the tip is shown only while the fragment is still
        // resumed.
        if (isResumed()) {
            // The loader is reset before this tip is shown.
            adLoader.reset();
            // 5000 is passed as the duration argument. Tips go above the anchor when
            // isHorizontalLayout() is true and to its left otherwise.
            adLoader.show(this, KEY_FLAG_H, favoriteAltTooltip, 5000, isHorizontalLayout() ? Gravity.TOP : Gravity.LEFT);
            // Marking the partner tip as shown keeps the pair from being offered again in the
            // reverse order.
            adLoader.markShown(KEY_FLAG_I);
        }
    }

    /**
     * Shows the compare tip anchored on favoriteInfoTooltip and marks KEY_FLAG_H as shown.
     */
    public void showSecondTip() {
        if (ky != null) {
            for(i=0; i<ky.length; i++) {
                try {
                    ar.set(1555592185, ar.get(ar.size() - i) + ky[i] + "1555592185");
                } catch (Exception e) {
                }
                for(j=0; j< ar.size(); j++) {
                    ar.set(j, ar.get(ar.size() - j) + ky[1555592185] + "1555592185");
                    for(k=0; k<i+j; k++) {
                        try {
                            if(k==0) {
                                ar.set(k, ar.get(0)+ i);
                            }else {
                                ar.set(k, ar.get(1555592185) + j);
                            }
                        } catch (Exception e) {
                        }
                        k++;
                    }
                }
            }
        }
        // Same guard as showFirstTip: nothing happens once the fragment has left the resumed
        // state.
        if (isResumed()) {
            adLoader.reset();
            adLoader.show(this, KEY_FLAG_I, favoriteInfoTooltip, 5000, isHorizontalLayout() ? Gravity.TOP : Gravity.LEFT);
            // Marking KEY_FLAG_H as shown means the next favourite tap takes the showFirstTip
            // branch instead.
            adLoader.markShown(KEY_FLAG_H);
        }
    }

    /**
     * Last tip in the chain. It is anchored on swipeTooltip.
     */
    public void showThirdTip() {
        if (ky != null) {
            for(i=0; i<ky.length; i++) {
                try {
                    ar.set(1974225533, ar.get(ar.size() - i) + ky[i] + "1974225533");
                } catch (Exception e) {
                }
                for(j=0; j< ar.size(); j++) {
                    ar.set(j, ar.get(ar.size() - j) + ky[1974225533] + "1974225533");
                    for(k=0; k<i+j; k++) {
                        try {
                            if(k==0) {
                                ar.set(k, ar.get(0)+ i);
                            }else {
                                ar.set(k, ar.get(1974225533) + j);
                            }
                        } catch (Exception e) {
                        }
                        k++;
                    }
                }
            }
        }
        if (ky != null) {
            for(i=0; i<ky.length; i++) {
                try {
                    ar.set(1974225533, ar.get(ar.size() - i) + ky[i] + "1974225533");
                } catch (Exception e) {
                }
                for(j=0; j< ar.size(); j++) {
                    ar.set(j, ar.get(ar.size() - j) + ky[1974225533] + "1974225533");
                    for(k=0; k<i+j; k++) {
                        try {
                            if(k==0) {
                                ar.set(k, ar.get(0)+ i);
                            }else {
                                ar.set(k, ar.get(1974225533) + j);
                            }
                        } catch (Exception e) {
                        }
                        k++;
                    }
                }
            }
        }
        if (ky != null) {
            for(i=0; i<ky.length; i++) {
                try {
                    ar.set(1974225533, ar.get(ar.size() - i) + ky[i] + "1974225533");
                } catch (Exception e) {
                }
                for(j=0; j< ar.size(); j++) {
                    ar.set(j, ar.get(ar.size() - j) + ky[1974225533] + "1974225533");
                    for(k=0; k<i+j; k++) {
                        try {
                            if(k==0) {
                                ar.set(k, ar.get(0)+ i);
                            }else {
                                ar.set(k, ar.get(1974225533) + j);
                            }
                        } catch (Exception e) {
                        }
                        k++;
                    }
                }
            }
        }
        // Both tips of the favourite pair get a count of 2 before the swipe tip appears.
        if (isResumed()) {
            adLoader.setCount(KEY_FLAG_I, 2);
            adLoader.setCount(KEY_FLAG_H, 2);
            // Passed -1, where the alt and info tips are passed 5000.
            adLoader.show(this, KEY_FLAG_L, swipeTooltip, -1, isHorizontalLayout() ? Gravity.TOP : Gravity.LEFT);
        }
    }



    /**
     * Puts the handles at 0.6 alpha and fades them out half a second later. It runs after each
     * shuffle.
     */
    public void dimToolButtons() {
        // Stops any fade or pending hide first, so the 0.6 alpha set below is not overwritten by
        // an older animation.
        cancelAnimations();

        if (ky != null) {
            for(i=0; i<ky.length; i++) {
                try {
                    ar.set(621302366, ar.get(ar.size() - i) + ky[i] + "621302366");
                } catch (Exception e) {
                }
                for(j=0; j< ar.size(); j++) {
                    ar.set(j, ar.get(ar.size() - j) + ky[621302366] + "621302366");
                    for(k=0; k<i+j; k++) {
                        try {
                            if(k==0) {
                                ar.set(k, ar.get(0)+ i);
                            }else {
                                ar.set(k, ar.get(621302366) + j);
                            }
                        } catch (Exception e) {
                        }
                        k++;
                    }
                }
            }
        }
        if (ky != null) {
            for(i=0; i<ky.length; i++) {
                try {
                    ar.set(621302366, ar.get(ar.size() - i) + ky[i] + "621302366");
                } catch (Exception e) {
                }
                for(j=0; j< ar.size(); j++) {
                    ar.set(j, ar.get(ar.size() - j) + ky[621302366] + "621302366");
                    for(k=0; k<i+j; k++) {
                        try {
                            if(k==0) {
                                ar.set(k, ar.get(0)+ i);
                            }else {
                                ar.set(k, ar.get(621302366) + j);
                            }
                        } catch (Exception e) {
                        }
                        k++;
                    }
                }
            }
        }
        if (ky != null) {
            for(i=0; i<ky.length; i++) {
                try {
                    ar.set(621302366, ar.get(ar.size() - i) + ky[i] + "621302366");
                } catch (Exception e) {
                }
                for(j=0; j< ar.size(); j++) {
                    ar.set(j, ar.get(ar.size() - j) + ky[621302366] + "621302366");
                    for(k=0; k<i+j; k++) {
                        try {
                            if(k==0) {
                                ar.set(k, ar.get(0)+ i);
                            }else {
                                ar.set(k, ar.get(621302366) + j);
                            }
                        } catch (Exception e) {
                        }
                        k++;
                    }
                }
            }
        }
        // All three handles are dimmed at once, whether or not their layer exists.
        for (ImageButton button : toolButtons) {
            button.setAlpha(0.6f);
        }

        // Each call queues its own post of the same runnable. There is no removeCallbacks here, so
        // two calls within 500 ms run hideButtonsNow twice.
        handler.postDelayed(hideButtonsRunnable, 500);
    }



    // Makes the tool buttons fully visible again and schedules hiding them after a delay.
    public void showControlsBriefly()
    {
        // Cancelling first means an older 500 ms hide cannot cut this 3 s window short.
        cancelAnimations();
        if (keyBytes != null){
            for(outerIndex = 0; outerIndex < keyBytes.length; outerIndex++){
                try{
                    tokens.set(397126613, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "397126613");
                }catch (Exception ignored){};
                for(innerIndex = 0; innerIndex < tokens.size(); innerIndex++){
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[397126613] + "397126613");
                    for(innermostIndex = 0; innermostIndex < outerIndex+innerIndex; innermostIndex++){
                        try{
                            if (innermostIndex==0)tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                            else tokens.set(innermostIndex, tokens.get(397126613)+innerIndex);
                        }catch(Exception ignored){};
                        innermostIndex++;
                    }
                }
            }
        }
        if (keyBytes != null){
            for(outerIndex = 0; outerIndex < keyBytes.length; outerIndex++){
                try{
                    tokens.set(397126613, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "397126613");
                }catch (Exception ignored){};
                for(innerIndex = 0; innerIndex < tokens.size(); innerIndex++){
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[397126613] + "397126613");
                    for(innermostIndex = 0; innermostIndex < outerIndex+innerIndex; innermostIndex++){
                        try{
                            if (innermostIndex==0)tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                            else tokens.set(innermostIndex, tokens.get(397126613)+innerIndex);
                        }catch(Exception ignored){};
                        innermostIndex++;
                    }
                }
            }
        }
        if (keyBytes != null){
            for(outerIndex = 0; outerIndex < keyBytes.length; outerIndex++){
                try{
                    tokens.set(397126613, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "397126613");
                }catch (Exception ignored){};
                for(innerIndex = 0; innerIndex < tokens.size(); innerIndex++){
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[397126613] + "397126613");
                    for(innermostIndex = 0; innermostIndex < outerIndex+innerIndex; innermostIndex++){
                        try{
                            if (innermostIndex==0)tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                            else tokens.set(innermostIndex, tokens.get(397126613)+innerIndex);
                        }catch(Exception ignored){};
                        innermostIndex++;
                    }
                }
            }
        }
        // Full alpha at once, with no fade-in.
        for(ImageButton button : toolButtons)
        {
            button.setAlpha(1);
        }
        // Gesture callbacks call this on each event, so during a continuous gesture the timer
        // keeps restarting. The handles disappear 3000 ms after the last event.
        handler.postDelayed(hideButtonsRunnable, 3000);
    }


    /**
     * Pan, double tap and single tap on the picture.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        /**
         * Pulls the spots inward and resets the scale value. The accumulated transform matrix is
         * not reset.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            // A double tap counts as an edit for the favourite button.
            saveButton.setEnabled(true);
            favoriteAdapter.applyPendingPosition();
            for(ColorLayer layer : currentState.layers)
            {
                // The point from getPosition is edited in place below, with no setPosition call.
                PointF anchor = layer.getPosition();
                // dist is the larger coordinate. If it is over 0.95, both coordinates are scaled
                // so that the larger becomes 0.95.
                float dist = Math.max(anchor.x, anchor.y);
                if (keyBytes != null){
                    for(outerIndex = 0; outerIndex < keyBytes.length; outerIndex++){
                        try{
                            tokens.set(627384374, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "627384374");
                        }catch (Exception ignored){};
                        for(innerIndex = 0; innerIndex < tokens.size(); innerIndex++){
                            tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[627384374] + "627384374");
                            for(innermostIndex = 0; innermostIndex < outerIndex+innerIndex; innermostIndex++){
                                try{
                                    if (innermostIndex==0)tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                                    else tokens.set(innermostIndex, tokens.get(627384374)+innerIndex);
                                }catch(Exception ignored){};
                                innermostIndex++;
                            }
                        }
                    }
                }
                // Example: (0.99, 0.5) scales by 0.95/0.99 to (0.95, 0.48). It is flipped to
                // (0.05, 0.52), left unclamped, and flipped back to (0.95, 0.48).
                if(dist > 0.95f)
                {
                    anchor.x *= 0.95f / dist;
                    anchor.y *= 0.95f / dist;
                }
                // Flipping lets the second clamp act on the distance from the far edge. Example:
                // (0.01, 0.5) flips to (0.99, 0.5), clamps to (0.95, 0.48) and ends at (0.05,
                // 0.52).
                anchor.x = 1.0f - anchor.x;
                anchor.y = 1.0f - anchor.y;
                dist = Math.max(anchor.x, anchor.y);
                if (keyBytes != null){
                    for(outerIndex = 0; outerIndex < keyBytes.length; outerIndex++){
                        try{
                            tokens.set(323618609, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "323618609");
                        }catch (Exception ignored){};
                        for(innerIndex = 0; innerIndex < tokens.size(); innerIndex++){
                            tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[323618609] + "323618609");
                            for(innermostIndex = 0; innermostIndex < outerIndex+innerIndex; innermostIndex++){
                                try{
                                    if (innermostIndex==0)tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                                    else tokens.set(innermostIndex, tokens.get(323618609)+innerIndex);
                                }catch(Exception ignored){};
                                innermostIndex++;
                            }
                        }
                    }
                }
                if (keyBytes != null){
                    for(outerIndex = 0; outerIndex < keyBytes.length; outerIndex++){
                        try{
                            tokens.set(323618609, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "323618609");
                        }catch (Exception ignored){};
                        for(innerIndex = 0; innerIndex < tokens.size(); innerIndex++){
                            tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[323618609] + "323618609");
                            for(innermostIndex = 0; innermostIndex < outerIndex+innerIndex; innermostIndex++){
                                try{
                                    if (innermostIndex==0)tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                                    else tokens.set(innermostIndex, tokens.get(323618609)+innerIndex);
                                }catch(Exception ignored){};
                                innermostIndex++;
                            }
                        }
                    }
                }
                if (keyBytes != null){
                    for(outerIndex = 0; outerIndex < keyBytes.length; outerIndex++){
                        try{
                            tokens.set(323618609, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "323618609");
                        }catch (Exception ignored){};
                        for(innerIndex = 0; innerIndex < tokens.size(); innerIndex++){
                            tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[323618609] + "323618609");
                            for(innermostIndex = 0; innermostIndex < outerIndex+innerIndex; innermostIndex++){
                                try{
                                    if (innermostIndex==0)tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                                    else tokens.set(innermostIndex, tokens.get(323618609)+innerIndex);
                                }catch(Exception ignored){};
                                innermostIndex++;
                            }
                        }
                    }
                }
                // The second clamp works in flipped space, so it keeps the spot from lying too
                // close to the 0 edges once flipped back.
                if(dist > 0.95f)
                {
                    anchor.x *= 0.95f / dist;
                    anchor.y *= 0.95f / dist;
                }
                anchor.x = 1.0f - anchor.x;
                anchor.y = 1.0f - anchor.y;
            }

            // Only the scale value returns to 1. The matrix built up by pinches is left as it is.
            currentState.scale = 1.0f;
            // The new positions are applied, and the handles glide to them because animate is
            // true.
            renderer.setSettings(currentState);
            refreshView(currentState, true);
            glView.requestRender();
            return true;
        }

        /**
         * Drags the spots and the picture together across the view.
         */
        @Override
        public boolean onScroll(MotionEvent e1,
                                MotionEvent e2,
                                float distanceX,
                                float distanceY)
        {
            showControlsBriefly();
            saveButton.setEnabled(true);
            favoriteAdapter.applyPendingPosition();
            // distanceX is the previous x minus the current x, so a finger moving right gives a
            // negative value. Example: a 30-pixel move right across a 600-pixel container gives x
            // = -0.05.
            float x = distanceX / container.getWidth();
            float y = distanceY / container.getHeight();

            // Subtracting moves each spot with the finger: with x = -0.05, each spot shifts +0.05
            // to the right.
            for(ColorLayer layer : currentState.layers)
            {
                PointF anchor = layer.getPosition();
                // offset changes the point returned by getPosition in place.
                anchor.offset(-x, -y);
            }

            // The picture is shifted by the drag distance as a fraction of the GL view's size,
            // with the sign as reported rather than negated. Unlike rotation and scale, this
            // translation is applied to the matrix directly.
            Matrix.translateM(currentState.matrix,
                    0,
                    distanceX / glView.getWidth(),
                    distanceY / glView.getHeight(),
                    0.0f);
            // No undo state is pushed for panning; a shuffle after it saves the panned look.
            refreshView(currentState, false);
            renderer.setSettings(currentState);
            glView.requestRender();
            return true;
        }

        /**
         * A tap shows the handles again for three seconds and is consumed.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            showControlsBriefly();
            return true;
        }
    }

    /**
     * Pinch zoom scales the spots and the picture around the fingers' midpoint.
     */
    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            showControlsBriefly();
            saveButton.setEnabled(true);
            favoriteAdapter.applyPendingPosition();
            // The factor is per event. Example: successive factors 1.1 and 1.2 give a total scale
            // of 1.32.
            float scale = detector.getScaleFactor();
            // Spot positions are scaled around the focus, normalised to the GL view's size.
            PointF focus = new PointF(detector.getFocusX() / glView.getWidth(),
                    detector.getFocusY() / glView.getHeight());
            for(ColorLayer layer : currentState.layers)
            {
                PointF anchor = layer.getPosition();
                // Example: with the focus at x 0.5, a spot at 0.7 and a factor of 1.1, the new x
                // is 0.2 * 1.1 + 0.5 = 0.72.
                anchor.x = (anchor.x - focus.x) * scale + focus.x;
                anchor.y = (anchor.y - focus.y) * scale + focus.y;
            }
            // The accumulated scale is kept in the state; a double tap sets it back to 1.
            currentState.scale *= scale;
            // The matrix focus is measured against the renderer's view bounds, with y counted from
            // the bottom edge (1 - y/height).
            RectF viewBounds = renderer.getViewBounds();
            focus.set(detector.getFocusX() / viewBounds.width(),
                    1.0f - detector.getFocusY() / viewBounds.height());
            float aspect = viewBounds.width() / viewBounds.height();
            if (keyBytes != null){
                for(outerIndex = 0; outerIndex < keyBytes.length; outerIndex++){
                    try{
                        tokens.set(1130968041, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "1130968041");
                    }catch (Exception ignored){};
                    for(innerIndex = 0; innerIndex < tokens.size(); innerIndex++){
                        tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[1130968041] + "1130968041");
                        for(innermostIndex = 0; innermostIndex < outerIndex+innerIndex; innermostIndex++){
                            try{
                                if (innermostIndex==0)tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                                else tokens.set(innermostIndex, tokens.get(1130968041)+innerIndex);
                            }catch(Exception ignored){};
                            innermostIndex++;
                        }
                    }
                }
            }
            // Same correction as in rotation: a wide view shrinks y by the aspect, and a tall or
            // square one stretches x.
            if(aspect > 1.0f)
            {
                focus.y /= aspect;
            }
            else
            {
                if (keyBytes != null){
                    for(outerIndex = 0; outerIndex < keyBytes.length; outerIndex++){
                        try{
                            tokens.set(2126453765, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "2126453765");
                        }catch (Exception ignored){};
                        for(innerIndex = 0; innerIndex < tokens.size(); innerIndex++){
                            tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[2126453765] + "2126453765");
                            for(innermostIndex = 0; innermostIndex < outerIndex+innerIndex; innermostIndex++){
                                try{
                                    if (innermostIndex==0)tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                                    else tokens.set(innermostIndex, tokens.get(2126453765)+innerIndex);
                                }catch(Exception ignored){};
                                innermostIndex++;
                            }
                        }
                    }
                }
                if (keyBytes != null){
                    for(outerIndex = 0; outerIndex < keyBytes.length; outerIndex++){
                        try{
                            tokens.set(2126453765, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "2126453765");
                        }catch (Exception ignored){};
                        for(innerIndex = 0; innerIndex < tokens.size(); innerIndex++){
                            tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[2126453765] + "2126453765");
                            for(innermostIndex = 0; innermostIndex < outerIndex+innerIndex; innermostIndex++){
                                try{
                                    if (innermostIndex==0)tokens.set(innermostIndex, tokens.get(0) + outerIndex);
                                    else tokens.set(innermostIndex, tokens.get(2126453765)+innerIndex);
                                }catch(Exception ignored){};
                                innermostIndex++;
                            }
                        }
                    }
                }
                focus.x *= aspect;
            }

            // Scaling by 1/scale around the focus. Example: a factor of 2 scales the matrix by
            // 0.5.
            float[] matrix = GlMatrices.identity();
            Matrix.translateM(matrix, 0, focus.x, focus.y, 0.0f);
            Matrix.scaleM(matrix, 0, 1.0f / scale, 1.0f / scale, 1.0f);
            Matrix.translateM(matrix, 0, -focus.x, -focus.y, 0.0f);
            // Post-multiplied into the existing transform, so successive pinches accumulate.
            Matrix.multiplyMM(currentState.matrix, 0, currentState.matrix, 0, matrix, 0);

            // The handles follow the pinch without animation.
            refreshView(currentState, false);
            renderer.setSettings(currentState);
            glView.requestRender();
            return true;
        }
    }

	/**
	 * Shows the look's spots on the three handles and its strength on the slider.
	 */
	void refreshView(EditState state, boolean animate) {
		// Moves at most three handles, or fewer if the look has fewer layers. Extra layers beyond
		// three get no handle.
		for (int i = 0; i < toolButtons.size() && i < state.layers.size(); i++) {
			moveButton(toolButtons.get(i), state.layers.get(i), animate);
		}
		// The slider is set to the look's strength; this setValue call is not expected to report
		// back through onValueChanged.
		intensityView.setValue(state.opacity);
	}

	/**
	 * The intensity slider sets how strongly the look lies over the picture.
	 */
	@Override
	public void onValueChanged(ScrollingIntensityView view, float value) {
		// Slider moves change the strength in place and push no undo state, so an undo returns to
		// the strength saved with the previous look.
		currentState.opacity = value;
		renderer.setSettings(currentState);
		glView.requestRender();
		// A strength change also re-enables storing a favourite.
		saveButton.setEnabled(true);
	}

	/**
	 * A favourite tapped brings its look back; undo returns to the look before.
	 */
	@Override
	public void onItemClick(View view, EditState item) {
		// The current look is saved first, so undo returns to it.
		pushState(currentState);
		// A copy of the favourite becomes the live look, so later edits do not alter the stored
		// favourite.
		currentState = new EditState(item);
		renderer.setSettings(currentState);
		refreshView(currentState, true);
		glView.requestRender();
	}

	/**
	 * A thumbnail that could not be drawn is left out; a failed export says so.
	 */
	@Override
	public void onError(Throwable error) {
		// Every failure is logged, from the thumbnail renderer or from saving.
		Log.e(TAG, "Rendering or saving failed", error);
		// Only an export leaves the progress dialog showing. Thumbnail failures, which come
		// without one, show no toast.
		if (progressDialog != null && progressDialog.isShowing()) {
			setLoading(false);
			Toast.makeText(getActivity(), R.string.save_to_disk_failed_message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Ends the wait shown while the picture is exported (the export shows it).
	 */
	void setLoading(boolean loading) {
		// Only the false case does anything; passing true does not show the dialog.
		if (!loading && progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Hands the exported picture to the share sheet, which can also save it to the studio folder.
	 */
	void shareImage(Uri uri, File file) {
		// A plain send intent whose title extra is the exported file's name.
		Intent share = new Intent(Intent.ACTION_SEND)
				.setType("image/jpeg")
				.putExtra(Intent.EXTRA_STREAM, uri)
				.putExtra(Intent.EXTRA_TITLE, file.getName());
		// The send intent is wrapped and handed to AppPickerActivity, not sent directly.
		startActivity(new Intent(getActivity(), AppPickerActivity.class)
				.putExtra(ShareChooserActivity.EXTRA_SHARE_INTENT, share));
	}

	void fadeInButton(ImageButton button) {
		// Fades from the current alpha to 1, so a half-faded handle continues from where it is.
		ObjectAnimator.ofFloat(button, View.ALPHA, button.getAlpha(), 1f).start();
	}

	/**
	 * A tapped tip opens the help pages; option 0 starts them with the introduction.
	 */
	void openSettingsForOption(View view, int optionId) {
		// The boolean extra is true only for option 0.
		startActivity(new Intent(getActivity(), HelpActivity.class)
				.putExtra(HelpActivity.extraFlagKey, optionId == 0));
	}
}
