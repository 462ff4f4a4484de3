/*
 * Drives the shape-erasing screen. A bottom panel switches between the draw, erase and size
 * attributes, picks an oval or square eraser and sets its size from a seek bar, and a nested top
 * panel holds undo and redo buttons. Showing the bottom panel records the handler's current mode
 * and switches it to SHAPE_ERASING. The cancel and set buttons restore that mode and return the
 * control panel to MAIN_MODE. Both panels read an EraseShapeEffect from the graphical handler, and
 * the bottom panel owns the top panel instance it hands out through topPanel(). While the seek bar
 * is dragged, a screen overlay previews the pointer size.
 */
package com.norvero.shapical;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Display;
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

public class EraserFragments extends CustomFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Used both for the text of the selected attribute button and for the stroke of the selected
     * shape button; INACTIVE_COLOR marks the rest.
     */
    private static final int ACTIVE_COLOR = Color.parseColor("#000000");
    private static final int INACTIVE_COLOR = Color.parseColor("#ff6e6e6e");

    private View mView;
    private EraseShapeEffect mESE;

    private GraphicalHandler.Mode mLastMode;
    private SeekBar mSeekBar;

    private View mOvalPtr, mSquarePtr;
    private FrameLayout mPointer;

    private int mMaxPointerSize;
    private LinearLayout mSizeSeekbar, mEraserShapeLine;
    private ImageButton mSquareButton, mOvalButton;

    /**
     * Holds the id of the highlighted attribute button; it starts at ACTIVE_COLOR, a color value
     * rather than an id, so the first setAttribMode call always acts.
     */
    private int mCurAttrib = ACTIVE_COLOR;

    /**
     * Guards the one-time inflate and listener wiring in onCreateView, so later displays reuse the
     * same view.
     */
    private boolean mFirstCall = true;

    /**
     * True only while onCreateView runs its initial setAttribMode; it lets onProgressChanged act
     * on progress changes that did not come from the user.
     */
    private boolean mInit = false;
    /**
     * Captured from redrawShape() on each display; cancel passes its negation to saveErasing.
     */
    private boolean mRedraw;

    /**
     * Created with this fragment and returned by topPanel(), so the bottom panel can show or hide
     * the undo and redo side directly.
     */
    private TopPanelEraserFragment mTopPanelFragment = new TopPanelEraserFragment();

    /**
     * Top panel with undo and redo that keeps its buttons' enabled state itself, judging from the
     * sizes of the effect's undo and redo lists.
     */
    public static class TopPanelEraserFragment extends CustomFragment implements View.OnClickListener {

        private View mView;

        private boolean mFirstCall = true;
        private ImageButton mUndoButton, mRedoButton;
        private EraseShapeEffect mESE;

        private LinearLayout mRightSide;

        @Override
        public void onClick(View view) {
            switch(view.getId()) {
                case R.id.undoButton: {
                    // A size of 0 means there is nothing to undo, so the click is ignored. With
                    // exactly 1 entry this undo uses it up, so the undo button is disabled first.
                    // Case 1 falls through and larger sizes match no case, so both reach the redo
                    // enabling below.
                    switch (mESE.undos().size()) {
                        case 0:
                            return;
                        case 1:
                            Utils.enableImgButton(mUndoButton, false);
                    }

                    // Any undo that is applied leaves something to redo.
                    Utils.enableImgButton(mRedoButton, true);

                    mMain.getGraphicalHandler().applyEraseMode(GraphicalHandler.EraseMode.UNDO);

                    break;
                }
                case R.id.redoButton: {
                    // Mirrors undo: a size of 0 ignores the click, a size of 1 disables redo
                    // because this is the last entry, and undo becomes available again.
                    switch (mESE.redos().size()) {
                        case 0:
                            return;
                        case 1:
                            Utils.enableImgButton(mRedoButton, false);
                    }

                    Utils.enableImgButton(mUndoButton, true);

                    mMain.getGraphicalHandler().applyEraseMode(GraphicalHandler.EraseMode.REDO);

                    break;
                }
            }
        }

        @Override
        public void init(OverlayActivity main, ControlPanel control) {
            super.init(main, control);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The view is inflated without a parent and wired once, then kept for later displays.
            if(mFirstCall) {
                mView = inflater.inflate(R.layout.top_panel_erase_fragment, null);

                mRightSide = (LinearLayout)mView.findViewById(R.id.eboTPRSide);

                mUndoButton = (ImageButton)mView.findViewById(R.id.undoButton);
                mRedoButton = (ImageButton)mView.findViewById(R.id.redoButton);

                mUndoButton.setOnClickListener(this);
                mRedoButton.setOnClickListener(this);

                mESE = (EraseShapeEffect)mMain.getGraphicalHandler().getEffect(Effect.EffectName.ERASE_SHAPE_EFFECT);

                mFirstCall = false;
            }

            // Every display resets the right side to visible and both buttons to disabled;
            // enableUndoButton turns undo on later.
            mRightSide.setVisibility(View.VISIBLE);

            Utils.enableImgButton(mUndoButton, false);
            Utils.enableImgButton(mRedoButton, false);

            return mView;
        }

        public void enableUndoButton() {
            Utils.enableImgButton(mUndoButton, true);
        }

        /**
         * The null check covers calls made before onCreateView has inflated the view.
         */
        public void setRightSideVisibility(int visibility) {
            if (mRightSide != null)
                mRightSide.setVisibility(visibility);
        }
    }

    /**
     * Any shape other than OVAL highlights the square button. Both button drawables must be
     * GradientDrawables for the casts, and the stroke is 2 dp converted to pixels by the activity.
     */
    private void setActiveShapeButton() {
        GradientDrawable ovalDrawable = (GradientDrawable) mOvalButton.getDrawable();
        GradientDrawable squareDrawable = (GradientDrawable) mSquareButton.getDrawable();

        boolean activeOval = mESE.eraserShape() == EraseShapeEffect.EraserShape.OVAL;

        int ovalColor = activeOval ? ACTIVE_COLOR : INACTIVE_COLOR;
        int squareColor = activeOval ? INACTIVE_COLOR : ACTIVE_COLOR;

        ovalDrawable.setStroke(mMain.dpToPx(2.0f), ovalColor);
        squareDrawable.setStroke(mMain.dpToPx(2.0f), squareColor);
    }

    /**
     * Clicking the already highlighted button does nothing. Otherwise all three buttons are dimmed
     * and the new one is highlighted. Size shows the seek bar, while draw and erase show the shape
     * row through setEraserShapeAttrib.
     */
    private void setAttribMode(int id) {
        if(id != mCurAttrib) {
            ((Button)mView.findViewById(R.id.drawButton)).setTextColor(INACTIVE_COLOR);
            ((Button)mView.findViewById(R.id.eraseButton)).setTextColor(INACTIVE_COLOR);
            ((Button)mView.findViewById(R.id.sizeButton)).setTextColor(INACTIVE_COLOR);

            mCurAttrib = id;
            ((Button)mView.findViewById(mCurAttrib)).setTextColor(ACTIVE_COLOR);

            switch(id) {
                case R.id.sizeButton:
                    mSizeSeekbar.setVisibility(View.VISIBLE);
                    mEraserShapeLine.setVisibility(View.GONE);

                    break;
                case R.id.drawButton:
                    setEraserShapeAttrib(EraseShapeEffect.EraserMode.DRAW);

                    break;
                case R.id.eraseButton:
                    setEraserShapeAttrib(EraseShapeEffect.EraserMode.ERASE);

                    break;
            }
        }
    }

    /**
     * Puts the handler into SHAPE_ERASING if it is not already there, resets the effect's
     * parameters while keeping its size, applies the mode, swaps the seek bar for the shape row
     * and refreshes the shape highlight.
     */
    private void setEraserShapeAttrib(EraseShapeEffect.EraserMode eraserMode) {
        GraphicalHandler graphicalHandler = mMain.getGraphicalHandler();

        if (graphicalHandler.mode() != GraphicalHandler.Mode.SHAPE_ERASING) {
            graphicalHandler.setMode(GraphicalHandler.Mode.SHAPE_ERASING);

        }

        // The size is read before resetParams and written back after it, truncated to an int (54.7
        // becomes 54), so switching between draw and erase keeps the chosen size.
        int realSize = (int) mESE.eraserSize();

        mESE.resetParams();

        mESE.setEraserSize(realSize);

        // Draw hides the top panel's undo and redo with INVISIBLE, which keeps their layout space;
        // erase shows them.
        if (eraserMode == EraseShapeEffect.EraserMode.DRAW)
            mTopPanelFragment.setRightSideVisibility(View.INVISIBLE);
        else
            mTopPanelFragment.setRightSideVisibility(View.VISIBLE);

        mESE.setEraserMode(eraserMode);

        mSizeSeekbar.setVisibility(View.GONE);
        mEraserShapeLine.setVisibility(View.VISIBLE);

        setActiveShapeButton();
    }


    @Override
    public void init(OverlayActivity main, ControlPanel control) {
        super.init(main, control);

        // The top panel receives the same activity and control panel as this fragment.
        mTopPanelFragment.init(main, control);

        mPointer = (FrameLayout)mMain.findViewById(R.id.pointContainer);

        Display display = mMain.getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        ViewGroup.LayoutParams params = mPointer.getLayoutParams();

        // The preview container is a square a quarter of the screen width wide, and the largest
        // pointer is a fifth of that width, so the pointer fits inside. On a 1080 px wide screen
        // the container is 270 px and the pointer at most 216 px.
        params.width = (int)(size.x * 0.25f);
        params.height = (int)(size.x * 0.25f);

        mMaxPointerSize = (int)(size.x * 0.2f);

        mPointer.setLayoutParams(params);

        // Both pointer shapes live in the container; onStartTrackingTouch shows only the one that
        // matches the current shape.
        mOvalPtr = mPointer.findViewById(R.id.ovalPointer);
        mSquarePtr = mPointer.findViewById(R.id.squarePointer);
    }

    @Override
    public void onClick(View view) {

        switch(view.getId()) {
            case R.id.drawButton:
            case R.id.eraseButton:
            case R.id.sizeButton:
                setAttribMode(view.getId());

                break;

            case R.id.cancelButton: {
                GraphicalHandler graphicalHandler = mMain.getGraphicalHandler();

                // Cancel saves the erasing only when mRedraw was false. It then restores the mode
                // recorded in onCreateView, refits the image and returns to the main state.
                graphicalHandler.saveErasing(mRedraw ? false : true);

                graphicalHandler.setMode(mLastMode);
                graphicalHandler.fitImage();

                mControl.setState(ControlPanel.ControlPanelState.MAIN_MODE);

                graphicalHandler.redraw();

                mESE.resetParams();
                break;
            }

            case R.id.setButton: {
                GraphicalHandler graphicalHandler = mMain.getGraphicalHandler();

                // Set commits and marks the image changed only when isErased reports true;
                // otherwise nothing is saved.
                if (mESE.isErased()) {
                    graphicalHandler.saveErasing(true);
                    mMain.getGraphicalHandler().setChanged(true);
                }

                graphicalHandler.setMode(mLastMode);
                graphicalHandler.fitImage();

                mControl.setState(ControlPanel.ControlPanelState.MAIN_MODE);

                // Unlike cancel, this redraw passes RedrawMode.NONE.
                graphicalHandler.redraw(GraphicalHandler.RedrawMode.NONE);

                mESE.resetParams();
                break;
            }

            // The shape buttons change only the effect's shape and the highlight; the drag preview
            // picks up the new shape on the next touch.
            case R.id.squareButton:
                mESE.setEraserShape(EraseShapeEffect.EraserShape.SQUARE);

                setActiveShapeButton();

                break;

            case R.id.ovalButton:
                mESE.setEraserShape(EraseShapeEffect.EraserShape.OVAL);

                setActiveShapeButton();

                break;


            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The current mode is saved before switching so that cancel and set can restore it; this
        // runs on every display, not just the first.
        mLastMode = mMain.getGraphicalHandler().mode();
        mMain.getGraphicalHandler().setMode(GraphicalHandler.Mode.SHAPE_ERASING);

        if(mFirstCall) {
            mView = inflater.inflate(R.layout.bottom_panel_eraser_fragment, null);

            mESE = (EraseShapeEffect)mMain.getGraphicalHandler().getEffect(Effect.EffectName.ERASE_SHAPE_EFFECT);

            mSizeSeekbar = (LinearLayout)mView.findViewById(R.id.sizeSeekbar);
            mEraserShapeLine = (LinearLayout)mView.findViewById(R.id.eraserShapeLine);

            mSquareButton = (ImageButton)mView.findViewById(R.id.squareButton);
            mOvalButton = (ImageButton)mView.findViewById(R.id.ovalButton);

            mView.findViewById(R.id.cancelButton).setOnClickListener(this);
            mView.findViewById(R.id.setButton).setOnClickListener(this);

            mView.findViewById(R.id.drawButton).setOnClickListener(this);
            mView.findViewById(R.id.eraseButton).setOnClickListener(this);
            mView.findViewById(R.id.sizeButton).setOnClickListener(this);

            mOvalButton.setOnClickListener(this);
            mSquareButton.setOnClickListener(this);

            mSeekBar = (SeekBar)mView.findViewById(R.id.seekBar);

            // The starting progress is the effect's size truncated to an int. setMax(99) limits
            // progress to 0..99, which matches the 1 to 100 percent mapping in onProgressChanged.
            mSeekBar.setProgress((int) mESE.eraserSize());
            mSeekBar.setMax(99);
            mSeekBar.setOnSeekBarChangeListener(this);

            mFirstCall = false;
        }

        // reset to a value no button id matches, so the next call is not skipped
        mCurAttrib = ACTIVE_COLOR;

        // mInit brackets the initial switch to erase, so onProgressChanged would apply any
        // progress change made during it.
        mInit = true;
        setAttribMode(R.id.eraseButton);
        mInit = false;

        mRedraw = mMain.getGraphicalHandler().redrawShape();

        // Runs at the start of each session, after mRedraw has been read.
        mMain.getGraphicalHandler().saveErasing(false);

        return mView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags, or changes made during the initial setup, resize anything. Progress
        // 0..99 maps to 1..100 percent of mMaxPointerSize. With a 216 px maximum, progress 49
        // gives a 108 px pointer and an eraser size of 54, half the width.
        if(fromUser || mInit) {
            View pointer = mESE.eraserShape() == EraseShapeEffect.EraserShape.SQUARE ? mSquarePtr : mOvalPtr;

            ViewGroup.LayoutParams params = pointer.getLayoutParams();

            float pointSize = mMaxPointerSize * ((progress + 1.0f) / 100.0f);

            mESE.setEraserSize(pointSize / 2.0f);

            params.width = (int) pointSize;
            params.height = (int) pointSize;

            pointer.setLayoutParams(params);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The container is shown only for the drag, with just the pointer for the current shape
        // visible.
        mMain.findViewById(R.id.pointContainer).setVisibility(View.VISIBLE);

        mOvalPtr.setVisibility(View.GONE);
        mSquarePtr.setVisibility(View.GONE);

        View pointer = mESE.eraserShape() == EraseShapeEffect.EraserShape.SQUARE ? mSquarePtr : mOvalPtr;

        pointer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mMain.findViewById(R.id.pointContainer).setVisibility(View.GONE);
    }

    @Override
    public CustomFragment topPanel() {
        // Returns the same top panel instance on every call.
        return mTopPanelFragment;
    }
}
