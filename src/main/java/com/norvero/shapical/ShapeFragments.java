/*
 * Drives the shape tool's two control panels, which act on a shape effect and a shape-stroke
 * effect taken from the activity's graphical handler. The bottom panel (ShapeFragments) edits the
 * stroke's width, colour and opacity through one plain SeekBar and one PaletteSeekBar, and it
 * snapshots both effects into BackUp whenever its view is shown so that cancel can roll them back.
 * The top panel (TopPanelShapeFragment) picks, randomises, removes and undoes shapes, and it fades
 * between a selection layout and an editing layout. Each fragment needs init before onCreateView,
 * because onCreateView uses mMain and, in the bottom panel, mBackUp.
 */
package com.norvero.shapical;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.midevan.bookeditor.Activity.OverlayActivity;
import com.midevan.bookeditor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Handles the clicks of its own buttons and receives progress from both bars, which share
 * onProgressChanged.
 */
public class ShapeFragments extends CustomFragment
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private PaletteSeekBar mPalette;
    private BackUp mBackUp;
    /**
     * A value of -1 means no attribute is selected, so the next setAttribMode call is never
     * skipped.
     */
    private int mCurAttrib = -1;
    private View mView;
    /**
     * The layout is inflated and wired once, and later onCreateView calls return the same mView.
     */
    private boolean mFirstCall = true;
    /**
     * Stays true only while onCreateView selects width mode, so onProgressChanged accepts that
     * programmatic change.
     */
    private boolean mInit = false;
    private ShapeStrokeEffect mSSE;
    private ShapeEffect mSE;
    private SeekBar mSeekBar;
    private TopPanelShapeFragment mTopPanelFragment = new TopPanelShapeFragment();

    /**
     * Does nothing if the attribute is already selected. Otherwise it greys all three buttons,
     * turns the chosen one black and shows either the width bar or the palette. attrib is passed
     * to findViewById, so it must be one of the three button ids.
     */
    private void setAttribMode(int attrib) {
        if (attrib != mCurAttrib) {
            ((Button) mView.findViewById(R.id.strokeColorButton)).setTextColor(Color.parseColor("#ffbcbcbc"));
            ((Button) mView.findViewById(R.id.strokeOpacityButton)).setTextColor(Color.parseColor("#ffbcbcbc"));
            ((Button) mView.findViewById(R.id.strokeWidthButton)).setTextColor(Color.parseColor("#ffbcbcbc"));
            mCurAttrib = attrib;
            ((Button) mView.findViewById(mCurAttrib)).setTextColor(Color.parseColor("#000000"));
            switch (attrib) {
                case R.id.strokeWidthButton:
                    mSeekBar.setVisibility(View.VISIBLE);
                    mPalette.setVisibility(View.GONE);
                    int progress = mSSE.strokeWidth();
                    // The max is set before the progress because SeekBar clamps progress to its
                    // current max.
                    mSeekBar.setMax(ShapeStrokeEffect.MAX_STROKE_WIDTH);
                    mSeekBar.setProgress(progress);
                    break;
                case R.id.strokeColorButton:
                    mSeekBar.setVisibility(View.GONE);
                    mPalette.setVisibility(View.VISIBLE);
                    // Palette mode is given a base colour of 0 and the stored colour position.
                    mPalette.setMode(PaletteSeekBar.Mode.PALETTE, 0, mSSE.colorPos());
                    break;
                case R.id.strokeOpacityButton:
                    mSeekBar.setVisibility(View.GONE);
                    mPalette.setVisibility(View.VISIBLE);
                    // Gradient mode is built on the current stroke colour, so opacity is chosen
                    // for the hue picked in palette mode.
                    mPalette.setMode(PaletteSeekBar.Mode.GRADIENT, mSSE.strokeColor(), mSSE.opacityPos());
                    break;
            }
        }
    }

    @Override
    public void init(OverlayActivity main, ControlPanel control) {
        super.init(main, control);
        mTopPanelFragment.init(main, control);
        mBackUp = new BackUp();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel puts back the snapshot from the last onCreateView, then redraws the shape
            // with the restored values.
            case R.id.cancelButton:
                mBackUp.restore();
                mControl.setState(ControlPanel.ControlPanelState.MAIN_MODE);
                mMain.getGraphicalHandler().redraw(GraphicalHandler.RedrawMode.SHAPE);
                break;
            case R.id.setButton:
                // The handler is flagged only when the shape or stroke differs from the snapshot,
                // so pressing set without edits leaves it clean.
                if (mBackUp.wereChanges())
                    mMain.getGraphicalHandler().setChanged(true);
                mControl.setState(ControlPanel.ControlPanelState.MAIN_MODE);
                break;
            case R.id.strokeWidthButton:
            case R.id.strokeColorButton:
            case R.id.strokeOpacityButton:
                setAttribMode(v.getId());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Effects are looked up once and cached, which assumes the handler keeps returning the
        // same effect objects.
        if (mFirstCall) {
            mView = inflater.inflate(R.layout.bottom_panel_shape_fragment, null);

            mSSE = (ShapeStrokeEffect) mMain.getGraphicalHandler().getEffect(Effect.EffectName.SHAPE_STROKE_EFFECT);
            mSE = (ShapeEffect) mMain.getGraphicalHandler().getEffect(Effect.EffectName.SHAPE_EFFECT);

            mView.findViewById(R.id.cancelButton).setOnClickListener(this);
            mView.findViewById(R.id.setButton).setOnClickListener(this);
            mView.findViewById(R.id.strokeColorButton).setOnClickListener(this);
            mView.findViewById(R.id.strokeWidthButton).setOnClickListener(this);
            mView.findViewById(R.id.strokeOpacityButton).setOnClickListener(this);

            mSeekBar = (SeekBar) mView.findViewById(R.id.seekBar);
            mSeekBar.setMax(ShapeStrokeEffect.MAX_STROKE_WIDTH);
            mSeekBar.setOnSeekBarChangeListener(this);

            mPalette = new PaletteSeekBar(mMain, mSSE.strokeColor());
            mPalette.setVisibility(View.GONE);
            // The palette takes the seek bar's layout params so that it fills the same slot.
            // setUpMargins is called only after it has been added to the container.
            mPalette.setLayoutParams(mSeekBar.getLayoutParams());
            mPalette.setProgress(mSSE.colorPos());
            mPalette.setMode(PaletteSeekBar.Mode.PALETTE, 0, mSSE.colorPos());
            mPalette.setOnSeekBarChangeListener(this);
            ((LinearLayout) mView.findViewById(R.id.shapePanelSeekbar)).addView(mPalette);
            mPalette.setUpMargins();

            mFirstCall = false;
        }
        // mCurAttrib is cleared so that reopening the panel in width mode still refreshes the bar.
        // store runs first so the snapshot holds the effects as they were on entry.
        mCurAttrib = -1;
        mBackUp.store();
        mInit = true;
        setAttribMode(R.id.strokeWidthButton);
        mInit = false;
        return mView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Palette events are always applied. Width-bar events are applied only when they come from
        // the user or from init, and any other programmatic change is snapped back to the effect's
        // width: for example, setProgress(5) while the width is 3 resets the bar to 3.
        if (fromUser || mInit || seekBar.getClass() == PaletteSeekBar.class) {
            if (seekBar.getClass() == PaletteSeekBar.class) {
                // The progress is stored together with the palette mode, just as BackUp.restore
                // passes colorPos with PALETTE and opacityPos with GRADIENT.
                mSSE.setStrokeColor(mPalette.getColor(), progress, mPalette.mode());
                mMain.getGraphicalHandler().redraw(GraphicalHandler.RedrawMode.SHAPE_STROKE);
            } else {
                // An unchanged width skips the redraw.
                if (progress != mSSE.strokeWidth()) {
                    mSSE.setStrokeWidth(progress);
                    mMain.getGraphicalHandler().redraw(GraphicalHandler.RedrawMode.SHAPE_STROKE);
                }
            }
        } else
            seekBar.setProgress(mSSE.strokeWidth());
    }

    /**
     * Left empty because the interface requires it.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Resyncs the controls after the effects have been reset elsewhere, as the top panel's remove
     * button does. The palette is refreshed in its current mode only while a colour or opacity
     * attribute is selected.
     */
    public void reset() {
        int progress = mSSE.strokeWidth();
        mSeekBar.setMax(ShapeStrokeEffect.MAX_STROKE_WIDTH);
        mSeekBar.setProgress(progress);
        if (mCurAttrib != R.id.strokeWidthButton) {
            if (mPalette.mode() == PaletteSeekBar.Mode.PALETTE) {
                mPalette.setMode(PaletteSeekBar.Mode.PALETTE, 0, mSSE.colorPos());
            } else {
                mPalette.setMode(PaletteSeekBar.Mode.GRADIENT, mSSE.strokeColor(), mSSE.opacityPos());
            }
        }
    }

    @Override
    public CustomFragment topPanel() {
        return mTopPanelFragment;
    }

    public static class TopPanelShapeFragment extends CustomFragment
            implements View.OnClickListener, ShapeSelectionFragment.OnShapeSelectListener {
        /**
         * Caps the undo history at ten shapes.
         */
        private static final int MAX_UNDOS = 10;
        private static final Integer[] PARTLY_RANDOM = {0, 1, 2};
        /**
         * Category indices that doRandom draws from, so shapes() must hold at least ten lists.
         */
        private static final Integer[] FULL_RANDOM = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};

        /**
         * Read from resources in init, so animations before init would use 0.
         */
        private long FADE_DURATION;
        private View mView;
        private LinearLayout mShapesPanel;
        private LinearLayout mShapeSelectionLSide;
        private FrameLayout mShapeTPRSide;
        private Button mShapeButton;
        private boolean mFirstCall = true;
        private ImageButton mRemoveBtn;
        private ImageButton mLastRandomBtn;
        private ShapeStrokeEffect mSSE;
        private ShapeEffect mSE;
        /**
         * Shapes replaced by random picks, oldest first and newest last.
         */
        private LinkedList<Shape> mUndos = new LinkedList<>();

        /**
         * When the list is full the oldest entry is dropped before appending: with ten entries,
         * adding an eleventh leaves ten. Any addition enables the last-random button.
         */
        private void addToUndos(Shape shape) {
            if (mUndos.size() < MAX_UNDOS)
                mUndos.add(shape);
            else {
                mUndos.removeFirst();
                mUndos.add(shape);
            }
            Utils.enableImgButton(mLastRandomBtn, true);
        }

        /**
         * Picks a category uniformly from 0 to 9 and then a shape within it. An empty category
         * makes the call do nothing, with no retry.
         */
        private void doRandom() {
            List<List<Shape>> shapes = ((ShapeSelectionFragment)
                    FragmentManager.getFragment(FragmentManager.SHAPE_FRAGMENT)).shapes();
            Random random = new Random();
            List<Integer> categories = new ArrayList<>();
            categories.addAll(Arrays.asList(FULL_RANDOM));
            int category = categories.get(random.nextInt(categories.size()));
            int size = shapes.get(category).size();
            if (size != 0) {
                Shape newShape = shapes.get(category).get(random.nextInt(size));
                // A first shape is centred, while a replacement keeps its place and is only
                // redrawn. The replaced shape is pushed onto the undo history.
                boolean wasNone = mSE.shape() == null;
                if (mSE.shape() != null)
                    addToUndos(mSE.shape());
                Utils.enableImgButton(mRemoveBtn, true);
                mSE.setShape(newShape);
                mSSE.setShape(newShape);
                if (wasNone)
                    mMain.getGraphicalHandler().centerShape();
                else
                    mMain.getGraphicalHandler().redraw(GraphicalHandler.RedrawMode.SHAPE);
            }
        }

        /**
         * Pops the newest entry and returns null when the list is empty. The button is disabled
         * once the list runs empty, and the current shape is not pushed back, so going back is
         * one-way.
         */
        private Shape getLastRandom() {
            Shape shape = null;
            if (!mUndos.isEmpty()) {
                shape = mUndos.getLast();
                mUndos.removeLast();
                if (mUndos.isEmpty())
                    Utils.enableImgButton(mLastRandomBtn, false);
            }
            return shape;
        }

        /**
         * Views that fade out are set to GONE only when their animation ends. setListener(null) is
         * needed because a ViewPropertyAnimator keeps its listener, and an old end callback would
         * otherwise hide a view that is now fading in.
         */
        private void shapeSelectionPanelFadeIn() {
            mShapeSelectionLSide.setAlpha(0f);
            mShapeSelectionLSide.setVisibility(View.VISIBLE);
            mShapeSelectionLSide.animate().alpha(1f).setDuration(FADE_DURATION).setListener(null);
            mShapeButton.animate().alpha(0f).setDuration(FADE_DURATION)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            mShapeButton.setVisibility(View.GONE);
                        }
                    });
            mShapeTPRSide.animate().alpha(0f).setDuration(FADE_DURATION)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            mShapeTPRSide.setVisibility(View.GONE);
                        }
                    });
        }

        /**
         * Mirror of shapeSelectionPanelFadeIn: it shows the shape button and the right side again
         * and hides the selection side.
         */
        private void shapeSelectionPanelFadeOut() {
            mShapeButton.setAlpha(0f);
            mShapeButton.setVisibility(View.VISIBLE);
            mShapeButton.animate().alpha(1f).setDuration(FADE_DURATION)
                    .setListener(null);
            mShapeSelectionLSide.animate().alpha(0f).setDuration(FADE_DURATION)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            mShapeSelectionLSide.setVisibility(View.GONE);
                        }
                    });

            mShapeTPRSide.setAlpha(0f);
            mShapeTPRSide.setVisibility(View.VISIBLE);
            mShapeTPRSide.animate().alpha(1f).setDuration(FADE_DURATION)
                    .setListener(null);
        }

        /**
         * Hides the activity-level shapes panel as well as reversing the top bar's selection
         * layout.
         */
        public void backToShapeMode() {
            mShapesPanel.animate().alpha(0f).setDuration(FADE_DURATION)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            mShapesPanel.setVisibility(View.GONE);
                        }
                    });
            shapeSelectionPanelFadeOut();
        }

        @Override
        public void init(OverlayActivity main, ControlPanel control) {
            super.init(main, control);
            ((ShapeSelectionFragment) FragmentManager.getFragment(FragmentManager.SHAPE_FRAGMENT))
                    .setOnShapeSelectListener(this);
            FADE_DURATION = mMain.getResources().getInteger(R.integer.fadeDuration);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backToShapeButton:
                    backToShapeMode();
                    break;
                case R.id.shapeButton:
                    shapeSelectionMode();
                    break;
                case R.id.removeButton:
                    // Remove acts only when a shape is set. It resets both effects, resyncs the
                    // bottom panel's controls, returns the handler to translation mode and
                    // disables remove and undo.
                    if (mSE.shape() != null) {
                        mUndos.clear();
                        mSE.resetParams();
                        mSSE.resetParams();
                        ((ShapeFragments)
                                FragmentManager.getFragment(FragmentManager.SHAPE_MODE_FRAGMENTS))
                                .reset();
                        mMain.getGraphicalHandler().setMode(GraphicalHandler.Mode.SHAPE_TRANSLATION);
                        mMain.getGraphicalHandler().redraw(GraphicalHandler.RedrawMode.SHAPE);
                        Utils.enableImgButton(mRemoveBtn, false);
                        Utils.enableImgButton(mLastRandomBtn, false);
                        mUndos.clear();
                    }
                    break;
                case R.id.randomButton:
                    doRandom();
                    break;
                case R.id.lastRandomButton:
                    // A restored shape is redrawn in place and not centred.
                    Shape shape = getLastRandom();
                    if (shape != null) {
                        mSE.setShape(shape);
                        mSSE.setShape(shape);
                        mMain.getGraphicalHandler().redraw(GraphicalHandler.RedrawMode.SHAPE);
                        Utils.enableImgButton(mRemoveBtn, true);
                    }
                    break;
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The shapes panel is found in the activity, not in this view. The category and shape
            // fragments are added to the activity's containers only once.
            if (mFirstCall) {
                mView = inflater.inflate(R.layout.top_panel_shape_fragment, null);

                mSSE = (ShapeStrokeEffect) mMain.getGraphicalHandler().getEffect(Effect.EffectName.SHAPE_STROKE_EFFECT);
                mSE = (ShapeEffect) mMain.getGraphicalHandler().getEffect(Effect.EffectName.SHAPE_EFFECT);

                mShapeButton = (Button) mView.findViewById(R.id.shapeButton);
                mShapeSelectionLSide = (LinearLayout) mView.findViewById(R.id.shapeSelectionLSide);
                mShapeTPRSide = (FrameLayout) mView.findViewById(R.id.shapeTPRSide);
                mShapesPanel = (LinearLayout) mMain.findViewById(R.id.shapesPanel);

                mShapeButton.setOnClickListener(this);
                mRemoveBtn = (ImageButton) mView.findViewById(R.id.removeButton);
                mRemoveBtn.setOnClickListener(this);
                mLastRandomBtn = (ImageButton) mView.findViewById(R.id.lastRandomButton);
                mLastRandomBtn.setOnClickListener(this);
                mView.findViewById(R.id.randomButton).setOnClickListener(this);
                mView.findViewById(R.id.backToShapeButton).setOnClickListener(this);

                ShapeSelectionFragment f = (ShapeSelectionFragment) FragmentManager
                        .getFragment(FragmentManager.SHAPE_FRAGMENT);
                mMain.addFragment(R.id.shapeCategoryContainer, f.shapeCategory());
                mMain.addFragment(R.id.shapesContainer, f);
                mFirstCall = false;
            }
            // On every show the bar starts in the editing layout. With no shape set it switches
            // straight to selection, and remove stays disabled.
            mShapeSelectionLSide.setVisibility(View.GONE);
            mShapeButton.setVisibility(View.VISIBLE);
            mShapeTPRSide.setVisibility(View.VISIBLE);

            if (mSE.shape() == null) {
                Utils.enableImgButton(mRemoveBtn, false);
                shapeSelectionMode();
            } else {
                Utils.enableImgButton(mRemoveBtn, true);
            }

            // Undo history does not survive closing and reopening the panel.
            mUndos.clear();
            Utils.enableImgButton(mLastRandomBtn, false);

            return mView;
        }

        @Override
        public void shapeSelected() {
            backToShapeMode();
            Utils.enableImgButton(mRemoveBtn, true);
            Utils.enableImgButton(mLastRandomBtn, false);
            mUndos.clear();
        }

        /**
         * Fades in the shapes panel and the selection side. Clicks on the shadow view are routed
         * to the selection fragment.
         */
        public void shapeSelectionMode() {
            mShapesPanel.setAlpha(0f);
            mShapesPanel.setVisibility(View.VISIBLE);
            mShapesPanel.animate().alpha(1f).setDuration(FADE_DURATION)
                    .setListener(null);
            shapeSelectionPanelFadeIn();
            mMain.findViewById(R.id.shadow).setOnClickListener(
                    (ShapeSelectionFragment) FragmentManager.getFragment(FragmentManager.SHAPE_FRAGMENT));
        }
    }

    /**
     * An inner class that reads the outer fragment's mSE and mSSE, so those fields must be set
     * before store or restore is called.
     */
    private class BackUp {
        private int mStrokeWidth;
        private int mStrokeColor;
        private int mColorPos;
        private int mOpacityPos;
        private Shape mShape;
        /**
         * setStrokeColor is called once per mode so that both the colour position and the opacity
         * position come back.
         */
        public void restore() {
            mSE.setShape(mShape);
            mSSE.setShape(mShape);
            mSSE.setStrokeWidth(mStrokeWidth);
            mSSE.setStrokeColor(mStrokeColor, mColorPos, PaletteSeekBar.Mode.PALETTE);
            mSSE.setStrokeColor(mStrokeColor, mOpacityPos, PaletteSeekBar.Mode.GRADIENT);
        }
        public void store() {
            mShape = mSE.shape();
            mStrokeColor = mSSE.strokeColor();
            mStrokeWidth = mSSE.strokeWidth();
            mColorPos = mSSE.colorPos();
            mOpacityPos = mSSE.opacityPos();
        }
        /**
         * Shapes are compared by reference. Width or colour changes count only while a shape
         * exists: if there was no shape before or after, an edited width still returns false.
         * colorPos and opacityPos are not compared.
         */
        public boolean wereChanges() {
            return mSE.shape() != mShape ||
                    ((mSSE.strokeWidth() != mStrokeWidth ||
                    mSSE.strokeColor() != mStrokeColor) && mSE.shape() != null);
        }
    }
}
