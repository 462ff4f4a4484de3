package studio.peltarix.fragment;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.midevan.bookeditor.R;
import java.util.List;
import java.util.Random;
import studio.midevan.gl.GlMatrices;
import studio.midevan.renderer.ImageRenderer;
import studio.midevan.view.ScrollingIntensityView;
import studio.torronex.adapter.FavoriteAdapter;
import studio.peltarix.assets.AssetLibrary;
import studio.peltarix.assets.IntensityLayer;
import studio.peltarix.assets.Preset;
import studio.peltarix.assets.Texture;
import studio.peltarix.model.ColorLayer;
import studio.peltarix.model.EditState;
import studio.bitmap.renderer.ImageProcessor;
import studio.bitmap.renderer.MultiShaderRenderer;
import studio.peltarix.util.AdLoader;
import studio.peltarix.util.HistoryManager;
import studio.peltarix.view.DraggableImageButton;

/**
 * This fragment is the edit screen. It listens to the renderer, the intensity control, the
 * favourites list, the bitmap processor and draggable point buttons. A shuffle button randomises
 * the whole edit state.
 */
public class EditFragment extends Fragment implements ImageRenderer.Listener,
        ScrollingIntensityView.ValueChangeListener,
        FavoriteAdapter.OnItemClickListener,
        ImageProcessor.Callback,
        DraggableImageButton.OnPointMovementListener {
    /**
     * This is the tag for this class's log output.
     */
    private static final String TAG3 = EditFragment.class.getSimpleName();
    static int outerIndex = 0;
    static int innerIndex = 0;
    static int innermostIndex = 0;
    static List<String> tokens = null;
    static int[] keyBytes = null;
    /**
     * These keys are resolved by stringFor once, when the class is initialised. Code that depends
     * on them must not run before the class is loaded.
     */
    public static final String KEY_EDIT_STATE = stringFor(1404);
    public static final String KEY_IMAGE_URI = stringFor(1419);
    private static final String KEY_PREF_FLAG = stringFor(1479);
    private static final String KEY_FLAG_K = stringFor(1590);
    ImageButton undoButton;
    private AssetLibrary assetLibrary;
    private ProgressDialog progressDialog;
    /**
     * When true, a shuffle first saves the current state to history.
     */
    private boolean isProcessing;
    /**
     * This stays false until the fourth counted shuffle. While false, the controls stay hidden and
     * every shuffle requests an ad.
     */
    private boolean tutorialShown;
    /**
     * This counts shuffles made while the fragment is resumed. It is per instance and starts at 0.
     */
    private int resumeCount;
    private AdLoader adLoader;
    protected HistoryManager settings;
    protected RectF bounds;
    protected MultiShaderRenderer renderer;
    FrameLayout container;
    RelativeLayout mainLayout;
    ImageButton saveButton;
    RecyclerView filterList;
    GLSurfaceView glView;
    RecyclerView toolList;
    ScrollingIntensityView intensityView;
    ImageButton applyButton;
    Toolbar toolbar;
    ImageView adView;
    ImageView favoriteAltTooltip;
    ImageView beforeView;
    ImageView afterView;
    ImageView loadingView;
    ImageView cursorView;
    /**
     * This is the single state object that shuffles change in place and then hand to the renderer.
     * Anything holding a reference to it sees every change.
     */
    private EditState currentState = new EditState();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_edit, container, false);

        // The shuffle button replaces the preset, colours, layer values, texture and softness in
        // one click.
        applyButton = (ImageButton) rootView.findViewById(R.id.shuffle);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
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
                // not counted in resumeCount.
                if(isResumed()) {
                    // Only shuffles made while resumed are counted. The count drives the reveal of
                    // the controls further down.
                    resumeCount++;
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
                    // The current state is pushed before any field is overwritten. This lets undo
                    // return to the look from before the shuffle. Moving this below the mutations
                    // would store the new state instead.
                    if(isProcessing) {
                        pushState(currentState);
                    }
                    // One Random instance serves the whole shuffle, so a single click gives a
                    // single random sequence.
                    final Random random = new Random();
                    // The default shared preferences need an attached activity. getActivity()
                    // returns null once the fragment is detached.
                    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    final int index = preferences.getInt(stringFor(7361), 0);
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
                    // The stored index walks through the presets in order. Once it reaches the
                    // preset count, a preset is picked at random instead. A negative stored index
                    // passes this test and then fails in get().
                    if(index < assetLibrary.getPresets().size()) {
                        preset = assetLibrary.getPresets().get(index);
                        // The advanced index is written under the key from stringFor(7416), while
                        // the read above uses stringFor(7361). The walk only advances if both
                        // resolve to the same key.
                        preferences.edit().putInt(stringFor(7416), index + 1).apply();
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
                        // nextInt throws IllegalArgumentException for a bound of 0. An empty
                        // preset list therefore fails here, because the branch above is also
                        // skipped when the size is 0.
                        preset = assetLibrary.getPresets().get(random.nextInt(assetLibrary.getPresets().size()));
                    }
                    // These are the colours the preset offers. A fallback follows when there are
                    // none.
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
                    // A preset with a null or empty colour array falls back to the library-wide
                    // colours.
                    if(colors == null || colors.isEmpty()) {
                        colors = assetLibrary.getColors();
                    }
                    // Opacity is reset to full on every shuffle, whatever it was before.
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
                    // Every colour layer is reset before it gets new values. Settings from the
                    // previous shuffle therefore never leak into the new one. Each layer draws its
                    // intensity set independently, so two layers can get the same set.
                    for(int i = 0; i < currentState.colorLayers.size(); i++) {
                        final ColorLayer layer = currentState.colorLayers.get(i);
                        layer.reset();
                        // nextFloat gives 0 inclusive to 1 exclusive on each axis, so the position
                        // is a fraction of the image size.
                        layer.setPosition(new PointF(random.nextFloat(), random.nextFloat()));
                        // preset.getLayers() must not be empty, otherwise nextInt(0) throws.
                        final IntensityLayer intensities = preset.getLayers().get(random.nextInt(preset.getLayers().size()));
                        layer.setAdditive(intensities.getAdditiveIntensity());
                        layer.setBrightness(intensities.getBrightnessIntensity());
                        layer.setSaturation(intensities.getSaturationIntensity());
                        layer.setContrast(intensities.getContrastIntensity());
                        layer.setMultiply(intensities.getMultiplyIntensity());
                        layer.setDifference(intensities.getDifferenceIntensity());
                        // Color.parseColor throws IllegalArgumentException for a string it cannot
                        // parse. The colour list in use must also be non-empty, or nextInt(0)
                        // throws.
                        layer.setColor(Color.parseColor(colors.get(random.nextInt(colors.size()))));
                    }
                    // This is the preset's chance, out of 100, that a texture is applied.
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
                    // A texture chance of 0 is read as "not set" and replaced by 50. A preset
                    // therefore cannot ask for a 0% chance. The lowest it can get is 1, which with
                    // nextInt(100) below means 1 roll in 100.
                    if(textureChance == 0) {
                        textureChance = 50;
                    }
                    // These are the textures the renderer has already loaded. They are checked for
                    // null and empty below.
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
                    // No loaded textures, or a null list, means no texture, whatever the chance.
                    if(textures != null && !textures.isEmpty()) {
                        // nextInt(100) gives 0 to 99, so the texture is chosen on textureChance
                        // rolls out of 100. A chance of 50 gives even odds, and 100 or more always
                        // applies a texture.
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
                            // Any loaded texture may be picked, including the one from the
                            // previous shuffle.
                            final Texture texture = textures.get(random.nextInt(textures.size()));
                            currentState.textureName = texture.getName();
                            // The texture scale is one of three steps: 0.7, 0.85 or 1.0.
                            currentState.textureScale = 0.7f + (0.15f * random.nextInt(3));
                            // Each flip is 0 or 1, chosen independently for x and y.
                            currentState.flipX = random.nextInt(2);
                            currentState.flipY = random.nextInt(2);
                            // The matrix starts from identity, so transforms from earlier shuffles
                            // do not build up.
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
                            // The scale is 0.8, 1.0 or 1.2, and the offset is 0, 1/3 or 2/3 on
                            // both axes. scaleM and translateM multiply on the right, so the
                            // offset is measured in the scaled space. For example, scale 1.2 with
                            // offset 1/3 moves the texture by 0.4. Textures that report disabled
                            // movement keep only the rotation below.
                            if(!texture.isDisableTextureMovement()) {
                                final float scale = 0.8f + (0.2f * random.nextInt(3));
                                // The z factor is 0, so this matrix flattens any z component. Only
                                // the x and y texture coordinates are expected to matter.
                                Matrix.scaleM(textureMatrix, 0, scale, scale, 0);
                                final float trans = random.nextInt(3) / 3.0f;
                                Matrix.translateM(textureMatrix, 0, trans, trans, 0);
                            }
                            // The rotation is about the z axis. It is multiplied last, so it acts
                            // on the coordinates before the translate and scale above. Moving it
                            // ahead of scaleM or translateM changes the result.
                            Matrix.rotateM(textureMatrix, 0, (float) ((Math.PI / 2) * (random.nextInt(4))), 0, 0, 1);
                            // The matrix is stored only when a texture was chosen. On the
                            // null-texture paths below, the previous matrix, scale and flips stay
                            // in the state.
                            currentState.textureMatrix = textureMatrix;
                        } else {
                            // A null texture name means this shuffle applies no texture.
                            currentState.textureName = null;
                        }
                    } else {
                        currentState.textureName = null;
                    }
                    // Grain is cleared on every shuffle.
                    currentState.grain = 0;
                    toolList.a(1073741823);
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
                    // Softness ends up between 0.4 and 0.8, but the two ends behave differently. A
                    // value below 0.4 jumps to 0.5, not to 0.4, while a value above 0.8 is cut to
                    // 0.8. For example, 0.3 becomes 0.5, 0.45 stays 0.45 and 0.9 becomes 0.8. A
                    // NaN fails both tests and passes through unchanged.
                    if(currentState.softness < 0.4) {
                        currentState.softness = 0.5f;
                    } else if(currentState.softness > 0.8) {
                        currentState.softness = 0.8f;
                    }
                    // The views are refreshed from the new state before it is handed to the
                    // renderer. requestRender then queues a frame so the change shows at once.
                    dimToolButtons();
                    refreshView(currentState, true);
                    renderer.setSettings(currentState);
                    glView.requestRender();
                    // This logs the renderer after each shuffle, under the class tag.
                    Log.d(TAG3, renderer.toString());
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
                        // The ad request is made on every shuffle until tutorialShown becomes
                        // true.
                        adLoader.requestAd(KEY_FLAG_K, 2);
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
                        // resumeCount must exceed 3. Until then, every shuffle while tutorialShown
                        // is false makes another ad request. Setting the field here stops both the
                        // request and this block from repeating in this instance. The preference
                        // records the same flag across launches.
                        if(resumeCount > 3) {
                            tutorialShown = true;
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(KEY_PREF_FLAG, true).apply();
                            // The controls appear 1.5 s (1500 ms) after the fourth shuffle. The
                            // banner follows 40 s after it (40 * 1000 ms). Both runnables are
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
                                    loadBanner();
                                }
                            }, 40 * 1000);
                        }
                    }
                }
            }

        });
        // this.container is the field. The parameter of the same name is the parent passed to
        // inflate, and the two are different views.
        this.container = (FrameLayout) rootView.findViewById(R.id.button_mask);
        ViewGroup petalLayout = (ViewGroup) rootView.findViewById(R.id.container);

        // The button with id favorite opens the interstitial ad. It saves nothing directly.
        saveButton = (ImageButton) rootView.findViewById(R.id.favorite);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showInterstitialAd();
            }
        });
        filterList = (RecyclerView) rootView.findViewById(R.id.favorites_list);
        glView = (GLSurfaceView) rootView.findViewById(R.id.filter_edit_view);
        toolList = (RecyclerView) rootView.findViewById(R.id.hue_Filter);
        intensityView = (ScrollingIntensityView) rootView.findViewById(R.id.intensity);
        // This toolbar id comes from the Play services R class. findViewById returns null if the
        // inflated layout has no view with that id, and the next line would then fail.
        toolbar = (Toolbar) rootView.findViewById(com.google.android.gms.R.id.toolbar);
        TextView textView = (TextView)toolbar.findViewById(R.id.toolbar_title);
        // createFromAsset throws if "black1.otf" is missing from the assets. A new Typeface is
        // built each time the view is created.
        Typeface fontFace = Typeface.createFromAsset(getActivity().getAssets(), "black1.otf");
        textView.setTypeface(fontFace);

        // Each of these ImageViews holds one of the tooltip overlays; the field names do not match
        // their ids.
        adView = (ImageView) rootView.findViewById(R.id.tooltip_favorite);
        favoriteAltTooltip = (ImageView) rootView.findViewById(R.id.tooltip_favorite_alt);
        beforeView = (ImageView) rootView.findViewById(R.id.tooltip_favorite_info);
        afterView = (ImageView) rootView.findViewById(R.id.tooltip_gesture);
        loadingView = (ImageView) rootView.findViewById(R.id.tooltip_shuffle);
        cursorView = (ImageView) rootView.findViewById(R.id.tooltip_swipe);
        // Undo restores state from the history that the shuffle pushes to.
        undoButton = (ImageButton) rootView.findViewById(R.id.undo);
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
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
        // While the tutorial flag is false, the main controls start hidden. INVISIBLE keeps their
        // layout space, so showing them later does not shift the layout. The shuffle button is
        // hidden too, so the first shuffle has to come from somewhere other than this button.
        if(!tutorialShown) {
            applyButton.setVisibility(View.INVISIBLE);
            toolbar.setVisibility(View.INVISIBLE);
            filterList.setVisibility(View.INVISIBLE);
            undoButton.setVisibility(View.INVISIBLE);
            saveButton.setVisibility(View.INVISIBLE);
            intensityView.setVisibility(View.INVISIBLE);
            toolList.setVisibility(View.INVISIBLE);
        }
        // The root is returned without being attached, because inflate was called with
        // attachToRoot false.
        return rootView;
    }
}
