/*
 * Drives the overlay-effect bottom panel. Two stacked containers each hold one child fragment: the
 * first line is a row of mode buttons, and the second is the matching editor, either preset color
 * circles or a palette seek bar for HSL components or opacity. Opening the panel snapshots the
 * overlay effect with store() and switches to color mode. The set button confirms; the cancel
 * button either reverts an HSL edit to the color saved when the palette opened, or restores the
 * whole snapshot and redraws. Children must get init() before their views are created, since they
 * reach back here for curMode, setMode and the HSL child; each fragment inflates once and reuses
 * that view.
 */
package com.norvero.shapical;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.midevan.bookeditor.Activity.MainActivity0;
import com.midevan.bookeditor.R;

import java.util.ArrayList;

public class OverlayFragments0 extends CustomFragment0 implements View.OnClickListener {
    /**
     * Overlay effect fetched from the renderer on every view creation; every edit made in this
     * panel is applied to it.
     */
    private OverlayEffect0 oe;

    /**
     * True until the first onCreateView; after that the inflated view and its click listeners are
     * kept and returned again on later creations.
     */
    private boolean fstCall = true;
    private View view;
    /**
     * Id of the active mode: oeColor, oeOpacity, or huePart while the HSL editor is open. Child
     * fragments read it to choose their own state.
     */
    public int curMode;

    private FstLineHSLFrag fstLineHSLFrag = new FstLineHSLFrag();
    private FstLineMainFrag fstLineMainFrag = new FstLineMainFrag();
    private SndLineColorFrag sndLineColorFrag = new SndLineColorFrag();
    private SndLineHSLFrag sndLineHSLFrag = new SndLineHSLFrag();

    public OverlayFragments0() {

    }

    @Override
    public void init(MainActivity0 mainActivity, ControlPanel0 controlPanel) {
        // Children are wired here because they need a reference to this fragment; if this has not
        // run before the panel is shown, their mainFrag fields are still null.
        super.init(mainActivity, controlPanel);
        fstLineMainFrag.init(this);
        fstLineHSLFrag.init(this);
        sndLineColorFrag.init(this);
        sndLineHSLFrag.init(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setButton:
                // In HSL editing the set button keeps the new color and only returns to color
                // mode; in any other mode it closes the panel.
                if (curMode == R.id.huePart || curMode == R.id.satPart || curMode == R.id.lightPart)
                    setMode(R.id.oeColor);
                else
                    control.setState(ControlPanel0.ControlPanelState.MAIN_MODE);
                break;
            case R.id.cancelButton:
                if (curMode == R.id.huePart || curMode == R.id.satPart || curMode == R.id.lightPart) {
                    // Cancelling an HSL edit writes back savedColor, which the HSL fragment copied
                    // from the overlay when its view was created, then returns to color mode.
                    oe.setColor(sndLineHSLFrag.savedColor);
                    setMode(R.id.oeColor);
                } else {
                    // Outside HSL editing, cancel closes the panel, rolls the overlay back to the
                    // snapshot taken by store() in onCreateView, and requests an overlay redraw so
                    // the rollback becomes visible.
                    control.setState(ControlPanel0.ControlPanelState.MAIN_MODE);
                    oe.restore();
                    GraphicalHandler0.instance.redraw(GraphicalHandler0.RedrawMode.OVERLAY);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fstCall) {
            view = inflater.inflate(R.layout.bottom_panel_overlay_fragment0, null);
            view.findViewById(R.id.cancelButton).setOnClickListener(this);
            view.findViewById(R.id.setButton).setOnClickListener(this);
            fstCall = false;
        }
        oe = GLSurfaceViewRenderer0.instance.overlayEffect;
        // The snapshot is retaken on each opening, and it is what restore() returns to on cancel.
        oe.store();
        // A fully transparent overlay would hide any color the user picks, so a zero opacity
        // starts at 0.2.
        if (oe.opacity == 0f) oe.setOpacity(0.2f);
        // Each opening starts in color mode, which FstLineMainFrag then highlights by reading
        // curMode.
        curMode = R.id.oeColor;
        setLineFragment(R.id.oeFstLineContainer, fstLineMainFrag);
        setLineFragment(R.id.oeSndLineContainer, sndLineColorFrag);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both containers are emptied so the next opening installs its children again.
        hideLineFragment(R.id.oeFstLineContainer);
        hideLineFragment(R.id.oeSndLineContainer);
    }

    public void setMode(int mode) {
        // Swaps the second line, and the first line when needed, for the given mode; calling it
        // with the current mode does nothing. curMode is assigned only after both containers are
        // set.
        if (curMode != mode) {
            hideLineFragment(R.id.oeSndLineContainer);
            Fragment fragment = sndLineColorFrag;
            switch (mode) {
                case R.id.oeColor:
                    // Coming from opacity, the main button row is already showing and is left in
                    // place; coming from huePart, the main row replaces the HSL row.
                    if (curMode != R.id.oeOpacity) {
                        hideLineFragment(R.id.oeFstLineContainer);
                        setLineFragment(R.id.oeFstLineContainer, fstLineMainFrag);
                    }
                    fragment = sndLineColorFrag;
                    break;
                case R.id.oeOpacity:
                    fragment = sndLineHSLFrag;
                    break;
                case R.id.huePart:
                    fragment = sndLineHSLFrag;
                    // Entering HSL editing replaces the color/opacity row with hue, saturation and
                    // lightness buttons.
                    hideLineFragment(R.id.oeFstLineContainer);
                    setLineFragment(R.id.oeFstLineContainer, fstLineHSLFrag);
                    break;
            }
            setLineFragment(R.id.oeSndLineContainer, fragment);
            curMode = mode;
        }
    }

    /**
     * Row of hue, saturation and lightness buttons; picking one highlights it and switches the HSL
     * seek bar to that component.
     */
    public static class FstLineHSLFrag extends Fragment implements View.OnClickListener {
        private SndLineHSLFrag hslFrag;
        /**
         * -1 matches no button id, so the first setMode after each creation always runs.
         */
        private int curMode = -1;
        private View view;

        private boolean fstCall = true;
        private Button hueBtn, satBtn, lightBtn;

        public FstLineHSLFrag() {
        }

        public void init(OverlayFragments0 mainFragment) {
            this.hslFrag = mainFragment.sndLineHSLFrag;
        }

        private void setMode(int mode) {
            // Resets all three buttons, highlights the one whose id is mode, and maps that id to a
            // ColorPart; an id outside the three keeps HUE.
            if (mode != curMode) {
                hueBtn.setTextColor(Utils0.UNSELECTED_COLOR);
                satBtn.setTextColor(Utils0.UNSELECTED_COLOR);
                lightBtn.setTextColor(Utils0.UNSELECTED_COLOR);
                ((Button) view.findViewById(mode)).setTextColor(Utils0.SELECTED_COLOR);
                PaletteSeekBar0.ColorPart part = PaletteSeekBar0.ColorPart.HUE;
                switch (mode) {
                    case R.id.huePart:
                        part = PaletteSeekBar0.ColorPart.HUE;
                        break;
                    case R.id.satPart:
                        part = PaletteSeekBar0.ColorPart.SATURATION;
                        break;

                    case R.id.lightPart:
                        part = PaletteSeekBar0.ColorPart.LIGHTNESS;
                        break;
                }
                // This has no effect until the HSL fragment has inflated its palette.
                hslFrag.setPaletteMode(part);
                this.curMode = mode;
            }
        }

        @Override
        public void onClick(View v) {
            setMode(v.getId());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (fstCall) {
                view = inflater.inflate(R.layout.e_fst_line_hsl_frag0, null);
                hueBtn = (Button) view.findViewById(R.id.huePart);
                satBtn = (Button) view.findViewById(R.id.satPart);
                lightBtn = (Button) view.findViewById(R.id.lightPart);
                hueBtn.setOnClickListener(this);
                satBtn.setOnClickListener(this);
                lightBtn.setOnClickListener(this);
                fstCall = false;
            }
            // Each creation starts on hue, matching SndLineHSLFrag, which also opens in HUE.
            setMode(R.id.huePart);
            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            try {
                // Reset so the hue selection in the next onCreateView is not skipped as unchanged.
                this.curMode = -1;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Second-line editor holding a PaletteSeekBar0; as the palette moves, it writes either a color
     * component or the opacity straight into the overlay.
     */
    public static class SndLineHSLFrag extends Fragment implements PaletteSeekBar0.OnColorChangeListener, PaletteSeekBar0.OnOpacityChangeListener {
        private OverlayFragments0 mainFrag;
        private OverlayEffect0 oe;
        private PaletteSeekBar0 palette;

        private boolean fstCall = true;
        private View view;
        /**
         * Overlay color copied when the color editor opens; the parent's cancel button writes it
         * back. Until the first copy it holds white (saturation 0, lightness 1).
         */
        public ColorM.HSL savedColor = new ColorM.HSL(0f, 0f, 1f);

        public SndLineHSLFrag() {
        }

        public void init(OverlayFragments0 mainFragment) {
            this.mainFrag = mainFragment;
        }

        @Override
        public void onColorChange(ColorM.HSL hsl) {
            // Passes the palette's current component so the overlay takes only that part of the
            // color.
            oe.setColor(hsl, palette.colorPart);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (fstCall) {
                view = inflater.inflate(R.layout.e_snd_line_hsl_frag0, null);
                palette = (PaletteSeekBar0) view.findViewById(R.id.palette);
                fstCall = false;
            }

            oe = GLSurfaceViewRenderer0.instance.overlayEffect;
            // The parent's curMode decides the branch. Outside opacity, the palette edits color
            // and the current color is saved for cancel; in opacity mode only the opacity listener
            // is attached.
            if (mainFrag.curMode != R.id.oeOpacity) {
                palette.colorListener = this;
                savedColor.set(oe.color);
                setPaletteMode(PaletteSeekBar0.ColorPart.HUE);
            } else {
                palette.opacityListener = this;
                setOpacityMode();
            }

            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Detaching both listeners stops the palette from changing the overlay once this view
            // is gone.
            palette.opacityListener = null;
            palette.colorListener = null;
        }

        @Override
        public void onOpacityChange(float opacity) {
            oe.setOpacity(opacity);
        }

        public void setOpacityMode() {
            // Guarded by fstCall because palette exists only after the first inflation; before
            // that, both mode setters do nothing.
            if (!fstCall) {
                palette.initColor = oe.color;
                palette.initOpacity = oe.opacity;
                palette.setOpacityMode(PaletteSeekBar0.Mode.OPACITY);
            }
        }

        public void setPaletteMode(PaletteSeekBar0.ColorPart part) {
            if (!fstCall) {
                // Copies the overlay color into the palette's starting color before switching
                // component.
                palette.initColor.set(oe.color);
                palette.setColorMode(part);
            }
        }
    }

    /**
     * Row of five preset color circles plus an add circle that shows the current overlay color and
     * opens HSL editing when tapped.
     */
    public static class SndLineColorFrag extends Fragment implements View.OnClickListener, ShapeEffect0.OnCurShapeObjChangeListener {
        /**
         * Greys at 66% and 33% lightness (saturation 0), used for the third and fourth circles in
         * the OVERLAY app in place of crystal colors.
         */
        private static final int _3_COLOR = ColorM.HSL.toColor(0f, 0f, 0.66f);
        private static final int _4_COLOR = ColorM.HSL.toColor(0f, 0f, 0.33f);

        private View view;
        private ArrayList<ColorCircle> colorCircles = new ArrayList<>();
        private ColorCircle addCircle;
        private ColorCircle selectedCircle;

        private ShapeEffect0 se;
        private OverlayEffect0 oe;
        private boolean fstCall = true;

        private OverlayFragments0 mainFrag;

        public SndLineColorFrag() {

        }

        @Override
        public void curShapeObjChanged(ShapeEffect0.ShapeObj shapeObj) {
            // Refreshes the two crystal-color circles from the new shape's colors, then recomputes
            // which circle matches the overlay.
            colorCircles.get(2).setColor(Utils0.APP_NAME == AppName.OVERLAY ? _3_COLOR : se.crystalColor().fstColor.toColor());
            colorCircles.get(3).setColor(Utils0.APP_NAME == AppName.OVERLAY ? _4_COLOR : se.crystalColor().sndColor.toColor());
            updateCircles();
        }

        public void init(OverlayFragments0 fragments0) {
            this.mainFrag = fragments0;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.addColor:
                    mainFrag.setMode(R.id.huePart);
                    break;

                default:
                    // View.findViewById checks the view's own id first, so this returns the tapped
                    // circle itself.
                    ColorCircle newSelectedCircle = (ColorCircle) v.findViewById(v.getId());
                    // Tapping the already selected circle changes nothing. Otherwise the selection
                    // moves, the overlay takes the circle's color, and the add circle mirrors it.
                    if (selectedCircle != newSelectedCircle) {
                        if (selectedCircle != null) selectedCircle.selected(false);
                        newSelectedCircle.selected(true);
                        selectedCircle = newSelectedCircle;
                        oe.setColor(new ColorM.HSL(newSelectedCircle.color));
                        addCircle.setColor(newSelectedCircle.color);
                    }

                    break;
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            se = GLSurfaceViewRenderer0.instance.shapeEffect;
            if (fstCall) {
                view = inflater.inflate(R.layout.e_snd_line_color_frag0, null);
                colorCircles.add((ColorCircle) view.findViewById(R.id.fstColor));
                colorCircles.add((ColorCircle) view.findViewById(R.id.sndColor));
                colorCircles.add((ColorCircle) view.findViewById(R.id.thirdColor));
                colorCircles.add((ColorCircle) view.findViewById(R.id.fourthColor));
                colorCircles.add((ColorCircle) view.findViewById(R.id.fifthColor));
                addCircle = (ColorCircle) view.findViewById(R.id.addColor);
                for (ColorCircle colorCircle : colorCircles) colorCircle.setOnClickListener(this);
                addCircle.setOnClickListener(this);

                // Presets are assigned once, on first inflation: black, white, two crystal or grey
                // colors, and the renderer's average color at that moment. Only circles 2 and 3
                // are refreshed later, through curShapeObjChanged.
                colorCircles.get(0).color = Color.BLACK;
                colorCircles.get(1).color = Color.WHITE;
                colorCircles.get(2).color = Utils0.APP_NAME == AppName.OVERLAY ? _3_COLOR : se.crystalColor().fstColor.toColor();
                colorCircles.get(3).color = Utils0.APP_NAME == AppName.OVERLAY ? _4_COLOR : se.crystalColor().sndColor.toColor();
                colorCircles.get(4).color = GLSurfaceViewRenderer0.avrColor.toColor();

                fstCall = false;
            }
            // Only the CRYSTAL app follows shape changes; onDestroyView removes the listener
            // again.
            if (Utils0.APP_NAME == AppName.CRYSTAL)
                se.addCurShapeObjListener(this);

            oe = GLSurfaceViewRenderer0.instance.overlayEffect;
            // Re-syncs the selection with the overlay's current color, for example after an HSL
            // edit.
            updateCircles();
            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Cleared so the next creation recomputes the selection through updateCircles.
            selectedCircle = null;
            if (Utils0.APP_NAME == AppName.CRYSTAL)
                se.removeCurShapeObjListener(this);
        }

        /**
         * Marks every circle whose packed color, alpha included, equals the overlay color. With
         * duplicates, selectedCircle ends on the last match; with no match it is null.
         */
        public void updateCircles() {
            int color = oe.color.toColor();
            selectedCircle = null;
            for (ColorCircle stdColor : colorCircles) {
                if (stdColor.color == color) {
                    selectedCircle = stdColor;
                    stdColor.selected(true);
                } else {
                    stdColor.selected(false);
                }
            }
            addCircle.setColor(color);
        }
    }

    /**
     * Row with color and opacity buttons; tapping one highlights it and forwards its id to the
     * parent's setMode.
     */
    public static class FstLineMainFrag extends Fragment implements View.OnClickListener {
        private Button colorBtn, opacityBtn;
        private OverlayFragments0 mainFrag;
        private int curMode = -1;
        private View view;

        private boolean fstCall = true;

        public FstLineMainFrag() {

        }

        private void setMode(int mode) {
            // Repeated taps on the current button do nothing; the parent call is also skipped by
            // the parent when its mode already matches.
            if (mode != curMode) {
                colorBtn.setTextColor(Utils0.UNSELECTED_COLOR);
                opacityBtn.setTextColor(Utils0.UNSELECTED_COLOR);
                ((Button) view.findViewById(mode)).setTextColor(Utils0.SELECTED_COLOR);
                this.curMode = mode;
                mainFrag.setMode(mode);
            }
        }

        public void init(OverlayFragments0 mainFragment) {
            this.mainFrag = mainFragment;
        }

        @Override
        public void onClick(View v) {
            setMode(v.getId());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (fstCall) {
                view = inflater.inflate(R.layout.oe_fst_line_main_frag0, null);
                colorBtn = (Button) view.findViewById(R.id.oeColor);
                opacityBtn = (Button) view.findViewById(R.id.oeOpacity);
                colorBtn.setOnClickListener(this);
                opacityBtn.setOnClickListener(this);
                fstCall = false;
            }

            // Highlights the parent's current mode. Because the ids are equal, the parent's
            // setMode call returns without swapping fragments.
            setMode(mainFrag.curMode);
            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // -1 forces the highlight to be redone on the next creation.
            this.curMode = -1;
        }
    }
}
