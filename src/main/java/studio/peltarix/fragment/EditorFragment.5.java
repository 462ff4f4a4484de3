package studio.peltarix.fragment;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.midevan.bookeditor.R;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import studio.midevan.renderer.ImageRenderer;
import studio.midevan.util.BitmapWriter;
import studio.midevan.util.ImageSize;
import studio.midevan.view.ScrollingIntensityView;
import studio.torronex.adapter.FavoriteAdapter;
import studio.peltarix.model.EditState;
import studio.bitmap.renderer.ImageWorker;
import studio.bitmap.renderer.MultiShaderRenderer;
import studio.peltarix.util.AdLoader;
import studio.peltarix.view.DraggableImageButton;

/**
 * Editor screen: it drives the GL renderer and image worker, receives intensity, list-item and
 * drag callbacks, and keeps the edit state and history across recreation.
 */
public class EditorFragment extends Fragment implements ImageRenderer.Listener,
        ScrollingIntensityView.OnValueChangeListener, FavoriteAdapter.OnItemClickListener, ImageWorker.WorkerListener,
        DraggableImageButton.OnPointMovementListener {
    // Filler loops below only run once paddingCodes is set.
    static int outerIndex = 0;
    static int innerIndex = 0;
    static int stepIndex = 0;
    static List<String> padding = null;
    static int[] paddingCodes = null;
    /**
     * These keys are built once at class load. Every one of them is used as a Bundle key in
     * onSaveInstanceState, and the flag keys also name the flags read from adLoader.
     */
    public static final String KEY_EDIT_STATE = setStartIconResource(1404);
    public static final String KEY_IMAGE_URI = setStartIconResource(1419);
    public static final String KEY_FILE_NAME = setStartIconResource(1434);
    private static final String KEY_CROP_RECT = setStartIconResource(1464);
    private static final String KEY_FLAG_G = setStartIconResource(1530);
    private static final String KEY_FLAG_H = setStartIconResource(1545);
    private static final String KEY_FLAG_I = setStartIconResource(1560);
    private static final String HINT_ID = setStartIconResource(1575);
    private static final String KEY_FLAG_K = setStartIconResource(1590);
    private static final String KEY_FLAG_L = setStartIconResource(1605);
    /**
     * Saved under KEY_CROP_RECT together with the rest of the edit state.
     */
    protected RectF bounds;

    protected MultiShaderRenderer renderer;

    RelativeLayout overlayLayout;
    ImageButton saveButton;
    GLSurfaceView glView;
    RecyclerView toolList;

    ImageView adView;

    /**
     * Starts as a fresh EditState, so it is never null when onSaveInstanceState saves it.
     */
    private EditState currentState = new EditState();

    private ImageWorker glRenderer2;
    private FavoriteAdapter toolAdapter;
    /**
     * Saved and restored as a list. It must be set before the first onSaveInstanceState call.
     */
    private Deque<EditState> historyStack;
    private ProgressDialog progressDialog;
    private AdLoader adLoader;

    @Override
    public void onDestroy() {
        // The worker call runs before the superclass teardown, while the fragment is still in
        // place.
        glRenderer2.getThemeStyle();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        toolAdapter.getThemeStyle();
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
        // The add and export items are consumed here by returning true. Any other id goes to the
        // superclass, which lets the activity or other fragments handle it.
        int id = item.getItemId();
        boolean handled;
        switch (id) {
            case R.id.menu_add:
                confirmNewImage();
                handled = true;
                break;
            case R.id.menu_export:
                exportImage();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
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
        // Only the first grant result is checked, and requestCode is never read, so any permission
        // result reaches this branch. An empty array, as when the request is interrupted, falls to
        // the denial branch. 0 is the value of PackageManager.PERMISSION_GRANTED.
        if (grantResults.length > 0 && grantResults[0] == 0) {
            // The dialog is shown before rendering starts, so it covers the whole render-and-save
            // run that ends in saveBitmap.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.exporting));
            progressDialog.show();
            // This local Rect shadows the bounds field. The export size comes from the source
            // image at its URI, not from the GL view, so a 4000x3000 source gives ImageSize(4000,
            // 3000) whatever the on-screen size is.
            Rect bounds = BitmapWriter.getBitmapRect(getActivity(), renderer.getImageUri());
            ImageSize size = new ImageSize(bounds.width(), bounds.height());
            // Rendering is asynchronous. The bitmap reaches saveBitmap only through this callback,
            // not as a return value.
            renderer.render(glView, size, new ImageRenderer.BitmapCallback() {
                @Override
                public void onBitmap(Bitmap bitmap) {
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
            // On denial the user only sees a long toast. No new permission request is made from
            // here.
            Toast.makeText(getActivity(), setStartIconResource(6230), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The renderer is resumed only after the superclass has run its own resume handling.
        renderer.resume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A Bundle cannot hold a Deque, so the history is copied into an ArrayList in the deque's
        // iteration order. historyStack must be non-null by now, since the ArrayList copy
        // constructor throws on null.
        outState.putParcelableArrayList(KEY_FILE_NAME, new ArrayList<>(historyStack));
        outState.putParcelable(KEY_EDIT_STATE, currentState);
        outState.putParcelable(KEY_IMAGE_URI, renderer.getImageUri());
        outState.putParcelable(KEY_CROP_RECT, bounds);
        // Each flag is read from adLoader under a key and saved under that same key, so one string
        // names both the loader flag and the saved value.
        outState.putBoolean(KEY_FLAG_K, adLoader.getFlag(KEY_FLAG_K));
        outState.putBoolean(HINT_ID, adLoader.getFlag(HINT_ID));
        outState.putBoolean(KEY_FLAG_G, adLoader.getFlag(KEY_FLAG_G));
        outState.putBoolean(KEY_FLAG_H, adLoader.getFlag(KEY_FLAG_H));
        outState.putBoolean(KEY_FLAG_I, adLoader.getFlag(KEY_FLAG_I));
        outState.putBoolean(KEY_FLAG_L, adLoader.getFlag(KEY_FLAG_L));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hidden before the first draw so it never shows at its unplaced layout position.
        adView.setVisibility(View.INVISIBLE);
        // The position can only be computed once layout has given adView and saveButton their
        // sizes, so it waits for the first pre-draw pass instead of running here, where getWidth()
        // and getHeight() would still be 0.
        adView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                // The listener removes itself first so the placement runs on one pass only. Later
                // draws would otherwise keep repositioning the view.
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
                if (isIntensityIdle()) {
                    // Centres adView horizontally on saveButton: x = buttonX - adWidth/2 +
                    // buttonWidth/2. With buttonX 100, button width 48 and ad width 200, x = 100 -
                    // 100 + 24 = 24. Integer division drops the half pixel on odd widths.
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
                    // chosen by isIntensityIdle().
                    adView.setY(saveButton.getY() - (adView.getHeight() / 2) + (saveButton.getHeight() / 2));
                }
                // Once placed it is taken out of layout entirely. The X or Y just set stays on the
                // view.
                adView.setVisibility(View.GONE);
                // Returning false cancels the current draw pass. The view was just moved and
                // hidden, so the frame is skipped rather than drawn from stale positions.
                return false;
            }
        });

    }

    /**
     * Loads the image at the placeholder URI through the normal loadImage path.
     */
    public void loadPlaceholder() {
        Uri uri = getPlaceholderUri();
        loadImage(uri);
    }

    /**
     * Builds the URI from a prefix, the running app's package name, a separator and a fixed
     * number, so it follows whatever package the app is installed under. It must only be called
     * while the fragment is attached, since getActivity() returns null otherwise.
     */
    public Uri getPlaceholderUri() {
        return Uri.parse(setStartIconResource(7242)
                + getActivity().getPackageName() + setStartIconResource(7256) + "2130837752");
    }
}
