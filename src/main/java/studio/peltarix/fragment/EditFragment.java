package studio.peltarix.fragment;
import android.animation.AnimatorSet;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import studio.almeros.android.multitouch.LongPressGestureDetector;
import studio.almeros.android.multitouch.RotateGestureDetector;
import studio.midevan.renderer.ImageRenderer;
import studio.midevan.view.ScrollingIntensityView;
import studio.torronex.adapter.FavoriteAdapter;
import studio.torronex.adapter.HueAdapter;
import studio.peltarix.assets.AssetLibrary;
import studio.peltarix.model.EditState;
import studio.bitmap.renderer.MultiShaderRenderer;
import studio.bitmap.renderer.BackgroundRenderer;
import studio.peltarix.util.HistoryManager;
import studio.peltarix.util.AdLoader;
import studio.peltarix.view.DraggableImageButton;

/**
 * Callbacks from the image renderer, the intensity view, the favorites adapter, the background
 * renderer and the draggable buttons all arrive on this one fragment, so each handler must
 * tolerate being called while another source is mid-update.
 */
public class EditFragment extends Fragment implements ImageRenderer.Listener,
        ScrollingIntensityView.OnValueChangedListener,
        FavoriteAdapter.OnItemClickListener,
        BackgroundRenderer.RenderListener,
        DraggableImageButton.OnPointMovementListener {
    static int outerIndex = 0;
    static int middleIndex = 0;
    static int innerIndex = 0;
    static List<String> clazz = null;
    static int[] offsets = null;
    private static final int REQUEST_CODE = 10001;
    private static final String TAG3 = EditFragment.class.getSimpleName();
    /**
     * These keys are computed once, when the class loads, by calling setStartIconResource with
     * fixed ids. Each id must have a matching branch there. An id without one gives a null key,
     * and the code does not report it.
     */
    public static final String KEY_EDIT_STATE = setStartIconResource(1404);
    public static final String KEY_IMAGE_URI = setStartIconResource(1419);
    public static final String KEY_FILE_NAME = setStartIconResource(1434);
    private static final String ARG_URI = setStartIconResource(1449);
    private static final String KEY_CROP_RECT = setStartIconResource(1464);
    private static final String KEY_PREF_FLAG = setStartIconResource(1479);
    private static final String KEY_FLAG_G = setStartIconResource(1530);
    private static final String KEY_FLAG_H = setStartIconResource(1545);
    private static final String KEY_FLAG_I = setStartIconResource(1560);
    private static final String HINT_ID = setStartIconResource(1575);
    private static final String KEY_FLAG_K = setStartIconResource(1590);
    private static final String KEY_FLAG_L = setStartIconResource(1605);
    private AnimatorSet animations = new AnimatorSet();
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     * Runnables posted through it run on that thread, and construction fails on a thread without a
     * Looper.
     */
    private Handler handler2 = new Handler();
    private boolean isProcessing;
    private ProgressDialog progressDialog;
    FrameLayout container;
    GLSurfaceView glView;
    ScrollingIntensityView intensityView;
    RecyclerView toolList;
    RecyclerView filterList;
    Toolbar toolbar;
    RelativeLayout overlayLayout;
    ImageView adView;
    ImageView favoriteAltTooltip;
    ImageView beforeView;
    ImageView afterView;
    ImageView loadingView;
    ImageView cursorView;
    ImageButton undoButton;
    ImageButton applyButton;
    ImageButton saveButton;

    private float rotation;
    private boolean tutorialShown;
    private int resumeCount;
    private int selectedIndex;
    private Deque<EditState> historyStack;
    private EditState currentState = new EditState();

    private LongPressGestureDetector longPressDetector;
    private GestureDetector panDetector;
    private RotateGestureDetector rotateDetector;
    private ScaleGestureDetector scaleDetector;
    protected HistoryManager settings;
    private AdLoader adLoader;
    private BackgroundRenderer glRenderer2;
    protected MultiShaderRenderer shaderRenderer;
    protected RectF bounds;

    private AssetLibrary assetLibrary;
    private FavoriteAdapter toolAdapter;
    private HueAdapter hueAdapter;
    private List<ImageButton> toolButtons;

    private RecyclerView.ViewHolder holder;
    private int lastAction;

    /**
     * Touching any view this is attached to re-enables saving and lets the tool adapter apply its
     * pending position.
     */
    private View.OnTouchListener touchHideListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            saveButton.setEnabled(true);
            toolAdapter.applyPendingPosition();
            toolAdapter.getThemeStyle();
            // Returning false leaves the event unconsumed, so the view's own click and scroll
            // handling still runs after this bookkeeping.
            return false;
        }
    };

    /**
     * This is kept as a field so the same instance can be posted to a Handler and later removed
     * from it. A fresh anonymous Runnable could not be cancelled by reference.
     */
    private Runnable hideButtonsRunnable = new Runnable() {
        @Override
        public void run() {
            getValueChangeListener();
        }
    };

    private Map<String, Integer> indexByName = new HashMap<>();

    /**
     * Idle is judged only by the intensity view's orientation; no other state of the view is
     * consulted.
     */
    private boolean isIntensityIdle() {
        return !intensityView.isVertical();
    }

    /**
     * historyStack must already be assigned before this runs, because it is not initialised with
     * the field. The stack is cleared and the undo button disabled together, so the button is not
     * left enabled over an empty history.
     */
    private void resetUndoState() {
        historyStack.clear();
        undoButton.setEnabled(false);
    }

    /**
     * This reports true on devices whose declared OpenGL ES level is at least 2.0, or whose build
     * fingerprint starts with a fixed prefix. The prefix check admits builds whose reported level
     * would otherwise fail.
     */
    private boolean isGlesSupported() {
        // The cast requires the service looked up by this id to be an ActivityManager; any other
        // object throws ClassCastException here. reqGlEsVersion packs the major version in the
        // upper 16 bits and the minor in the lower 16.
        int glEsVersion = ((ActivityManager) getActivity().getSystemService(setStartIconResource(11628))).getDeviceConfigurationInfo().reqGlEsVersion;
        // 0x20000 is major 2, minor 0. A value of 0x30001 (3.1) passes, and 0x10001 (1.1) falls
        // through to the fingerprint test.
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
                // Ids are compared one at a time, and every matching branch returns at once.
                // Control reaches the final null assignment only when no id matched.
                if (i == 1404) {
                    byte[] bArr = new byte[]{(byte) 26, (byte) 21, (byte) 16, (byte) 8, (byte) 25, (byte) 14, (byte) 47, (byte) 8, (byte) 29, (byte) 8, (byte) 25};
                    for (int index = 0; index < bArr.length; index++) {
                        // The XOR uses the whole int id, but casting back to byte keeps only its
                        // low eight bits. Ids that differ by a multiple of 256, such as 1404 and
                        // 1660, would produce identical output from the same table. The table is
                        // overwritten in place, which is harmless only because a new array is
                        // built on every call.
                        bArr[index] = (byte) (bArr[index] ^ i);
                    }
                    // Naming the charset as a string makes this constructor declare
                    // UnsupportedEncodingException. The surrounding catch turns that, or any other
                    // failure, into a null result.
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
                        // Masking with 255 and casting straight back to byte leaves the value
                        // unchanged, so these branches give the same result as the plain XOR
                        // branches with the same id.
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
            str = null;
        } catch (Exception e) {
        }

        // A null here means either the id matched no branch or building the string threw. Callers
        // cannot tell the two apart, and a null used as a bundle key or service name is only
        // caught where it is used.
        return str;
    }

}
