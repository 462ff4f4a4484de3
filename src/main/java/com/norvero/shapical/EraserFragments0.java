/*
 * Drives an eraser screen built on the renderer's EraserEffect0. A bottom panel picks draw, erase
 * or size, a circle or square eraser shape, and the eraser size, and a nested top panel issues
 * undo and redo. Displaying the bottom panel records the handler's mode, switches it to
 * SHAPE_ERASING, fetches the effect from GLSurfaceViewRenderer0.instance and syncs the seek bar to
 * the effect's size; cancel and set restore the mode and return to MAIN_MODE. Undo and redo are
 * requested by setting the effect's updateMode and redrawing with UPDATE_ERASE_MASK, while the
 * effect reports list changes back to the top panel so it can toggle its buttons. Leaving the
 * bottom panel clears the undo and redo history.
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

import com.midevan.bookeditor.Activity.MainActivity0;
import com.midevan.bookeditor.R;

public class EraserFragments0 extends CustomFragment0 implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final int ACTIVE_COLOR = Color.parseColor("#000000");
    private static final int INACTIVE_COLOR = Color.parseColor("#ff6e6e6e");

    private View view;
    private EraserEffect0 eraserEffect;

    private GraphicalHandler0.Mode lastMode;
    private SeekBar seekBar;

    private View ovalPtr, squarePtr;
    private FrameLayout pointer;

    private int maxPointerSize;
    private LinearLayout sizeSeekbar, eraserShape;
    private ImageButton squareBtn, ovalBtn;

    private Button sizeBtn, drawBtn, eraseBtn;

    /**
     * Holds the id of the highlighted mode button; ACTIVE_COLOR is a color value, used so that the
     * first setMode call always acts.
     */
    private int curMode = ACTIVE_COLOR;
    private boolean fstCall = true;

    /**
     * Owned here and returned by topPanel(); setEraserShapeAttrib toggles its right side.
     */
    private TopPanelEraserFragment topPanelFragment = new TopPanelEraserFragment();

    /**
     * Top panel that turns clicks into update requests on the effect and receives list status
     * callbacks, which enable or disable its buttons.
     */
    public static class TopPanelEraserFragment extends CustomFragment0 implements View.OnClickListener,
            EraserEffect0.OnListStatusChangeListener {
        private View view;
        private boolean fstCall = true;
        private ImageButton undoBtn, redoBtn;
        private EraserEffect0 eraserEffect;
        private LinearLayout rightSide;

        @Override
        public void onClick(View view) {
            switch(view.getId()) {
                case R.id.undoButton:
                    // The request is stored on the effect and acted on by the redraw with
                    // UPDATE_ERASE_MASK, so the field must be set before the redraw; button states
                    // change later through onListChange.
                    eraserEffect.updateMode = EraserEffect0.UpdateMode.UNDO;
                    GraphicalHandler0.instance.redraw(GraphicalHandler0.RedrawMode.UPDATE_ERASE_MASK);
                    break;
                case R.id.redoButton:
                    eraserEffect.updateMode = EraserEffect0.UpdateMode.REDO;
                    GraphicalHandler0.instance.redraw(GraphicalHandler0.RedrawMode.UPDATE_ERASE_MASK);
                    break;
            }
        }

        @Override
        public void init(MainActivity0 main, ControlPanel0 control) {
            super.init(main, control);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated and wired once; later displays reuse the view.
            if(fstCall) {
                view = inflater.inflate(R.layout.top_panel_erase_fragment0, null);
                rightSide = (LinearLayout)view.findViewById(R.id.eboTPRSide);
                undoBtn = (ImageButton)view.findViewById(R.id.undoButton);
                redoBtn = (ImageButton)view.findViewById(R.id.redoButton);
                undoBtn.setOnClickListener(this);
                redoBtn.setOnClickListener(this);

                fstCall = false;
            }

            // The effect is fetched on every display and this panel registers as its list
            // listener; onDestroyView clears that registration.
            eraserEffect = GLSurfaceViewRenderer0.instance.eraserEffect;
            eraserEffect.listListener = this;

            rightSide.setVisibility(View.VISIBLE);

            // Both buttons start disabled on each display until the effect reports a non-empty
            // list.
            Utils0.enableImgButton(undoBtn, false);
            Utils0.enableImgButton(redoBtn, false);

            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Clears the listener set in onCreateView.
            eraserEffect.listListener = null;
        }

        public void setRightSideVisibility(int visibility) {
            if (rightSide != null) {
                rightSide.setVisibility(visibility);
                // INVISIBLE, which draw mode uses, also disables both buttons; VISIBLE leaves
                // their states to onListChange.
                if (visibility == View.INVISIBLE) {
                    Utils0.enableImgButton(redoBtn, false);
                    Utils0.enableImgButton(undoBtn, false);
                }
            }
        }

        @Override
        public void onListChange(EraserEffect0.ListName name, boolean isEmpty) {
            // The REDO list controls the redo button and any other list name controls the undo
            // button; a button is enabled exactly when its list is non-empty.
            if(name == EraserEffect0.ListName.REDO) Utils0.enableImgButton(redoBtn, !isEmpty);
            else Utils0.enableImgButton(undoBtn, !isEmpty);
        }
    }

    private void setActiveShapeButton() {
        GradientDrawable ovalDrawable = (GradientDrawable) ovalBtn.getDrawable();
        GradientDrawable squareDrawable = (GradientDrawable) squareBtn.getDrawable();

        // CIRCLE highlights the oval button; any other shape highlights the square one.
        boolean isOvalActive = eraserEffect.eraserShape() == EraserEffect0.EraserShape.CIRCLE;

        int ovalColor = isOvalActive ? ACTIVE_COLOR : INACTIVE_COLOR;
        int squareColor = isOvalActive ? INACTIVE_COLOR : ACTIVE_COLOR;

        ovalDrawable.setStroke(main.dpToPx(2.0f), ovalColor);
        squareDrawable.setStroke(main.dpToPx(2.0f), squareColor);
    }

    /**
     * Writes the mode straight to the effect field. Draw hides the top panel's right side and,
     * through setRightSideVisibility, also disables undo and redo.
     */
    private void setEraserShapeAttrib(EraserEffect0.EraserMode eraserMode) {
        if (eraserMode == EraserEffect0.EraserMode.DRAW)
            topPanelFragment.setRightSideVisibility(View.INVISIBLE);
        else
            topPanelFragment.setRightSideVisibility(View.VISIBLE);

        eraserEffect.eraseMode = eraserMode;

        sizeSeekbar.setVisibility(View.GONE);
        eraserShape.setVisibility(View.VISIBLE);

        setActiveShapeButton();
    }

    private void setMode(int id) {
        // Repeated clicks on the highlighted button are ignored. Otherwise all three buttons are
        // dimmed with the Utils0 colors and the chosen one is highlighted.
        if(id != curMode) {
            eraseBtn.setTextColor(Utils0.UNSELECTED_COLOR);
            drawBtn.setTextColor(Utils0.UNSELECTED_COLOR);
            sizeBtn.setTextColor(Utils0.UNSELECTED_COLOR);

            ((Button)view.findViewById(id)).setTextColor(Utils0.SELECTED_COLOR);
            curMode = id;

            switch(id) {
                case R.id.sizeBtn:
                    sizeSeekbar.setVisibility(View.VISIBLE);
                    eraserShape.setVisibility(View.GONE);
                    break;
                case R.id.drawBtn:
                    // Entering draw discards the undo and redo history before the mode changes.
                    eraserEffect.clearUndoRedo();
                    setEraserShapeAttrib(EraserEffect0.EraserMode.DRAW);
                    break;
                case R.id.eraseBtn:
                    setEraserShapeAttrib(EraserEffect0.EraserMode.ERASE);
                    break;
            }
        }
    }


    @Override
    public void init(MainActivity0 activity, ControlPanel0 panel) {
        super.init(activity, panel);

        topPanelFragment.init(activity, panel);

        pointer = (FrameLayout)main.findViewById(R.id.pointContainer);

        Display display = main.getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        ViewGroup.LayoutParams params = pointer.getLayoutParams();

        // The container is a square a quarter of the screen width wide, and the largest pointer is
        // a fifth of that width. A 720 px wide screen gives a 180 px container and a 144 px
        // maximum pointer.
        params.width = (int)(size.x * 0.25f);
        params.height = (int)(size.x * 0.25f);

        maxPointerSize = (int)(size.x * 0.2f);

        pointer.setLayoutParams(params);

        // onStartTrackingTouch shows only the pointer that matches the current shape.
        ovalPtr = pointer.findViewById(R.id.ovalPointer);
        squarePtr = pointer.findViewById(R.id.squarePointer);
    }

    @Override
    public void onClick(View view) {

        switch(view.getId()) {
            case R.id.drawBtn:
            case R.id.eraseBtn:
            case R.id.sizeBtn:
                setMode(view.getId());
                break;

            case R.id.cancelButton: {
                GraphicalHandler0 graphicalHandler = main.getGraphicalHandler();
                // Cancel clears wasSave, restores the mode saved in onCreateView and returns to
                // the main state. The clear flag is set before the UPDATE_ERASE_MASK redraw so
                // that this redraw sees it.
                graphicalHandler.wasSave = false;

                graphicalHandler.setMode(lastMode);
                graphicalHandler.fitImage();

                control.setState(ControlPanel0.ControlPanelState.MAIN_MODE);

                eraserEffect.clear = true;
                graphicalHandler.redraw(GraphicalHandler0.RedrawMode.UPDATE_ERASE_MASK);

                break;
            }

            case R.id.setButton: {
                // Set takes the handler from GraphicalHandler0.instance and redraws with
                // IMG_TRANS, without setting the clear flag.
                GraphicalHandler0 graphicalHandler = GraphicalHandler0.instance;
                graphicalHandler.setMode(lastMode);
                graphicalHandler.fitImage();

                control.setState(ControlPanel0.ControlPanelState.MAIN_MODE);

                graphicalHandler.redraw(GraphicalHandler0.RedrawMode.IMG_TRANS);

                break;
            }

            case R.id.squareButton:
                // The shape is changed through setEraseShape, and the highlight is updated to
                // match.
                eraserEffect.setEraseShape(EraserEffect0.EraserShape.SQUARE);

                setActiveShapeButton();

                break;

            case R.id.ovalButton:
                eraserEffect.setEraseShape(EraserEffect0.EraserShape.CIRCLE);

                setActiveShapeButton();

                break;


            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved on every display so that cancel and set can return to it.
        lastMode = main.getGraphicalHandler().mode();
        main.getGraphicalHandler().setMode(GraphicalHandler0.Mode.SHAPE_ERASING);

        if(fstCall) {
            view = inflater.inflate(R.layout.bottom_panel_eraser_fragment0, null);

            sizeSeekbar = (LinearLayout)view.findViewById(R.id.sizeSeekbar);
            eraserShape = (LinearLayout)view.findViewById(R.id.eraserShape);

            squareBtn = (ImageButton)view.findViewById(R.id.squareButton);
            ovalBtn = (ImageButton)view.findViewById(R.id.ovalButton);

            sizeBtn = (Button) view.findViewById(R.id.sizeBtn);
            drawBtn = (Button) view.findViewById(R.id.drawBtn);
            eraseBtn = (Button) view.findViewById(R.id.eraseBtn);

            view.findViewById(R.id.cancelButton).setOnClickListener(this);
            view.findViewById(R.id.setButton).setOnClickListener(this);

            sizeBtn.setOnClickListener(this);
            drawBtn.setOnClickListener(this);
            eraseBtn.setOnClickListener(this);

            ovalBtn.setOnClickListener(this);
            squareBtn.setOnClickListener(this);

            seekBar = (SeekBar)view.findViewById(R.id.seekBar);

            // Progress runs 0..99, and setMax is called before the listener is attached.
            seekBar.setMax(99);
            seekBar.setOnSeekBarChangeListener(this);

            fstCall = false;
        }

        // Fetched on each display. The starting progress comes from the effect's eraseSize through
        // Utils0.toRange, which is passed the pixel bounds 1 and maxPointerSize and the progress
        // bounds 0 and 99.
        eraserEffect = GLSurfaceViewRenderer0.instance.eraserEffect;
        seekBar.setProgress((int) Utils0.toRange(1.0f, maxPointerSize, 0.0f, 99.0f, eraserEffect.eraseSize));

        // reset to a value no button id matches, so the next call is not skipped
        curMode = ACTIVE_COLOR;
        // Each display starts in erase mode, which also shows the top panel's right side.
        setMode(R.id.eraseBtn);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the screen discards the eraser's undo and redo history.
        eraserEffect.clearUndoRedo();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A user drag maps progress 0..99 to 1..100 percent of maxPointerSize and stores the full
        // pointer width as eraseSize. With a 144 px maximum, progress 24 gives 36 px.
        if(fromUser) {
            View pointer = eraserEffect.eraserShape() == EraserEffect0.EraserShape.SQUARE ? squarePtr : ovalPtr;

            ViewGroup.LayoutParams params = pointer.getLayoutParams();

            float pointSize = maxPointerSize * ((progress + 1.0f) / 100.0f);

            eraserEffect.eraseSize = pointSize;

            params.width = (int) pointSize;
            params.height = (int) pointSize;

            pointer.setLayoutParams(params);
        } else {
            // For changes not made by the user, the effect's size wins: if the width this progress
            // would give differs from eraseSize, the progress is set again from eraseSize.
            float pointSize = maxPointerSize * ((progress + 1.0f) / 100.0f);
            if(pointSize != eraserEffect.eraseSize)
                seekBar.setProgress((int) Utils0.toRange(1.0f, maxPointerSize, 0.0f, 99.0f, eraserEffect.eraseSize));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Shows the preview container while the user drags, with only the pointer for the current
        // shape visible.
        main.findViewById(R.id.pointContainer).setVisibility(View.VISIBLE);

        ovalPtr.setVisibility(View.GONE);
        squarePtr.setVisibility(View.GONE);

        View pointer = eraserEffect.eraserShape() == EraserEffect0.EraserShape.SQUARE ? squarePtr : ovalPtr;

        pointer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Hides the preview when the drag ends.
        main.findViewById(R.id.pointContainer).setVisibility(View.GONE);
    }

    @Override
    public CustomFragment0 topPanel() {
        // Returns the same top panel instance on every call.
        return topPanelFragment;
    }
}
