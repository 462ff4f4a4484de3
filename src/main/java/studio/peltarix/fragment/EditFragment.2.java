package studio.peltarix.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import studio.midevan.renderer.ImageRenderer;
import studio.midevan.util.BitmapWriter;
import studio.midevan.view.ScrollingIntensityView;
import studio.torronex.adapter.FavoriteAdapter;
import studio.peltarix.model.ColorLayer;
import studio.peltarix.model.EditState;
import studio.bitmap.renderer.MultiShaderRenderer;
import studio.bitmap.renderer.RenderWorker;
import studio.peltarix.util.AdLoader;
import studio.peltarix.view.DraggableImageButton;

public class EditFragment extends Fragment implements ImageRenderer.Listener, ScrollingIntensityView.OnValueChangeListener, FavoriteAdapter.OnItemClickListener, RenderWorker.RenderCallback, DraggableImageButton.OnPointMovementListener {

    private static final int REQUEST_CODE = 10001;

    private static final String TAG3 = EditFragment.class.getSimpleName();

    private static final String ARG_URI = setStartIconResource(1449);
    private static final String HINT_ID = setStartIconResource(1575);

    static int outerIndex = 0;
    static int innerIndex = 0;
    static int innermostIndex = 0;

    static List<String> tokens = null;
    static int[] keyBytes = null;

    /**
     * Stores the image URI as a string under ARG_URI. A null imageUri throws inside the try, and
     * the fragment is returned with no arguments set.
     */
    public static EditFragment newInstance(Uri imageUri) {
        EditFragment fragment = new EditFragment();
        Bundle args = new Bundle();
        try {
            args.putString(ARG_URI, imageUri.toString());
            fragment.setArguments(args);
        } catch (Exception e) {

        }
        return fragment;
    }

    ImageButton undoButton;

    ImageView afterView;
    ImageView loadingView;

    GLSurfaceView glView;

    private FavoriteAdapter toolAdapter;
    /**
     * Starts non-null so cancelAnimations can be called before any hide has run.
     */
    private AnimatorSet animations = new AnimatorSet();
    private Handler handler2 = new Handler();
    /**
     * Pending auto-hide of the tool buttons. cancelAnimations and showHintsIfNeeded remove it from
     * the handler before it fires.
     */
    private Runnable hideButtonsRunnable = new Runnable() {
        @Override
        public void run() {
            EditFragment.this.getValueChangeListener();
        }
    };
    private List<ImageButton> toolButtons;

    private AdLoader adLoader;

    protected MultiShaderRenderer renderer;
    protected RectF bounds;

    private Deque<EditState> historyStack;

    private EditState currentState = new EditState();

    /**
     * Pushes a new EditState built from the argument rather than the caller's object, so later
     * changes to that object do not alter the history entry. A non-empty stack is what makes undo
     * available.
     */
    private void pushState(EditState newState) {
        historyStack.push(new EditState(newState));
        undoButton.setEnabled(true);

        toolAdapter.getThemeStyle();
    }

    /**
     * The bundle must hold all four entries written under these keys. A missing history list makes
     * addAll throw. Deque.addAll appends at the tail while push adds at the head, so the stored
     * list's first element is the next one popped.
     */
    private void restoreState(Bundle savedInstanceState) {
        ArrayList<EditState> stored = savedInstanceState.getParcelableArrayList(setStartIconResource(5098));
        historyStack.addAll(stored);

        Uri uri = savedInstanceState.getParcelable(setStartIconResource(5126));
        renderer.setImageUri(uri);

        currentState = savedInstanceState.getParcelable(setStartIconResource(5141));
        renderer.setSettings(currentState);

        RectF bounds = savedInstanceState.getParcelable(setStartIconResource(5169));
        updateImageBounds(bounds);

        // Deferred to the GL view's next animation frame so the restored URI, settings and bounds
        // are all in place before applyRestoredState runs.
        ViewCompat.postOnAnimation(glView, new Runnable() {
            @Override
            public void run() {
                EditFragment.this.applyRestoredState();
            }
        });
    }

    /**
     * Moves a tool button to its layer's normalized position within the current image bounds,
     * either animated or at once. Translation is relative to the button's layout position.
     */
    private void moveButton(final ImageButton button, final ColorLayer spec, final boolean animate) {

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
        // Until the renderer has reported bounds, nothing can be placed, so the update is retried
        // on the next animation frame of the GL view. This repeats each frame while bounds stay
        // null.
        if (bounds == null) {
            // We haven't got bounds from the renderer yet
            ViewCompat.postOnAnimation(glView, new Runnable() {
                @Override
                public void run() {
                    EditFragment.this.updateButtonPosition(button, spec, animate);
                }
            });
            return;
        }
        // Places the button so its centre, not its top-left corner, lands on the layer's point.
        // The position is a fraction of the image bounds. For x = 0.5, a bounds width of 800 and a
        // button width of 64, the result is 400 - 32 = 368. The half-width is integer division, so
        // a 65-pixel button is shifted by 32.
        final float centerX = (spec.getPosition().x * bounds.width()) - (button.getWidth() / 2);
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
        // Both axes animate together from the button's current translation. Otherwise the button
        // jumps straight to the target.
        if (animate) {
            List<Animator> animations = new ArrayList<>();
            animations.add(ObjectAnimator.ofFloat(button, View.TRANSLATION_X, centerX));
            animations.add(ObjectAnimator.ofFloat(button, View.TRANSLATION_Y, centerY));

            AnimatorSet animationSet = new AnimatorSet();
            animationSet.playTogether(animations);
            animationSet.start();
        } else {
            button.setTranslationX(centerX);
            button.setTranslationY(centerY);
        }
    }

    /**
     * Fades every tool button to fully transparent. The buttons stay in the layout, so only their
     * alpha changes.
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
        for (ImageButton toolButton : toolButtons) {
            // Fades from the button's current alpha rather than from 1, so a partly faded button
            // does not jump before fading out.
            animators.add(ObjectAnimator.ofFloat(toolButton, View.ALPHA, toolButton.getAlpha(), 0.0F));
        }
        // A fresh set replaces the field on every call, so cancelAnimations only reaches the most
        // recent hide. A set started earlier is not cancelled here.
        animations = new AnimatorSet();
        animations.playTogether(animators);

        animations.start();
    }

    /**
     * Stops the last hide animation and any auto-hide still waiting in the handler.
     */
    public void cancelAnimations() {
        animations.cancel();

        handler2.removeCallbacks(hideButtonsRunnable);
    }

    /**
     * Shows the hint anchored to afterView when it is allowed. Once the hint is shown, the tool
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
        // Shows a hint only while the fragment is resumed, a hint with this id exists, and no
        // other hint is on screen, so hints never stack.
        if (!isResumed() || !adLoader.hasHint(HINT_ID) || adLoader.isShowingHint()) {
            return;
        }
        adLoader.showHint(this, HINT_ID, afterView, 10000L, 0, new AdLoader.OnHintShownListener() {
            @Override
            public void openSettingsForOption(View view, int optionId) {
                EditFragment.this.openSettingsForOption(view, optionId);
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
        // If the hint did not actually appear, the tool buttons are left as they are.
        if (!adLoader.isHintShown(HINT_ID)) {
            return;
        }

        // Drops any pending auto-hide so the buttons faded in for the hint are not hidden by a
        // hide queued earlier.
        handler2.removeCallbacks(hideButtonsRunnable);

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
        for (int i = 0; i < toolButtons.size(); i++) {
            final ImageButton button = toolButtons.get(i);
            // Staggers the fade-ins by 500 ms per button: the first starts at once, the third
            // after 1000 ms. Each is posted on its own button's animation queue.
            long delay = i * 500;
            ViewCompat.postOnAnimationDelayed(button, new Runnable() {
                @Override
                public void run() {
                    EditFragment.this.fadeInButton(button);
                }
            }, delay);
        }
    }

    /**
     * Only hides the tool buttons. hideButtonsRunnable calls it.
     */
    public void getValueChangeListener() {
        hideButtons();
    }

    /**
     * The activity is finished only while the fragment is still attached. getActivity returns null
     * after detach. The dialog and button arguments are not used.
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
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Writes into the app's external pictures directory under a name that includes Math.random, so
     * repeated saves get distinct names. Only FileNotFoundException is passed to onError; any
     * other exception propagates. Needs an attached activity, since getActivity is dereferenced
     * directly.
     */
    public void saveBitmap(final Bitmap bitmap) {
        File f = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), setStartIconResource(6283) + Math.random() + setStartIconResource(6295));
        try {
            BitmapWriter.write(bitmap, 100, f);
            Uri uri = Uri.fromFile(f);
            shareImage(uri, f);
        } catch (FileNotFoundException e) {
            onError(e);
        }
    }

    /**
     * Bounds are applied on the UI thread because updateImageBounds works with views. The callback
     * itself may arrive on another thread.
     */
    @Override
    public void onBoundsChanged(final RectF bounds) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateImageBounds(bounds);
            }
        });
    }

}
