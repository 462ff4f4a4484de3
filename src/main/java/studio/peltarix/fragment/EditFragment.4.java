package studio.peltarix.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.opengl.GLSurfaceView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import studio.midevan.renderer.ImageRenderer;
import studio.midevan.view.ScrollingIntensityView;
import studio.torronex.adapter.FavoriteAdapter;
import studio.peltarix.model.EditState;
import studio.bitmap.renderer.BitmapWorker;
import studio.bitmap.renderer.MultiShaderRenderer;
import studio.peltarix.util.AdLoader;
import studio.peltarix.view.DraggableImageButton;

/**
 * Editing screen that hosts the GL preview and its controls, and acts as the listener for the
 * renderer, the intensity slider, the tool list, the bitmap worker and the draggable button.
 */
public class EditFragment extends Fragment implements ImageRenderer.Listener, ScrollingIntensityView.ValueChangeListener,
        FavoriteAdapter.OnItemClickListener, BitmapWorker.ResultListener, DraggableImageButton.OnPointMovementListener {

    static int outerIndex = 0, innerIndex = 0, innermostIndex = 0;
    static int[] keyBytes = null;
    static List<String> tokens = null;
    protected MultiShaderRenderer renderer;
    ImageView adView;
    RecyclerView filterList;
    ScrollingIntensityView intensityView;
    RecyclerView toolList;
    ImageButton applyButton;
    ImageButton undoButton;
    ImageButton saveButton;
    Toolbar toolbar;
    private AdLoader adLoader;
    GLSurfaceView glView;
    /**
     * Starts as a new EditState and is replaced by the popped entry on each undo, so it always
     * holds the settings last given to the renderer by undo.
     */
    private EditState currentState = new EditState();
    /**
     * Undo history, read from the head with pop; an empty deque means there is nothing to undo.
     */
    private Deque<EditState> historyStack;
    private FavoriteAdapter toolAdapter;

    /**
     * These keys are computed once, when the class is initialised, and stay fixed for the life of
     * the process.
     */
    public static final String KEY_FILE_NAME = setStartIconResource(1434);
    private static final String KEY_FLAG_G = setStartIconResource(1530);
    private static final String KEY_FLAG_H = setStartIconResource(1545);

    /**
     * Fades the editing controls in together and scales the apply button back to full size; it
     * does nothing when the fragment is not resumed.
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
        // Without this guard, a call made while the fragment is paused or detached would start
        // animations on its views; instead nothing changes.
        if (!isResumed())
            return;

        List<Animator> list = new ArrayList<>();

        // Each of these six views animates alpha from an explicit 0 to 1, so every run starts from
        // fully transparent whatever the current alpha is.
        list.add(ObjectAnimator.ofFloat(toolbar, View.ALPHA, 0f, 1f));
        list.add(ObjectAnimator.ofFloat(undoButton, View.ALPHA, 0f, 1f));
        list.add(ObjectAnimator.ofFloat(saveButton, View.ALPHA, 0f, 1f));
        list.add(ObjectAnimator.ofFloat(filterList, View.ALPHA, 0f, 1f));
        list.add(ObjectAnimator.ofFloat(intensityView, View.ALPHA, 0f, 1f));
        list.add(ObjectAnimator.ofFloat(toolList, View.ALPHA, 0f, 1f));

        // Only an end value is given, so the apply button scales from whatever size it has now to
        // 1; its alpha is left alone.
        list.add(ObjectAnimator.ofFloat(applyButton, View.SCALE_X, 1f));
        list.add(ObjectAnimator.ofFloat(applyButton, View.SCALE_Y, 1f));

        AnimatorSet set = new AnimatorSet();
        // All animators start at once and use the set's default duration; none depends on another
        // finishing.
        set.playTogether(list);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Alpha is set to 0 before visibility becomes VISIBLE so the views do not show at
                // full opacity for a frame before the fade starts.
                undoButton.setAlpha(0f);
                saveButton.setAlpha(0f);
                filterList.setAlpha(0f);
                intensityView.setAlpha(0f);
                toolList.setAlpha(0f);
                toolbar.setVisibility(View.VISIBLE);
                undoButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.VISIBLE);
                filterList.setVisibility(View.VISIBLE);
                intensityView.setVisibility(View.VISIBLE);
                toolList.setVisibility(View.VISIBLE);
            }

            // The remaining callbacks are empty because AnimatorListener requires all four.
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
        set.start();
    }

    /**
     * Requests a banner into adView, but only while the fragment is resumed.
     */
    public void loadBanner() {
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
        if (!isResumed())
            return;

        // The last argument is 48 while the intensity control is idle and 3 otherwise; the fourth
        // is always -1.
        adLoader.load(this, KEY_FLAG_G, adView, -1L, isIntensityIdle() ? 48 : 3);
    }

    /**
     * Pops the newest saved state and applies it to the renderer. Save is re-enabled and the tool
     * list refreshed before the empty check, so these two steps happen even when there is nothing
     * to undo.
     */
    void undo() {
        saveButton.setEnabled(true);
        toolAdapter.refresh();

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
        // With an empty history the call returns here: currentState, the renderer and the undo
        // button stay as they were.
        if (historyStack.size() == 0) {
            return;
        }
        currentState = historyStack.pop();

        // The renderer gets the restored settings before the redraw is requested, so the next
        // frame is drawn with them.
        renderer.setSettings(currentState);
        glView.requestRender();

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
        // Undo is disabled only after the last entry has been popped, so the button stays enabled
        // while any state remains.
        if (historyStack.size() == 0) {
            undoButton.setEnabled(false);
        }
    }

}
