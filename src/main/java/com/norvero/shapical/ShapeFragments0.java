/*
 * Builds the bottom and top control panels that edit the shapes of the renderer's ShapeEffect0:
 * stroke color, stroke width, opacity and which shape is drawn. When the bottom panel's view is
 * created it snapshots the effect's shape list and each shape's stroke settings, records shapes
 * added or removed while it is open, and on cancel writes the snapshot back; set leaves every edit
 * in place. The bottom panel has two container slots, a first line of mode buttons and a second
 * line holding the matching editor, and setMode swaps them. The nested fragments register as
 * current-shape listeners on the effect while their views exist and refresh their controls from
 * se.curShapeObj. init must run before any view is created, because the nested fragments call back
 * through the mainFrag and bottomPanel references it hands out.
 */
package com.norvero.shapical;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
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

import com.midevan.bookeditor.Activity.MainActivity0;
import com.midevan.bookeditor.R;
import com.norvero.shapical.ColorM.HSL;
import com.norvero.shapical.ControlPanel0.ControlPanelState;
import com.norvero.shapical.GraphicalHandler0.RedrawMode;
import com.norvero.shapical.PaletteSeekBar0.OnColorChangeListener;
import com.norvero.shapical.PaletteSeekBar0.OnOpacityChangeListener;
import com.norvero.shapical.ShapeEffect0.OnCurShapeObjChangeListener;
import com.norvero.shapical.ShapeEffect0.ShapeObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Bottom panel host that owns the editing session and handles the set and cancel buttons of its
 * layout.
 */
public class ShapeFragments0 extends CustomFragment0 implements View.OnClickListener {
    /**
     * Fetched again from GLSurfaceViewRenderer0.instance each time the view is created, so every
     * session works on the renderer's current effect.
     */
    private ShapeEffect0 se;

    private View view;

    /**
     * The view is inflated and its click listeners attached only on the first onCreateView; later
     * recreations reuse the same view.
     */
    private boolean firstCall = true;

    /**
     * Snapshot of one shape's stroke color, stroke width, opacity and shape reference, taken when
     * the session starts so cancel can put them back.
     */
    private class StoredParams {
        public ShapeObj shapeObj;
        public HSL strokeColor;
        public float strokeWidth, opacity;
        public Object shape;

        public StoredParams(ShapeObj shapeObj)  {
            this.shapeObj = shapeObj;
            // The color is held through clone() rather than by reference to the shape's own HSL
            // object, which the editors change in place.
            strokeColor = shapeObj.strokeColor.clone();
            strokeWidth = shapeObj.strokeWidth;
            opacity = shapeObj.opacity;
            shape = shapeObj.shape;
        }

        /**
         * Writes the snapshot back into the same ShapeObj and marks newStroke when color or width
         * changed during the session.
         */
        public void restore() {
            // The comparison must run before the assignments below; afterwards the values would
            // always be equal and newStroke would never be set.
            if (!strokeColor.equal(shapeObj.strokeColor) || strokeWidth != shapeObj.strokeWidth)
                shapeObj.newStroke = true;
            shapeObj.strokeWidth = strokeWidth;
            shapeObj.strokeColor.set(strokeColor);
            shapeObj.opacity = opacity;
            // setShape is called only when the shape reference differs, so shapes whose shape was
            // never changed skip it.
            if (shapeObj.shape != shape)
                shapeObj.setShape(shape);
        }
    }

    private FstLineHSLFrag fstLineHSLFrag  = new FstLineHSLFrag();
    private FstLineMainFrag fstLineMainFrag = new FstLineMainFrag();

    private SndLineColorFrag sndLineColorFrag = new SndLineColorFrag();
    private SndLineHSLFrag sndLineHSLFrag = new SndLineHSLFrag();
    private SndLineWidthFrag sndLineWidthFrag = new SndLineWidthFrag();

    /**
     * shapes is the list as it was when the session began, addedShapes holds shapes created during
     * the session, and removedShapes collects shapes taken out through removeShape.
     */
    private ArrayList<ShapeObj> removedShapes = new ArrayList<ShapeObj>(),
                                shapes = new ArrayList<ShapeObj>(),
                                addedShapes = new ArrayList<ShapeObj>();

    /**
     * One entry per shape in the snapshot list, built in the same order by storeAll.
     */
    private ArrayList<StoredParams> shapesParams = new ArrayList<StoredParams>();

    private TopPanelShapeFragment topPanelFragment = new TopPanelShapeFragment();

    /**
     * Holds a view id naming the active editor (seWidth, seColor, seOpacity, huePart and so on);
     * the nested fragments read it to decide what to show.
     */
    public int curMode;

    /**
     * Rolls back the whole session. Example: opened with [A, B], the user adds C and removes A, so
     * se.shapes is [B, C]; this sets se.shapes to a new list [A, B], queues C in shapesToRemove,
     * clears the selection, flags the hull texture for rebuild and restores A's and B's stored
     * stroke settings.
     */
    private void restoreAll() {
        se.shapes = new ArrayList<ShapeObj>(shapes);
        se.shapesToRemove.addAll(addedShapes);
        se.curShapeObj = null;
        se.updateHullTex = true;
        for (StoredParams sp : shapesParams)
            sp.restore();
    }

    /**
     * Appends rather than replaces, so it relies on onDestroyView having cleared the lists;
     * otherwise a second session would hold duplicate snapshots.
     */
    private void storeAll() {
        shapes.addAll(se.shapes);
        for (ShapeObj shapeObj : shapes)
            shapesParams.add(new StoredParams(shapeObj));
    }

    /**
     * Records the last element of se.shapes as added in this session; the top panel calls it right
     * after a shape is added. On an empty list get(-1) throws IndexOutOfBoundsException.
     */
    public void addLastShape() {
        addedShapes.add(se.shapes.get(se.shapes.size() - 1));
    }

    /**
     * Hands this host to the nested fragments so they can read curMode and call setMode;
     * sndLineWidthFrag needs no reference and gets no init call.
     */
    @Override
    public void init(MainActivity0 main, ControlPanel0 control) {
        super.init(main, control);
        topPanelFragment.init(main, control, this);   // top panel

        fstLineMainFrag.init(this);  //  first line main mode side
        fstLineHSLFrag.init(this);  // first line hsl side
        sndLineColorFrag.init(this); // preset colors
        sndLineHSLFrag.init(this);  // HUE, saturation, lightness etc.
    }

    /**
     * In the hue, saturation or lightness editor, set keeps the edited color and cancel restores
     * sndLineHSLFrag.savedColor; both then return to the preset color line. In every other mode
     * set closes the panel keeping all edits and cancel rolls back the whole session first.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setButton :

                if (curMode == R.id.huePart || curMode == R.id.satPart || curMode == R.id.lightPart)
                    setMode(R.id.seColor);
                else
                    control.setState(ControlPanelState.MAIN_MODE);
            break;
            case R.id.cancelButton :
                if (curMode == R.id.huePart || curMode == R.id.satPart || curMode == R.id.lightPart) {
                    se.setStrokeColor(sndLineHSLFrag.savedColor);
                    setMode(R.id.seColor);
                }
                else {
                    restoreAll();
                    // restoreAll only changes data, so the shape layer is redrawn explicitly
                    // before the panel closes.
                    GraphicalHandler0.instance.redraw(RedrawMode.SHAPE);
                    control.setState(ControlPanelState.MAIN_MODE);
                }
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (firstCall) {
            view = inflater.inflate(R.layout.bottom_panel_shape_fragment0, null);
            view.findViewById(R.id.cancelButton).setOnClickListener(this);
            view.findViewById(R.id.setButton).setOnClickListener(this);

            firstCall = false;
        }

        // A new snapshot is taken each time the view is created, which starts a new editing
        // session.
        se = GLSurfaceViewRenderer0.instance.shapeEffect;
        storeAll();

        // Every session opens in width mode; FstLineMainFrag highlights the button matching this
        // value when its view is created.
        curMode = R.id.seWidth;

        setLineFragment(R.id.seFstLineContainer, fstLineMainFrag);
        setLineFragment(R.id.seSndLineContainer, sndLineWidthFrag);

        return view;
    }

    /**
     * Removes both line fragments and empties every session list so the next storeAll starts from
     * nothing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        hideLineFragment(R.id.seFstLineContainer);
        hideLineFragment(R.id.seSndLineContainer);

        shapes.clear();
        addedShapes.clear();
        removedShapes.clear();
        shapesParams.clear();
    }

    /**
     * The shape is recorded before the effect removes it, since after removal idx no longer refers
     * to it. idx must be a valid index into se.shapes.
     */
    public void removeShape(int idx) {
        removedShapes.add(se.shapes.get(idx));
        se.removeShapeObj(idx);
    }
    public void reset() { }


    /**
     * Swaps the second-line editor and, when needed, the first line; nothing happens when mode
     * equals curMode. The width fragment is the default, so any id not listed in the switch shows
     * the width editor. Example: from seWidth to seColor only the second line changes; from
     * huePart to seColor the first line goes back from HSL buttons to the main buttons.
     */
    public void setMode(int mode) {
        if (curMode != mode) {
            // The second line is always cleared before the new editor is placed, whichever mode is
            // chosen.
            hideLineFragment(R.id.seSndLineContainer);
            Fragment frag = sndLineWidthFrag;

            switch (mode) {
                case R.id.seColor :
                    // Coming from width or opacity the main buttons are already shown; from any
                    // other mode, such as huePart, the first line still shows the HSL buttons and
                    // is replaced.
                    if (curMode != R.id.seWidth && curMode != R.id.seOpacity) {
                        hideLineFragment(R.id.seFstLineContainer);
                        setLineFragment(R.id.seFstLineContainer, fstLineMainFrag);
                    }
                    frag = sndLineColorFrag;
                break;
                case R.id.seWidth :
                    frag = sndLineWidthFrag;
                break;
                case R.id.huePart :
                    frag = sndLineHSLFrag;
                    hideLineFragment(R.id.seFstLineContainer);
                    setLineFragment(R.id.seFstLineContainer, fstLineHSLFrag);
                break;
                // Opacity reuses the HSL editor, which switches its palette to opacity when it
                // finds mainFrag.curMode equal to seOpacity on view creation.
                case R.id.seOpacity :
                    frag = sndLineHSLFrag;
                break;
            }

            setLineFragment(R.id.seSndLineContainer, frag);
            curMode = mode;
        }
    }

    @Override
    public CustomFragment0 topPanel() {
        return topPanelFragment;
    }

    /**
     * First line of the main mode: color, width and opacity buttons, whose view ids are passed
     * straight to the host as mode values.
     */
    public static class FstLineMainFrag extends Fragment implements View.OnClickListener {
        /**
         * -1 means no button highlighted; it is reset in onDestroyView so the highlight is applied
         * again when the view is recreated.
         */
        private int curMode = -1;
        private boolean fstCall = true;

        private View view;
        private Button colorBtn, widthBtn, opacityBtn;
        private ShapeFragments0 mainFrag;

        /**
         * Clears all three highlights, highlights the chosen button and forwards the id to the
         * host; repeating the current id does nothing.
         */
        private void setMode(int buttonId) {
            if (buttonId != curMode) {
                colorBtn.setTextColor(Utils0.UNSELECTED_COLOR);
                widthBtn.setTextColor(Utils0.UNSELECTED_COLOR);
                opacityBtn.setTextColor(Utils0.UNSELECTED_COLOR);

                ((Button)view.findViewById(buttonId)).setTextColor(Utils0.SELECTED_COLOR);

                curMode = buttonId;
                mainFrag.setMode(curMode);
            }
        }

        public void init(ShapeFragments0 mainFrag) {
            this.mainFrag = mainFrag;
        }

        @Override
        public void onClick(View view) {
            setMode(view.getId());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (fstCall) {
                view = inflater.inflate(R.layout.se_fst_line_main_frag0, null);
                colorBtn = (Button)view.findViewById(R.id.seColor);
                widthBtn = (Button)view.findViewById(R.id.seWidth);
                opacityBtn = (Button)view.findViewById(R.id.seOpacity);

                colorBtn.setOnClickListener(this);
                widthBtn.setOnClickListener(this);
                opacityBtn.setOnClickListener(this);

                fstCall = false;
            }

            // Matches the highlight to the host's mode; since curMode here was reset to -1, the
            // highlight is always applied, while the forwarded host setMode sees an equal mode and
            // does nothing.
            setMode(mainFrag.curMode);
            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            curMode = -1;
        }
    }

    /**
     * First line of the HSL editor: hue, saturation and lightness buttons that switch the palette
     * of SndLineHSLFrag directly, without calling the host's setMode, so the host's curMode stays
     * huePart whichever part is chosen.
     */
    public static class FstLineHSLFrag extends Fragment implements View.OnClickListener {
        private int curMode = -1;
        private boolean fstCall = true;

        private View view;
        private Button hueBtn, satBtn, lightBtn;
        private SndLineHSLFrag hslFrag;

        private void setMode(int buttonId) {
            if (buttonId != curMode) {
                hueBtn.setTextColor(Utils0.UNSELECTED_COLOR);
                satBtn.setTextColor(Utils0.UNSELECTED_COLOR);
                lightBtn.setTextColor(Utils0.UNSELECTED_COLOR);
                ((Button)view.findViewById(buttonId)).setTextColor(Utils0.SELECTED_COLOR);

                PaletteSeekBar0.ColorPart part;
                switch (buttonId) {
                    case R.id.huePart :
                        part = PaletteSeekBar0.ColorPart.HUE;
                    break;
                    case R.id.satPart :
                        part = PaletteSeekBar0.ColorPart.SATURATION;
                    break;
                    case R.id.lightPart:
                        part = PaletteSeekBar0.ColorPart.LIGHTNESS;
                    break;
                    // Any unexpected id falls back to hue.
                    default:
                        part = PaletteSeekBar0.ColorPart.HUE;
                    break;
                }

                // setPaletteMode does nothing until the HSL fragment's view has been inflated.
                hslFrag.setPaletteMode(part);   // change fragment directly
                curMode = buttonId;
            }
        }

        /**
         * The second-line HSL fragment is created with the host's fields, so it already exists
         * when this runs.
         */
        public void init(ShapeFragments0 mainFrag) {
            hslFrag = mainFrag.sndLineHSLFrag;
        }

        @Override
        public void onClick(View view) {
            setMode(view.getId());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (fstCall) {
                view = inflater.inflate(R.layout.e_fst_line_hsl_frag0, null);
                hueBtn = (Button)view.findViewById(R.id.huePart);
                satBtn = (Button)view.findViewById(R.id.satPart);
                lightBtn = (Button)view.findViewById(R.id.lightPart);

                hueBtn.setOnClickListener(this);
                satBtn.setOnClickListener(this);
                lightBtn.setOnClickListener(this);

                fstCall = false;
            }

            // Each time this line is shown, editing starts on hue.
            setMode(R.id.huePart);
            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            curMode = -1;
        }
    }

    /**
     * Preset color line: five fixed color circles and an add circle. Tapping a preset sets it as
     * the stroke color of the current shape; the add circle opens the HSL editor through the host.
     */
    public static class SndLineColorFrag extends Fragment implements View.OnClickListener, OnCurShapeObjChangeListener {
        private ShapeFragments0 mainFrag;
        private ShapeEffect0 se;
        /**
         * Two greys with zero hue and saturation, at lightness 0.66 and 0.33.
         */
        private static final int _3_COLOR = HSL.toColor(0, 0, 0.66f), _4_COLOR = HSL.toColor(0, 0, 0.33f);

        private boolean fstCall = true;
        private View view;
        private ColorCircle selectedCircle;
        private ColorCircle addCircle;
        private ArrayList<ColorCircle> colorCircles = new ArrayList<ColorCircle>();

        @Override
        public void curShapeObjChanged(ShapeObj curShapeObj) {
            updateCircles();
        }

        public void init(ShapeFragments0 mainFrag) {
            this.mainFrag = mainFrag;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.addColor :
                    // huePart also swaps the first line to the HSL buttons in the host's setMode.
                    mainFrag.setMode(R.id.huePart);
                break;
                default:
                    // A view's findViewById with its own id returns the view itself, so this is
                    // the tapped circle.
                    ColorCircle selC = (ColorCircle) view.findViewById(view.getId());
                    // Tapping the circle that is already selected changes nothing.
                    if (selectedCircle != selC) {
                        if (selectedCircle != null)
                            selectedCircle.selected(false);
                        selC.selected(true);
                        selectedCircle = selC;
                        // The stroke color is built from the circle's packed color value.
                        se.setStrokeColor(new HSL(selectedCircle.color));
                    }
                break;
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (fstCall) {
                view = inflater.inflate(R.layout.e_snd_line_color_frag0, null);

                colorCircles.add((ColorCircle)view.findViewById(R.id.fstColor));
                colorCircles.add((ColorCircle)view.findViewById(R.id.sndColor));
                colorCircles.add((ColorCircle)view.findViewById(R.id.thirdColor));
                colorCircles.add((ColorCircle)view.findViewById(R.id.fourthColor));
                colorCircles.add((ColorCircle)view.findViewById(R.id.fifthColor));

                addCircle = (ColorCircle)view.findViewById(R.id.addColor);

                for (ColorCircle circle : colorCircles)
                    circle.setOnClickListener(this);

                addCircle.setOnClickListener(this);

                colorCircles.get(0).color = Color.BLACK;
                colorCircles.get(1).color = Color.WHITE;
                colorCircles.get(2).color = _3_COLOR;
                colorCircles.get(3).color = _4_COLOR;
                // The fifth preset takes the renderer's average color only at first inflation;
                // later changes to avrColor do not reach it.
                colorCircles.get(4).color = GLSurfaceViewRenderer0.avrColor.toColor();

                fstCall = false;
            }

            se = GLSurfaceViewRenderer0.instance.shapeEffect;
            // Registration here is paired with removal in onDestroyView, so the listener is only
            // active while the view exists.
            se.addCurShapeObjListener(this);

            updateCircles();

            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            se.removeCurShapeObjListener(this);
            // The selection is forgotten here and recomputed by updateCircles on the next
            // creation.
            selectedCircle = null;
        }



        /**
         * Compares the current shape's packed stroke color with each circle: matching circles are
         * selected, all others cleared, and selectedCircle ends on the last match or null.
         * Example: a black stroke selects circle 0 only. With no current shape the circles are
         * left as they are.
         */
        public void updateCircles() {
            if (se.curShapeObj != null) {
                int color = se.curShapeObj.strokeColor.toColor();
                selectedCircle = null;
                for (ColorCircle circle : colorCircles)
                    if (circle.color == color) {
                        selectedCircle = circle;
                        circle.selected(true);
                    }
                    else
                        circle.selected(false);
            }
        }

    }

    /**
     * Second line that uses one PaletteSeekBar0 either as a hue, saturation or lightness slider or
     * as an opacity slider, chosen from mainFrag.curMode when the view is created.
     */
    public static class SndLineHSLFrag extends Fragment implements OnColorChangeListener, OnOpacityChangeListener, OnCurShapeObjChangeListener {
        private ShapeEffect0 se;
        private ShapeFragments0 mainFrag;

        private View view;
        private boolean fstCall = true;
        private PaletteSeekBar0 palette;
        /**
         * The stroke color as it was when HSL editing began or the current shape last changed; the
         * host's cancel puts it back. Starts at zero hue and saturation with lightness 1 until a
         * shape is current.
         */
        public HSL savedColor = new HSL(0, 0, 1);

        @Override
        public void curShapeObjChanged(ShapeObj curShapeObj) {
            // A newly selected shape becomes the new baseline for cancel, and the palette is
            // reloaded from it in whichever mode is active.
            if (curShapeObj != null) {
                savedColor.set(curShapeObj.strokeColor);
                if (mainFrag.curMode != R.id.seOpacity)
                    setPaletteMode(palette.colorPart);
                else
                    setOpacityMode();
            }
        }

        public void init(ShapeFragments0 mainFrag) {
            this.mainFrag = mainFrag;
        }

        @Override
        public void onColorChange(HSL color) {
            // The palette's active part goes along with the color so the effect knows which
            // component changed.
            se.setStrokeColor(color, palette.colorPart);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (fstCall) {
                view = inflater.inflate(R.layout.e_snd_line_hsl_frag0, null);
                palette = (PaletteSeekBar0)view.findViewById(R.id.palette);
                fstCall = false;
            }
            se = GLSurfaceViewRenderer0.instance.shapeEffect;
            se.addCurShapeObjListener(this);

            // Only one palette listener is set per creation; onDestroyView clears both, so a
            // listener from an earlier mode does not remain.
            if (mainFrag.curMode != R.id.seOpacity) {
                palette.colorListener = this;
                if (se.curShapeObj != null)
                    savedColor.set(se.curShapeObj.strokeColor);
                setPaletteMode(PaletteSeekBar0.ColorPart.HUE);
            }
            else {
                palette.opacityListener = this;
                setOpacityMode();
            }

            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            palette.opacityListener = null;
            palette.colorListener = null;
            se.removeCurShapeObjListener(this);
        }

        @Override
        public void onOpacityChange(float opacity) {
            se.setOpacity(opacity);
        }

        /**
         * Skipped before the first inflation, while palette is still null.
         */
        public void setOpacityMode() {
            if (!fstCall) {
                if (se.curShapeObj != null) {
                    // Here palette.initColor becomes a copy of the shape's HSL object. setPaletteMode
                    // copies into palette.initColor with set() instead.
                    palette.initColor = se.curShapeObj.strokeColor.clone();
                    palette.initOpacity = se.curShapeObj.opacity;
                }
                palette.setOpacityMode(PaletteSeekBar0.Mode.OPACITY);
            }
        }

        /**
         * Loads the current shape's color into the palette's initial color, then switches the
         * slider to the given part; skipped before the first inflation.
         */
        public void setPaletteMode(PaletteSeekBar0.ColorPart colorPart) {
            if (!fstCall) {
                if (se.curShapeObj != null)
                    palette.initColor.set(se.curShapeObj.strokeColor);
                palette.setColorMode(colorPart);
            }
        }
    }


    /**
     * Second line with a SeekBar that sets the current shape's stroke width directly from its
     * progress.
     */
    public static class SndLineWidthFrag extends Fragment implements SeekBar.OnSeekBarChangeListener, OnCurShapeObjChangeListener {
        private ShapeEffect0 se;

        private View view;
        private boolean fstCall = true;
        private SeekBar seekBar;

        @Override
        public void curShapeObjChanged(ShapeObj curShapeObj) {
            updateSeekBar();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (fstCall) {
                view = inflater.inflate(R.layout.se_snd_line_width_frag0, null);
                seekBar = (SeekBar)view.findViewById(R.id.seekBar);
                // Progress runs from 0 to 500; the float width is truncated to an int when shown.
                seekBar.setMax(500);
                seekBar.setOnSeekBarChangeListener(this);

                fstCall = false;
            }
            se = GLSurfaceViewRenderer0.instance.shapeEffect;
            se.addCurShapeObjListener(this);

            updateSeekBar();

            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            se.removeCurShapeObjListener(this);
        }

        /**
         * User drags set the width. Programmatic progress changes are pulled back to the current
         * shape's width when they differ from it.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser)
                se.setStrokeWidth(progress);
            else {
                if (se.curShapeObj != null && se.curShapeObj.strokeWidth != progress)
                    seekBar.setProgress((int)se.curShapeObj.strokeWidth);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) { }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) { }

        /**
         * Shows 0 when no shape is current.
         */
        public void updateSeekBar() {
            if (se.curShapeObj != null)
                seekBar.setProgress((int)se.curShapeObj.strokeWidth);
            else
                seekBar.setProgress(0);
        }
    }

    /**
     * Top panel of shape mode: opens the shape selection panel, removes the current shape, picks a
     * random shape and steps back through earlier random picks. Shape additions and removals go
     * through the bottom panel so cancel can undo them.
     */
    public static class TopPanelShapeFragment extends CustomFragment0 implements View.OnClickListener, OnCurShapeObjChangeListener, ShapeSelectionFragment0.OnShapeSelectListener {
        /**
         * FULL_RANDOM lists the category indexes that shapicalRandom samples; each index must be
         * below the number of lists returned by shapes().
         */
        private static final Integer[] PARTLY_RANDOM = new Integer[]{0, 1, 2}, FULL_RANDOM = new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        private static final int MAX_UNDOS = 10;
        /**
         * Read from a resource integer in init; it stays 0 until init runs.
         */
        private long FADE_DURATION;

        private boolean fstCall = true;
        private View view;
        private ImageButton removeBtn, lastRandomBtn;
        private Button shapeBtn;
        private LinearLayout shapeSelectionLSide, shapesPanel;
        private FrameLayout shapeTPRSide;

        private ShapeEffect0 se;
        private ShapeFragments0 bottomPanel;

        /**
         * Shapes replaced by random picks on the current shape, newest last.
         */
        private LinkedList<Object> undos = new LinkedList<Object>();

        /**
         * Keeps at most MAX_UNDOS entries by dropping the oldest first. Example: with 10 stored,
         * adding an 11th removes the first, leaving 10. The undo button is enabled afterwards.
         */
        private void addToUndos(Object obj) {
            if (undos.size() < MAX_UNDOS)
                undos.add(obj);
            else {
                undos.removeFirst();
                undos.add(obj);
            }
            Utils0.enableImgButton(lastRandomBtn, true);
        }

        /**
         * Pops the newest entry and disables the undo button once the list becomes empty; returns
         * null when there is nothing to undo.
         */
        private Object getLastRandom() {
            if (undos.isEmpty())
                return null;
            else {
                Object obj = undos.getLast();
                undos.removeLast();
                if (undos.isEmpty())
                    Utils0.enableImgButton(lastRandomBtn, false);
                return obj;
            }
        }

        private void shapeSelectionPanelFadeIn() {
            // first - shape selection panel left - fading in
            shapeSelectionLSide.setAlpha(0);
            shapeSelectionLSide.setVisibility(View.VISIBLE);
            // ViewPropertyAnimator keeps its listener across animate() calls, so null clears any
            // GONE listener from an earlier fade-out that would otherwise hide the view when this
            // fade-in ends.
            shapeSelectionLSide.animate().alpha(1).setDuration(FADE_DURATION).setListener(null);

            shapeBtn.animate().alpha(0).setDuration(FADE_DURATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    shapeBtn.setVisibility(View.GONE);
                }
            });
            shapeTPRSide.animate().alpha(0).setDuration(FADE_DURATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    shapeTPRSide.setVisibility(View.GONE);
                }
            });
        }

        /**
         * Reverse of the fade-in: the shape button and right side return, and the selection side
         * fades out and becomes GONE.
         */
        private void shapeSelectionPanelFadeOut() {
            shapeBtn.setAlpha(0);
            shapeBtn.setVisibility(View.VISIBLE);
            shapeBtn.animate().alpha(1).setDuration(FADE_DURATION).setListener(null);

            shapeSelectionLSide.animate().alpha(0).setDuration(FADE_DURATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    shapeSelectionLSide.setVisibility(View.GONE);
                }
            });
            shapeTPRSide.setAlpha(0);
            shapeTPRSide.setVisibility(View.VISIBLE);
            shapeTPRSide.animate().alpha(1).setDuration(FADE_DURATION).setListener(null);
        }

        private void shapicalRandom() {
            // randomly chooses a shape from the shape collection, and adds it as new shape or changes current

            List<List<Shape0>> shapes = ((ShapeSelectionFragment0) FragmentManager0.getFragment(FragmentManager0.SHAPE_FRAGMENT)).shapes();

            // Both picks are uniform: first a category from FULL_RANDOM, then a shape inside it;
            // an empty category makes the call do nothing.
            Random rand = new Random();
            List<Integer> categories = new ArrayList<Integer>();
            categories.addAll(Arrays.asList(FULL_RANDOM));

            int category = categories.get(rand.nextInt(categories.size()));
            int count = shapes.get(category).size();
            if (count != 0) {
                Shape0 shape = shapes.get(category).get(rand.nextInt(count));

                // With a current shape, its old shape is saved for undo before being replaced;
                // otherwise a new shape is added and recorded as added in this session so cancel
                // removes it.
                if (se.curShapeObj != null) {
                    addToUndos(se.curShapeObj.shape);
                    se.setShape(shape);
                }
                else {
                    se.addNewShape(shape);
                    bottomPanel.addLastShape();
                }
            }
        }

        // OnCurShapeObjChangeListener
        @Override
        public void curShapeObjChanged(ShapeObj curShapeObj) {
            // The undo history belongs to one shape, so it is dropped whenever the current shape
            // changes; remove is enabled only when some shape is current.
            undos.clear();
            Utils0.enableImgButton(removeBtn, curShapeObj != null);
            Utils0.enableImgButton(lastRandomBtn, false);
        }

        // CustomFragment0
        @Override
        public void init(MainActivity0 main, ControlPanel0 control) {
            super.init(main, control);
            ((ShapeSelectionFragment0)FragmentManager0.getFragment(FragmentManager0.SHAPE_FRAGMENT)).setOnShapeSelectListener(this);

            FADE_DURATION = main.getResources().getInteger(R.integer.fadeDuration);
        }

        /**
         * Used by the host's init; also keeps the bottom panel that records added and removed
         * shapes, and registers for shape selection.
         */
        public void init(MainActivity0 main, ControlPanel0 control, ShapeFragments0 bottomPanel) {
            this.main = main;
            this.control = control;
            this.bottomPanel = bottomPanel;

            ((ShapeSelectionFragment0)FragmentManager0.getFragment(FragmentManager0.SHAPE_FRAGMENT)).setOnShapeSelectListener(this);
            FADE_DURATION = this.main.getResources().getInteger(R.integer.fadeDuration);
        }
        // View.OnClickListener
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.shapeButton :
                    shapeSelectionMode();
                break;
                case R.id.backToShapeButton :
                    backToShapeMode();
                break;
                case R.id.removeButton :
                    if (se.curShapeObj != null)
                        bottomPanel.removeShape(se.shapes.indexOf(se.curShapeObj));
                break;
                case R.id.randomButton :
                    shapicalRandom();
                break;
                case R.id.lastRandomButton :
                    // Restores the newest earlier shape; this setShape is not pushed to undos, so
                    // repeated taps walk further back.
                    Object shape = getLastRandom();
                    if (shape != null)
                        se.setShape(shape);
                break;
            }
        }
        // CustomFragment0
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // On first creation only, the selection fragments are also added to their containers;
            // shapesPanel is looked up in the activity, not in this panel's view.
            if (fstCall) {
                view = inflater.inflate(R.layout.top_panel_shape_fragment0, null);

                shapeBtn = (Button)view.findViewById(R.id.shapeButton);
                shapeSelectionLSide = (LinearLayout)view.findViewById(R.id.shapeSelectionLSide);
                shapeTPRSide = (FrameLayout)view.findViewById(R.id.shapeTPRSide);

                shapesPanel = (LinearLayout)main.findViewById(R.id.shapesPanel);

                shapeBtn.setOnClickListener(this);

                removeBtn = (ImageButton)view.findViewById(R.id.removeButton);
                removeBtn.setOnClickListener(this);

                lastRandomBtn = (ImageButton)view.findViewById(R.id.lastRandomButton);
                lastRandomBtn.setOnClickListener(this);

                view.findViewById(R.id.randomButton).setOnClickListener(this);
                view.findViewById(R.id.backToShapeButton).setOnClickListener(this);

                ShapeSelectionFragment0 shapeFrag = (ShapeSelectionFragment0)FragmentManager0.getFragment(FragmentManager0.SHAPE_FRAGMENT);
                main.addFragment(R.id.shapeCategoryContainer, shapeFrag.shapeCategory());
                main.addFragment(R.id.shapesContainer, shapeFrag);

                fstCall = false;
            }

            se = GLSurfaceViewRenderer0.instance.shapeEffect;

            // Each creation resets the panel to its normal layout before possibly entering
            // selection mode.
            shapeSelectionLSide.setVisibility(View.GONE);
            shapeBtn.setVisibility(View.VISIBLE);
            shapeTPRSide.setVisibility(View.VISIBLE);

            se.addCurShapeObjListener(this);

            Utils0.enableImgButton(removeBtn, se.curShapeObj != null); // enabling or disabling remove button depending on selection of some shapeObj

            // With no shapes in the effect, selection opens at once.
            if (se.shapes.isEmpty())
                shapeSelectionMode();

            undos.clear();
            Utils0.enableImgButton(lastRandomBtn, false);

            return view;
        }

        // CustomFragment0
        @Override
        public void onDestroyView() {
            super.onDestroyView();
            se.removeCurShapeObjListener(this);
        }

        // ShapeSelectionFragment0.OnShapeSelectListener
        @Override
        public void shapeSelected() {
            // addLastShape marks the last element of se.shapes as added in this session, so cancel
            // queues it for removal.
            backToShapeMode();
            Utils0.enableImgButton(removeBtn, true);
            Utils0.enableImgButton(lastRandomBtn, false);
            undos.clear();

            bottomPanel.addLastShape();
        }

        /**
         * Fades the shapes panel out and sets it GONE when the fade ends, then shows the normal
         * top panel again.
         */
        public void backToShapeMode() {
            shapesPanel.animate().alpha(0).setDuration(FADE_DURATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    shapesPanel.setVisibility(View.GONE);
                }
            });
            shapeSelectionPanelFadeOut();
        }
        /**
         * Shows the shapes panel at alpha 0 and fades it in, then swaps the top panel to its
         * selection side.
         */
        public void shapeSelectionMode() {
            shapesPanel.setAlpha(0);
            shapesPanel.setVisibility(View.VISIBLE);
            shapesPanel.animate().alpha(1).setDuration(FADE_DURATION).setListener(null);

            shapeSelectionPanelFadeIn();

            main.findViewById(R.id.shadow).setOnClickListener((ShapeSelectionFragment0) FragmentManager0.getFragment(FragmentManager0.SHAPE_FRAGMENT)); // the shape selection fragment handles clicks on the shadow area
        }
    }
}
