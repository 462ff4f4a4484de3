/*
 * Edits the crystal shapes held by the renderer's ShapeEffect0 through a bottom panel and a
 * matching top panel. Each time the bottom view is built, it records the current shape list and
 * each shape's color so that Cancel can roll back additions, removals and edits. The two line
 * containers are swapped between a scheme/opacity mode row with a scheme scroller, and H/S/L or
 * achromatic rows with a palette seek bar. The nested fragments share the outer curMode,
 * achroFstLine and the selection state of the two color circles through their mainFrag reference.
 * Outer init must run before any view is built, because the nested fragments dereference mainFrag
 * or bottomPanel from their first callback.
 */
package com.norvero.shapical;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.midevan.bookeditor.Activity.MainActivity0;
import com.midevan.bookeditor.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Bottom panel. It owns every nested line fragment and the snapshot lists that Cancel restores
 * from.
 */
public class CrystalFragments extends CustomFragment0 implements View.OnClickListener
{
    /**
     * Top panel for the crystal editor. It opens the shape picker, places random crystals, steps
     * back through replaced shapes and removes the current shape. Additions and removals are
     * reported to bottomPanel, which must be set through the three-argument init.
     */
    public static class TopPanelShapeFragment extends CustomFragment0 implements View.OnClickListener, ShapeEffect0.OnCurShapeObjChangeListener, ShapeSelectionFragment0.OnShapeSelectListener {
        /**
         * Cap on the replaced-shape history; once it is full, the oldest entry is dropped.
         */
        private static final int MAX_UNDOS = 10;
        private static final Integer[] PARTLY_RANDOM = { 0, 1, 2 };
        private static final Integer[] FULL_RANDOM = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };

        private LinearLayout shapeSelectionLSide;
        private FrameLayout shapeTPRSide;
        private LinearLayout shapesPanel;
        private Button shapeBtn;
        private ImageButton removeBtn;
        private ImageButton lastRandomBtn;
        /**
         * Read from resources in init; until then it is 0, so any fade would finish instantly.
         */
        private long FADE_DURATION;
        private CrystalFragments bottomPanel;

        private View view;
        /**
         * The view and its children are built only on the first onCreateView and reused
         * afterwards.
         */
        private boolean fstCall = true;
        private ShapeEffect0 shapeEffect;
        /**
         * Shapes that random picks replaced on the current shape object, newest last. It is
         * emptied whenever the current object changes or the view is rebuilt.
         */
        private LinkedList<Object> undos = new LinkedList<>();

        /**
         * Keeps at most MAX_UNDOS entries. With 10 already stored, adding an 11th removes the
         * first, so the size stays 10. The step-back button is enabled because at least one entry
         * now exists.
         */
        private void addToUndos(Object shape) {
            if (undos.size() < MAX_UNDOS) {
                undos.add(shape);
            } else {
                undos.removeFirst();
                undos.add(shape);
            }
            Utils0.enableImgButton(lastRandomBtn, true);
        }

        /**
         * Picks a category uniformly, then a crystal uniformly within it. Crystals in small
         * categories are therefore likelier: with category sizes 1 and 9, the lone crystal has a
         * 1/2 chance and each other crystal 1/18. nextInt needs a positive bound, so the category
         * list must not be empty. An empty category ends the call with nothing placed.
         */
        private void crystallicRandom() {
            ShapeSelectionFragment0 shapeFragment = (ShapeSelectionFragment0) FragmentManager0.getFragment(FragmentManager0.SHAPE_FRAGMENT);
            List<List<Crystal>> categories = shapeFragment.crystals;
            Random r = new Random();

            int selCatIdx = r.nextInt(categories.size());

            int nCrystals = categories.get(selCatIdx).size();
            if (nCrystals != 0) {
                Crystal selectedShape = categories.get(selCatIdx).get(r.nextInt(nCrystals));
                // With a current object, its shape is swapped in place, and the old shape is
                // stored first so it can be restored. Otherwise a new object is created.
                if (shapeEffect.curShapeObj != null) {
                    addToUndos(shapeEffect.curShapeObj.shape);
                    shapeEffect.setShape(selectedShape);
                } else {
                    shapeEffect.addNewShape(selectedShape);
                    // addLastShape records the last element of shapeEffect.shapes, so it must
                    // follow addNewShape. That lets Cancel drop the new object.
                    bottomPanel.addLastShape();
                }
            }
        }

        /**
         * Pops the most recent replaced shape (LIFO) or returns null when there is none. The
         * button is disabled as soon as the history runs out.
         */
        private Object getLastRandom() {
            if (undos.isEmpty()) {
                return null;
            }
            Object shape = undos.getLast();
            undos.removeLast();
            if (undos.isEmpty()) {
                Utils0.enableImgButton(lastRandomBtn, false);
            }
            return shape;
        }

        /**
         * Registers as the selection listener and loads the fade duration. It does not set
         * bottomPanel.
         */
        @Override
        public void init(MainActivity0 main, ControlPanel0 control) {
            super.init(main, control);
            ShapeSelectionFragment0 shapeFragment = (ShapeSelectionFragment0) FragmentManager0.getFragment(FragmentManager0.SHAPE_FRAGMENT);
            shapeFragment.setOnShapeSelectListener(this);
            FADE_DURATION = this.main.getResources().getInteger(R.integer.fadeDuration);
        }

        /**
         * The variant the outer panel uses. It assigns main and control directly instead of
         * calling super.init, and also stores the bottom panel that the random, remove and select
         * paths call.
         */
        public void init(MainActivity0 main, ControlPanel0 control, CrystalFragments bottomPanel) {
            this.main = main;
            this.control = control;
            this.bottomPanel = bottomPanel;
            ShapeSelectionFragment0 shapeSelectionFragment = (ShapeSelectionFragment0) FragmentManager0.getFragment(FragmentManager0.SHAPE_FRAGMENT);
            shapeSelectionFragment.setOnShapeSelectListener(this);
            FADE_DURATION = this.main.getResources().getInteger(R.integer.fadeDuration);
        }

        /**
         * The history belongs to one shape object, so any change of the current object discards
         * it. Remove is only usable while an object is selected.
         */
        @Override
        public void curShapeObjChanged(ShapeEffect0.ShapeObj shapeObj) {
            undos.clear();
            Utils0.enableImgButton(removeBtn, shapeObj != null);
            Utils0.enableImgButton(lastRandomBtn, false);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.shapeButton:
                    shapeSelectionMode();
                    break;
                case R.id.backToShapeButton:
                    backToShapeMode();
                    break;
                // The object's position in shapeEffect.shapes is passed on so the bottom panel can
                // record the object before it is removed.
                case R.id.removeButton:
                    if (shapeEffect.curShapeObj != null) {
                        int shapeObjIdx = shapeEffect.shapes.indexOf(shapeEffect.curShapeObj);
                        bottomPanel.removeShape(shapeObjIdx);
                    }
                    break;
                case R.id.randomButton:
                    crystallicRandom();
                    break;
                // The restored shape is not pushed back into undos, so repeated presses walk
                // further back until the history is empty.
                case R.id.lastRandomButton:
                    Object lastShape = getLastRandom();
                    if (lastShape != null) {
                        shapeEffect.setShape(lastShape);
                    }
                    break;
            }
        }

        /**
         * The category and shape-selection fragments are added to their containers only on the
         * first call. Every call re-reads shapeEffect, resets the top row to the non-selection
         * layout, registers for current-object changes and clears the history. shapesPanel is
         * looked up in the activity rather than in this view.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (fstCall) {
                view = inflater.inflate(R.layout.top_panel_shape_fragment0, null);

                shapeBtn = (Button) view.findViewById(R.id.shapeButton);
                shapeSelectionLSide = (LinearLayout) view.findViewById(R.id.shapeSelectionLSide);
                shapeTPRSide = (FrameLayout) view.findViewById(R.id.shapeTPRSide);
                shapesPanel = (LinearLayout) main.findViewById(R.id.shapesPanel);
                shapeBtn.setOnClickListener(this);

                removeBtn = (ImageButton) view.findViewById(R.id.removeButton);
                removeBtn.setOnClickListener(this);
                lastRandomBtn = (ImageButton) view.findViewById(R.id.lastRandomButton);
                lastRandomBtn.setOnClickListener(this);
                view.findViewById(R.id.randomButton).setOnClickListener(this);
                view.findViewById(R.id.backToShapeButton).setOnClickListener(this);

                ShapeSelectionFragment0 shapeSelectionFragment = (ShapeSelectionFragment0) FragmentManager0.getFragment(FragmentManager0.SHAPE_FRAGMENT);
                main.addFragment(R.id.shapeCategoryContainer, shapeSelectionFragment.shapeCategory());
                main.addFragment(R.id.shapesContainer, shapeSelectionFragment);

                fstCall = false;
            }
            // Kept in a field so that onDestroyView unregisters from the same ShapeEffect0
            // instance it registered with here.
            shapeEffect = GLSurfaceViewRenderer0.instance.shapeEffect;
            shapeSelectionLSide.setVisibility(View.GONE);
            shapeBtn.setVisibility(View.VISIBLE);
            shapeTPRSide.setVisibility(View.VISIBLE);
            shapeEffect.addCurShapeObjListener(this);
            Utils0.enableImgButton(removeBtn, shapeEffect.curShapeObj != null);
            // With no shapes there is nothing to edit, so the picker opens at once.
            if (shapeEffect.shapes.isEmpty()) {
                shapeSelectionMode();
            }
            undos.clear();
            Utils0.enableImgButton(lastRandomBtn, false);
            return view;
        }

        /**
         * Unregisters the listener added in onCreateView; otherwise a destroyed view would still
         * receive current-object callbacks.
         */
        @Override
        public void onDestroyView() {
            super.onDestroyView();
            shapeEffect.removeCurShapeObjListener(this);
        }

        /**
         * Cross-fades from the shape buttons to the selection row. Alpha is set to 0 before the
         * view becomes visible so it does not flash at full opacity. setListener(null) matters
         * because a view's property animator keeps its last listener: an end listener left by a
         * fade-out would otherwise hide the view again after it fades in.
         */
        private void shapeSelectionPanelFadeIn() {
            shapeSelectionLSide.setAlpha(0);
            shapeSelectionLSide.setVisibility(View.VISIBLE);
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
         * Reverse of shapeSelectionPanelFadeIn. It uses the same alpha-first and listener-clearing
         * steps, and each view is set to GONE only when its fade-out ends.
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

        /**
         * Fades the shapes panel out, setting it to GONE when the fade ends, and brings back the
         * top-row shape buttons.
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
         * Shows the shapes panel and the selection row. Clicks on the activity's shadow view are
         * routed to the selection fragment as its click listener.
         */
        public void shapeSelectionMode() {
            shapesPanel.setAlpha(0);
            shapesPanel.setVisibility(View.VISIBLE);
            shapesPanel.animate().alpha(1).setDuration(FADE_DURATION).setListener(null);
            shapeSelectionPanelFadeIn();
            View shadow = main.findViewById(R.id.shadow);
            ShapeSelectionFragment0 shapeSelectionFragment = (ShapeSelectionFragment0) FragmentManager0.getFragment(FragmentManager0.SHAPE_FRAGMENT);
            shadow.setOnClickListener(shapeSelectionFragment);
        }

        /**
         * Called by the selection fragment after a pick. It returns to shape mode and records the
         * last object in the shape list as added, so Cancel will take it out again.
         */
        @Override
        public void shapeSelected() {
            backToShapeMode();
            Utils0.enableImgButton(removeBtn, true);
            Utils0.enableImgButton(lastRandomBtn, false);
            undos.clear();
            bottomPanel.addLastShape();
        }
    }

    /**
     * One text button per ColorScheme, labelled with the scheme's toString. Its color marks
     * whether it matches the crystal scheme at creation time.
     */
    private static class SchemeButton extends AppCompatButton
    {
        public ColorScheme scheme;

        public SchemeButton(Context context, ColorScheme scheme) {
            super(context);
            this.scheme = scheme;
            String text = scheme.toString();

            ShapeEffect0 shapeEffect = GLSurfaceViewRenderer0.instance.shapeEffect;
            int textColor = (shapeEffect.crystalScheme() == scheme) ? Utils0.SELECTED_COLOR: Utils0.UNSELECTED_COLOR;
            setTextColor(textColor);
            setText(text);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.modeBtnTextSize));
            // With no transformation method, the label is shown exactly as toString returns it,
            // without theme-driven capitalisation.
            setTransformationMethod(null);
            // Without a background, text color is the only mark of selection.
            setBackground(null);
        }
    }

    /**
     * Horizontal strip of scheme buttons. curSchemeBtn is the highlighted one, and fragment
     * receives update calls after a user pick.
     */
    private static class SchemeScrollView extends HorizontalScrollView implements View.OnClickListener
    {
        public SndLineSchemeFrag fragment;
        private SchemeButton curSchemeBtn;

        public SchemeScrollView(Context context) {
            super(context);
            setHorizontalScrollBarEnabled(false); // Отключаем полосу прокрутки

            init();
        }

        /**
         * Builds one button per ColorScheme value in index order. Each button's view id is
         * scheme.toInt(), which is how update and reset find the button for a scheme. Half the
         * text size goes on each side as margin, so neighbours sit one text size apart; for
         * example, a 40 px text size gives 20 px margins and a 40 px gap.
         */
        private void init() {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);

            float btnSize = getContext().getResources().getDimension(R.dimen.modeBtnSize);
            int modeBtnSize = (int)btnSize;
            int halfPad = (int)(0.5f * getResources().getDimension(R.dimen.modeBtnTextSize));

            // Создаем кнопочки
            for (int i = 0; i < ColorScheme.values().length; ++i) {
                ColorScheme scheme = ColorScheme.fromInt(i);
                SchemeButton schemeBtn = new SchemeButton(getContext(), scheme);
                layout.addView(schemeBtn);
                // The params are non-null here because addView has already given the button
                // LinearLayout's default params.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) schemeBtn.getLayoutParams();
                String text = schemeBtn.getText().toString();
                params.setMargins(halfPad, 0, halfPad, 0);
                schemeBtn.setLayoutParams(params);
                // The minimum width is the measured label width, rounded down, so the label is
                // never clipped.
                schemeBtn.setMinimumWidth((int)Math.floor(schemeBtn.getPaint().measureText(text)));
                schemeBtn.setMinimumHeight(modeBtnSize);
                schemeBtn.setOnClickListener(this);
                schemeBtn.setId(scheme.toInt());

                ShapeEffect0 shapeEffect = GLSurfaceViewRenderer0.instance.shapeEffect;
                if (shapeEffect.crystalScheme() == scheme) {
                    curSchemeBtn = schemeBtn;
                }
            }

            addView(layout);
        }

        /**
         * Repeated taps on the selected button do nothing. A new pick is written to ShapeEffect0,
         * and then the fragment refreshes the color circles.
         */
        @Override
        public void onClick(View v) {
            SchemeButton prevBtn = curSchemeBtn;
            curSchemeBtn = (SchemeButton) v;
            if (prevBtn != curSchemeBtn) {
                if (prevBtn != null) {
                    prevBtn.setTextColor(Utils0.UNSELECTED_COLOR);
                }
                curSchemeBtn.setTextColor(Utils0.SELECTED_COLOR);
                GLSurfaceViewRenderer0.instance.shapeEffect.setCrystalScheme(curSchemeBtn.scheme);
                fragment.update();
            }
        }

        /**
         * Re-syncs the highlight to the scheme currently held by ShapeEffect0, then centers that
         * button on screen: scrollX = left - screenWidth/2 + width/2. With a 1080 px screen and a
         * button at left 1500, width 200, that gives 1500 - 540 + 100 = 1060. The button's center,
         * 1600, then sits at 1060 + 540, mid-screen. smoothScrollTo keeps the target within the
         * scrollable range.
         */
        public void update() {
            SchemeButton newBtn = (SchemeButton) findViewById(GLSurfaceViewRenderer0.instance.shapeEffect.crystalScheme().toInt());
            if (newBtn != curSchemeBtn) {
                curSchemeBtn.setTextColor(Utils0.UNSELECTED_COLOR);
            }
            curSchemeBtn = newBtn;
            curSchemeBtn.setTextColor(Utils0.SELECTED_COLOR);

            int w = (int) MainActivity0.instance.screenSize.x;
            int startPosX = curSchemeBtn.getLeft() - w / 2 + curSchemeBtn.getWidth() / 2;
            smoothScrollTo(startPosX, 0);
        }

        /**
         * Like update, but without scrolling. It clears the old highlight first, even when the
         * button does not change.
         */
        public void reset() {
            curSchemeBtn.setTextColor(Utils0.UNSELECTED_COLOR);
            SchemeButton newBtn = (SchemeButton) findViewById(GLSurfaceViewRenderer0.instance.shapeEffect.crystalScheme().toInt());
            curSchemeBtn = newBtn;
            curSchemeBtn.setTextColor(Utils0.SELECTED_COLOR);
        }
    }

    /**
     * Second-line fragment that shows the scheme strip. It follows current-object changes so that
     * the highlight and color circles match the newly selected shape.
     */
    public static class SndLineSchemeFrag extends Fragment implements ShapeEffect0.OnCurShapeObjChangeListener
    {
        private SchemeScrollView view;
        private boolean fstCall = true;
        private CrystalFragments mainFrag;
        private ShapeEffect0 shapeEffect;

        public void init(CrystalFragments frag) {
            mainFrag = frag;
        }

        public void update() {
            mainFrag.updateColorCircles();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The strip is built once with the activity as context and reused on every later
            // onCreateView.
            if (fstCall) {
                view = new SchemeScrollView(MainActivity0.instance);
                view.fragment = this;

                // Сдвигаем влево (на 1 экран) и анимируем "подъезд" к начальной позиции
                view.post(new Runnable() {
                              @Override
                              public void run() {

                                  // Posting defers this until the strip is laid out, so getWidth
                                  // is no longer zero. The 400 ms animation then brings scrollX
                                  // back to 0.
                                  view.scrollTo(view.getWidth(), 0);

                                  ObjectAnimator anim = ObjectAnimator.ofInt(view, "scrollX", new int[] {0});
                                  anim.setDuration(400);
                                  anim.start();
                              }
                          }
                );
                fstCall = false;
            }

            shapeEffect = GLSurfaceViewRenderer0.instance.shapeEffect;
            shapeEffect.addCurShapeObjListener(this);

            // Runs on every creation so the highlight and scroll position reflect a scheme that
            // may have changed while the view was gone.
            view.update();
            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            shapeEffect.removeCurShapeObjListener(this);
        }

        /**
         * The shapeObj argument is not read: both calls re-read the current state from
         * ShapeEffect0.
         */
        @Override
        public void curShapeObjChanged(ShapeEffect0.ShapeObj shapeObj) {
            view.update();
            mainFrag.updateColorCircles();
        }
    }

    /**
     * First line shown instead of the H/S/L buttons when the scheme is achromatic. It has no
     * controls of its own and is inflated once.
     */
    public static class FstLineAchroFrag extends android.app.Fragment
    {
        private View view;
        private boolean fstCall = true;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            if (fstCall) {
                view = inflater.inflate(R.layout.e_fst_line_achro_fragment0, null);
                fstCall = false;
            }

            return view;
        }
    }

    /**
     * First line with the Scheme and Opacity buttons. A button's view id serves as the mode value
     * passed to the outer setMode.
     */
    public static class FstLineMainFrag extends android.app.Fragment implements View.OnClickListener
    {
        private CrystalFragments mainFrag;
        private View view;

        /**
         * -1 matches no view id, so the first setMode after creation or destruction repaints the
         * buttons.
         */
        private int curMode = -1;
        private Button schemeBtn;
        private Button opacityBtn;

        private boolean fstCall = true;

        public void init(CrystalFragments frag) {
            mainFrag = frag;
        }

        @Override
        public void onClick(View v) {
            setMode(v.getId());
        }

        /**
         * Clears both highlights, marks the tapped button and forwards the mode to the outer
         * panel. The outer panel ignores a mode it already has.
         */
        private void setMode(int newMode) {
            if (newMode != curMode) {
                schemeBtn.setTextColor(Utils0.UNSELECTED_COLOR);
                opacityBtn.setTextColor(Utils0.UNSELECTED_COLOR);

                Button newBtn = (Button) view.findViewById(newMode);
                newBtn.setTextColor(Utils0.SELECTED_COLOR);
                curMode = newMode;

                mainFrag.setMode(newMode);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            if (fstCall) {
                view = inflater.inflate(R.layout.ce_fst_line_main_frag0, null);

                schemeBtn = (Button) view.findViewById(R.id.ceScheme);
                opacityBtn = (Button) view.findViewById(R.id.ceOpacity);
                schemeBtn.setOnClickListener(this);
                opacityBtn.setOnClickListener(this);
                fstCall = false;
            }

            // Mirrors the outer mode, which the outer onCreateView sets to ceScheme before adding
            // this fragment.
            setMode(mainFrag.curMode);

            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Reset so that the next onCreateView repaints even when the outer mode is unchanged.
            curMode = -1;
        }
    }

    /**
     * First line that chooses which HSL component the palette edits. Button view ids map to
     * ColorPart values, and any unmatched id falls back to HUE.
     */
    public static class FstLineHSLFrag extends android.app.Fragment implements View.OnClickListener
    {
        private SndLineHSLFrag hslFrag;
        private View view;

        public int curMode = -1;
        private Button hueBtn;
        private Button satBtn;
        private Button lightBtn;

        private boolean fstCall = true;

        public void init(CrystalFragments frag) {
            // sndLineHSLFrag is a field initializer of the outer panel, so it already exists when
            // init runs.
            hslFrag = frag.sndLineHSLFrag;
        }

        @Override
        public void onClick(View v) {
            setMode(v.getId());
        }

        /**
         * Only a change of component repaints the buttons and switches the palette. The palette is
         * reloaded from the selected circle's color before the mode changes.
         */
        private void setMode(int newMode) {
            if (newMode != curMode) {
                hueBtn.setTextColor(Utils0.UNSELECTED_COLOR);
                satBtn.setTextColor(Utils0.UNSELECTED_COLOR);
                lightBtn.setTextColor(Utils0.UNSELECTED_COLOR);

                Button newBtn = (Button) view.findViewById(newMode);
                newBtn.setTextColor(Utils0.SELECTED_COLOR);

                PaletteSeekBar0.ColorPart newColorPart;
                switch (newMode) {
                    case R.id.satPart:
                        newColorPart = PaletteSeekBar0.ColorPart.SATURATION;
                        break;

                    case R.id.lightPart:
                        newColorPart = PaletteSeekBar0.ColorPart.LIGHTNESS;
                        break;

                    case R.id.huePart:
                    default:
                        newColorPart = PaletteSeekBar0.ColorPart.HUE;
                        break;
                }
                hslFrag.setPaletteMode(newColorPart);

                curMode = newMode;
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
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

            // Every new view starts on hue, because onDestroyView reset curMode and so setMode
            // does not skip.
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
     * Second line holding the palette seek bar, used either for one HSL component of the selected
     * color or for opacity. Which listener it sets depends on the outer mode when the view is
     * created.
     */
    public static class SndLineHSLFrag extends android.app.Fragment implements PaletteSeekBar0.OnColorChangeListener, PaletteSeekBar0.OnOpacityChangeListener, ShapeEffect0.OnCurShapeObjChangeListener
    {
        public void init(CrystalFragments frag) {
            mainFrag = frag;
        }

        private CrystalFragments mainFrag;
        private View view;
        private boolean fstCall = true;
        private ShapeEffect0 shapeEffect;
        private PaletteSeekBar0 palette;
        /**
         * Copy of the color under edit (first or second, by selected circle), taken when editing
         * starts. Cancel in an HSL mode writes it back. The default is HSL (0, 0, 1), that is
         * white.
         */
        public ColorM.HSL savedColor = new ColorM.HSL(0, 0, 1);

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            if (fstCall) {
                view = inflater.inflate(R.layout.e_snd_line_hsl_frag0, null);

                palette = (PaletteSeekBar0) view.findViewById(R.id.palette);

                fstCall = false;
            }

            shapeEffect = GLSurfaceViewRenderer0.instance.shapeEffect;
            shapeEffect.addCurShapeObjListener(this);

            // Outer modes other than opacity use the color palette. Only the listener for the
            // active use is attached.
            if (mainFrag.curMode != R.id.ceOpacity) {
                palette.colorListener = this;
                CrystalColor color = shapeEffect.crystalColor();
                savedColor.set(mainFrag.fstColor.selected ? color.fstColor : color.sndColor);
                // Achromatic schemes can only vary lightness, so the palette opens on LIGHTNESS
                // for them and on HUE otherwise.
                PaletteSeekBar0.ColorPart newColorPart = (color.curScheme == ColorScheme.ACHROMATIC) ? PaletteSeekBar0.ColorPart.LIGHTNESS : PaletteSeekBar0.ColorPart.HUE;
                setPaletteMode(newColorPart);
            } else {
                palette.opacityListener = this;
                setOpacityMode();
            }

            return view;
        }

        /**
         * Does nothing before the first view exists. Otherwise it loads the selected circle's
         * color into the palette and switches the component.
         */
        public void setPaletteMode(PaletteSeekBar0.ColorPart colorPart) {
            if (!fstCall) {
                CrystalColor color = shapeEffect.crystalColor();
                palette.initColor.set(mainFrag.fstColor.selected ? color.fstColor : color.sndColor);
                palette.setColorMode(colorPart);
            }
        }

        /**
         * With a current object, its first color and its opacity, rescaled with the crystal's
         * maxOpacity through Utils0.toRange, become the palette's start values. Without one, the
         * palette keeps its previous values.
         */
        public void setOpacityMode() {
            if (!fstCall) {
                if (shapeEffect.curShapeObj != null) {
                    palette.initColor.set(shapeEffect.curShapeObj.color.fstColor);
                    Crystal crystal = (Crystal) shapeEffect.curShapeObj.shape;
                    palette.initOpacity = Utils0.toRange(0, 1.0f / crystal.maxOpacity, 0, 1, shapeEffect.curShapeObj.color.opacity);
                }
                palette.setOpacityMode(PaletteSeekBar0.Mode.OPACITY_RANGE);
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Both listeners are cleared so that palette events after destruction do not reach
            // ShapeEffect0.
            palette.opacityListener = null;
            palette.colorListener = null;
            shapeEffect.removeCurShapeObjListener(this);
        }

        /**
         * The edited component goes to the first or second color according to the selected circle.
         * The circles are then repainted to show it.
         */
        @Override
        public void onColorChange(ColorM.HSL hsl) {
            shapeEffect.setCrystalColor(hsl, palette.colorPart, mainFrag.fstColor.selected);
            mainFrag.updateColorCircles();
        }

        @Override
        public void onOpacityChange(float opacity) {
            shapeEffect.setCrystalOpacity(opacity);
        }

        /**
         * A null object is ignored. In color modes, the first line is swapped to match the new
         * object's scheme and savedColor is retaken. The palette is reset in every case but one: a
         * switch from the achromatic line back to HSL. There, FstLineHSLFrag.onCreateView calls
         * setMode(R.id.huePart), which sets the palette itself.
         */
        @Override
        public void curShapeObjChanged(ShapeEffect0.ShapeObj shapeObj) {
            if (shapeObj != null) {
                if (mainFrag.curMode != R.id.ceOpacity) {
                    CrystalColor color = shapeObj.color;

                    mainFrag.updateColorCircles();
                    boolean curAchroFstLine = mainFrag.achroFstLine;
                    mainFrag.switchToAchro(color.curScheme == ColorScheme.ACHROMATIC);
                    savedColor.set(mainFrag.fstColor.selected ? color.fstColor : color.sndColor);
                    if ((curAchroFstLine == mainFrag.achroFstLine) || (!curAchroFstLine && mainFrag.achroFstLine)) {
                        // An achromatic object can only use lightness; otherwise the component the
                        // user had chosen is kept.
                        PaletteSeekBar0.ColorPart newColorPart = (color.curScheme == ColorScheme.ACHROMATIC) ? PaletteSeekBar0.ColorPart.LIGHTNESS : palette.colorPart;
                        setPaletteMode(newColorPart);
                    }
                } else {
                    mainFrag.updateColorCircles();
                    setOpacityMode();
                }
            }
        }

        /**
         * Switches a palette left in opacity mode over to color editing, for the case where the
         * outer setMode keeps this fragment on screen.
         */
        public void paletteToColor() {
            // Before the first onCreateView there is no palette; onCreateView then does this.
            if (fstCall) return;
            palette.opacityListener = null;
            palette.colorListener = this;
            CrystalColor color = shapeEffect.crystalColor();
            savedColor.set(mainFrag.fstColor.selected ? color.fstColor : color.sndColor);
            PaletteSeekBar0.ColorPart newColorPart = (color.curScheme == ColorScheme.ACHROMATIC) ? PaletteSeekBar0.ColorPart.LIGHTNESS : PaletteSeekBar0.ColorPart.HUE;
            setPaletteMode(newColorPart);
        }

        /**
         * Used when the other circle is selected while a color mode is already open. It reloads
         * the palette with that color, keeping the current component, and retakes savedColor for
         * Cancel.
         */
        public void update() {
            setPaletteMode(palette.colorPart);
            CrystalColor color = shapeEffect.crystalColor();
            savedColor.set(mainFrag.fstColor.selected ? color.fstColor : color.sndColor);
        }
    }

    public ColorCircle fstColor; // Главный цвет
    public ColorCircle sndColor; // Аналоговый цвет

    private View view;
    private boolean firstCall = true;
    private ShapeEffect0 shapeEffect;

    private TopPanelShapeFragment topPanelFragment = new TopPanelShapeFragment();

    private FstLineAchroFrag fstLineAchroFrag = new FstLineAchroFrag();
    private FstLineHSLFrag fstLineHSLFrag = new FstLineHSLFrag();
    private SndLineHSLFrag sndLineHSLFrag = new SndLineHSLFrag();
    private SndLineSchemeFrag sndLineSchemeFrag = new SndLineSchemeFrag();
    private FstLineMainFrag fstLineMainFrag = new FstLineMainFrag();

    /**
     * View id of the active mode. The callers here pass ceScheme, ceOpacity, or huePart when a
     * color circle opens the palette.
     */
    public int curMode;
    /**
     * True while the first line shows FstLineAchroFrag rather than the H/S/L buttons.
     */
    public boolean achroFstLine = false;

    // Данные из Shape Effect'а (копии) помимо текущих параметров
    private class StoredParams
    {
        public CrystalColor color = new CrystalColor();
        public Object /* Crystal */ shape;
        public ShapeEffect0.ShapeObj shapeObj;

        /**
         * Stores the shape by reference and the color through CrystalColor.set at the moment the
         * panel opens.
         */
        public StoredParams(ShapeEffect0.ShapeObj shapeObj) {
            this.shapeObj = shapeObj;
            shape = shapeObj.shape;
            color.set(shapeObj.color);
        }

        /**
         * The color is written back first. setShape runs only when the object now holds a
         * different shape reference, so unchanged shapes are not reset.
         */
        public void restore() {
            shapeObj.color.set(color);
            // Изменилась форма Фигуры
            if (shapeObj.shape != shape) {
                shapeObj.setShape(shape);
            }
        }
    }

    /**
     * One entry per object present when the panel opened, in the same order as shapes.
     */
    private ArrayList<StoredParams> shapesParams = new ArrayList<>();

    // Операции над фигурками (для отката)
    private ArrayList<ShapeEffect0.ShapeObj> shapes = new ArrayList<>();
    /**
     * Objects created while the panel was open; restoreAll queues them in ShapeEffect0's
     * shapesToRemove.
     */
    private ArrayList<ShapeEffect0.ShapeObj> addedShapes = new ArrayList<>();
    /**
     * Objects taken out through removeShape. restoreAll brings them back by rebuilding the list
     * from the shapes snapshot, not by reading this list.
     */
    private ArrayList<ShapeEffect0.ShapeObj> removedShapes = new ArrayList<>();

    /**
     * Gives each nested fragment this panel as mainFrag or bottomPanel; their callbacks depend on
     * it.
     */
    @Override
    public void init(MainActivity0 main, ControlPanel0 control) {
        super.init(main, control);
        topPanelFragment.init(main, control, this);

        fstLineMainFrag.init(this);
        fstLineHSLFrag.init(this);
        sndLineHSLFrag.init(this);
        sndLineSchemeFrag.init(this);
    }

    /**
     * Appends to the snapshot lists, so they must be empty beforehand. onDestroyView clears them
     * after every session.
     */
    private void storeAll() {
        shapes.addAll(shapeEffect.shapes);
        for (ShapeEffect0.ShapeObj shapeObj : shapes) {
            shapesParams.add(new StoredParams(shapeObj));
        }
    }

    /**
     * A fresh list from the snapshot drops any object added since opening and brings back any that
     * were removed. The current object is cleared, updateHullTex is set, and each stored object
     * gets its color and shape back.
     */
    private void restoreAll() {
        shapeEffect.shapes = new ArrayList<>(shapes);
        shapeEffect.shapesToRemove.addAll(addedShapes); // Удаляем ранее добавленные
        shapeEffect.curShapeObj = null;
        shapeEffect.updateHullTex = true;

        for (StoredParams shapeParams : shapesParams) {
            shapeParams.restore();
        }
    }

    /**
     * Records the newest object as added. The list must be non-empty, since size() - 1 would be -1
     * on an empty list.
     */
    public void addLastShape() {
        addedShapes.add(shapeEffect.shapes.get(shapeEffect.shapes.size() - 1));
    }

    /**
     * The object is recorded before removeShapeObj runs, while idx still points to it. idx must be
     * a valid index into shapeEffect.shapes.
     */
    public void removeShape(int idx) {
        removedShapes.add(shapeEffect.shapes.get(idx));
        shapeEffect.removeShapeObj(idx);
    }

    /**
     * Each opening takes a new snapshot for Cancel, repaints the circles and starts in scheme mode
     * with the mode row and scheme strip.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (firstCall) {
            view = inflater.inflate(R.layout.bottom_panel_crystal_fragment0, null);

            view.findViewById(R.id.cancelButton).setOnClickListener(this);
            view.findViewById(R.id.setButton).setOnClickListener(this);
            fstColor = (ColorCircle) view.findViewById(R.id.fstColor);
            sndColor = (ColorCircle) view.findViewById(R.id.sndColor);

            fstColor.setOnClickListener(this);
            sndColor.setOnClickListener(this);

            firstCall = false;
        }

        shapeEffect = GLSurfaceViewRenderer0.instance.shapeEffect;
        storeAll(); // Сохраняем копии
        updateColorCircles();

        curMode = R.id.ceScheme;
        setLineFragment(R.id.ceFstLineContainer, fstLineMainFrag);
        setLineFragment(R.id.ceSndLineContainer, sndLineSchemeFrag);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing the snapshots ends the session, so the next opening records from scratch and
        // storeAll does not stack entries.
        super.onDestroyView();
        hideLineFragment(R.id.ceFstLineContainer);
        hideLineFragment(R.id.ceSndLineContainer);
        shapes.clear();
        addedShapes.clear();
        removedShapes.clear();
        shapesParams.clear();
    }

    /**
     * Cancel and Set behave differently in HSL modes. Outside them, Cancel restores the whole
     * snapshot, redraws and returns to the main state, while Set keeps every change. Inside them,
     * both return to scheme mode with the panel still open, and Cancel first writes savedColor
     * back into the selected color.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Отменить
            case R.id.cancelButton:
                if (curMode != R.id.huePart && curMode != R.id.satPart && curMode != R.id.lightPart) {
                    restoreAll(); // Вернем сохраненные параметры Фигурок
                    GraphicalHandler0.instance.redraw(GraphicalHandler0.RedrawMode.SHAPE); // Вызываем перерисовку
                    control.setState(ControlPanel0.ControlPanelState.MAIN_MODE);
                } else {
                    shapeEffect.setCrystalColor(sndLineHSLFrag.savedColor, fstColor.selected);
                    setMode(R.id.ceScheme);
                }
                break;

            // Установить
            case R.id.setButton:
                if (curMode != R.id.huePart && curMode != R.id.satPart && curMode != R.id.lightPart) {
                    control.setState(ControlPanel0.ControlPanelState.MAIN_MODE);
                } else {
                    setMode(R.id.ceScheme);
                }
                break;

            // Выбрать главный цвет
            case R.id.fstColor:
                // Has no effect if the first circle is already selected. From scheme or opacity
                // mode it opens the hue palette; from an HSL mode it only reloads the palette with
                // this color.
                if (!fstColor.selected) {
                    fstColor.selected(true);
                    sndColor.selected(false);
                    if (curMode == R.id.ceScheme || curMode == R.id.ceOpacity) {
                        setMode(R.id.huePart);
                    } else {
                        sndLineHSLFrag.update();
                    }
                }
                break;

            // Выбрать аналоговый цвет
            case R.id.sndColor:
                // The second color can only be chosen under the CUSTOM scheme; otherwise the tap
                // is ignored.
                if (!sndColor.selected) {
                    CrystalColor color = shapeEffect.crystalColor();
                    if (color.curScheme == ColorScheme.CUSTOM) {
                        fstColor.selected(false);
                        sndColor.selected(true);
                        if (curMode == R.id.ceScheme || curMode == R.id.ceOpacity) {
                            setMode(R.id.huePart);
                        } else {
                            sndLineHSLFrag.update();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Swaps the line fragments for a mode change; a repeat of the current mode does nothing. For
     * example, going from ceOpacity to huePart leaves the HSL palette in place, replaces the first
     * line and calls paletteToColor. Going from ceScheme to ceOpacity keeps the mode row and puts
     * the palette on the second line.
     */
    public void setMode(int newMode) {
        if (curMode != newMode) {
            // Вторая строка остаётся на месте только при переходе из режима прозрачности не в схему
            boolean remSndLine = !(curMode == R.id.ceOpacity && newMode != R.id.ceScheme);

            if (remSndLine) {
                hideLineFragment(R.id.ceSndLineContainer);
            }

            android.app.Fragment sndLineFrag = sndLineSchemeFrag;
            switch (newMode) {
                case R.id.ceScheme:
                    // Не вернулись из режима прозрачности
                    if (curMode != R.id.ceOpacity) {
                        hideLineFragment(R.id.ceFstLineContainer);
                        setLineFragment(R.id.ceFstLineContainer, fstLineMainFrag);
                    }
                    // Scheme mode edits no single color, so both circle selections are cleared.
                    fstColor.selected(false);
                    sndColor.selected(false);
                    updateColorCircles();
                    sndLineFrag = sndLineSchemeFrag;
                    break;

                case R.id.ceOpacity:
                    sndLineFrag = sndLineHSLFrag;
                    break;

                case R.id.huePart:
                    sndLineFrag = sndLineHSLFrag;
                    hideLineFragment(R.id.ceFstLineContainer);

                    // Uses the achromatic first line when the current scheme is ACHROMATIC and the
                    // H/S/L buttons otherwise, and records which one is shown in achroFstLine.
                    CrystalColor color = shapeEffect.crystalColor();
                    if (color.curScheme != ColorScheme.ACHROMATIC) {
                        setLineFragment(R.id.ceFstLineContainer, fstLineHSLFrag);
                        achroFstLine = false;
                    } else {
                        setLineFragment(R.id.ceFstLineContainer, fstLineAchroFrag);
                        achroFstLine = true;
                    }

                    // Needed when the palette stays on screen from opacity mode, since its
                    // onCreateView does not run again to re-read the mode.
                    sndLineHSLFrag.paletteToColor();
                    break;

                default:
                    break;
            }

            // Set before the second line is attached, because SndLineHSLFrag.onCreateView reads
            // mainFrag.curMode to choose between color and opacity.
            curMode = newMode;

            if (remSndLine) {
                setLineFragment(R.id.ceSndLineContainer, sndLineFrag);
            }
        }
    }

    /**
     * Repaints both circles from the current crystal color. If the scheme is not CUSTOM, a
     * selection on the second circle moves to the first, and the second circle is shown as
     * inactive.
     */
    public void updateColorCircles() {
        CrystalColor color = shapeEffect.crystalColor();
        fstColor.setColor(color.fstColor.toColor());
        sndColor.setColor(color.sndColor.toColor());

        // Аналоговый цвет выбирается только в пользовательской схеме
        if (color.curScheme != ColorScheme.CUSTOM && sndColor.selected) {
            fstColor.selected(true);
            sndColor.selected(false);
        }

        sndColor.inactive(color.curScheme != ColorScheme.CUSTOM);
    }

    @Override
    public CustomFragment0 topPanel() {
        return topPanelFragment;
    }

    /**
     * Replaces the first line only when the achromatic state actually changes, which avoids
     * needless fragment swaps.
     */
    public void switchToAchro(boolean achro) {
        if (achroFstLine != achro) {
            achroFstLine = achro;
            hideLineFragment(R.id.ceFstLineContainer);
            if (achroFstLine) {
                setLineFragment(R.id.ceFstLineContainer, fstLineAchroFrag);
            } else {
                setLineFragment(R.id.ceFstLineContainer, fstLineHSLFrag);
            }
        }
    }
}
