/*
 * Keeps one static registry of panel fragments, keyed by the string constants, for an
 * OverlayActivity. init stores the activity, replaces the map and registers each fragment through
 * addFragment, which hands the fragment the activity and its control panel before storing it.
 * getFragment and getFragments only read the map, so they depend on init having run first.
 */
package com.norvero.shapical;

import com.midevan.bookeditor.Activity.OverlayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentManager {

    public static final String MAIN_MODE_FRAGMENTS = "mainModeFragments";
    public static final String SHAPE_FRAGMENT = "shapeFragment";
    public static final String SHAPE_MODE_FRAGMENTS = "shapeModeFragments";
    public static final String ERASER_MODE_FRAGMENTS = "eraserModeFragments";
    public static final String EMPTY_FRAGMENT = "emptyFragment";
    public static final String OVERLAY_MODE_FRAGMENTS = "overlayModeFragments";
    public static final String BLUR_MODE_FRAGMENTS = "blurModeFragments";

    private static OverlayActivity mMain;
    /**
     * Keyed by the constants above; each call to init replaces the whole map, dropping earlier
     * entries.
     */
    private static Map<String, CustomFragment> mFragments;

    /**
     * Needs mMain to be set already, because the fragment is initialised before it is stored; a
     * repeated name would replace the earlier entry.
     */
    private static void addFragment(String name, CustomFragment fragment) {
        fragment.init(mMain, mMain.getControlPanel());
        mFragments.put(name, fragment);
    }

    public static CustomFragment getFragment(String name) {
        return mFragments.get(name);
    }

    /**
     * Returns a new list, so callers can change it without touching the registry; its order
     * follows HashMap iteration, not registration order.
     */
    public static ArrayList<CustomFragment> getFragments() {
        return new ArrayList<CustomFragment>(mFragments.values());
    }

    public static void init(OverlayActivity main) {

        mMain = main;
        mFragments = new HashMap<>();

        addFragment(SHAPE_FRAGMENT, new ShapeSelectionFragment());
        addFragment(MAIN_MODE_FRAGMENTS, new MainFragments());
        addFragment(SHAPE_MODE_FRAGMENTS, new ShapeFragments());
        addFragment(ERASER_MODE_FRAGMENTS, new EraserFragments());
        addFragment(OVERLAY_MODE_FRAGMENTS, new OverlayFragments());
        addFragment(BLUR_MODE_FRAGMENTS, new BlurFragments());
        addFragment(EMPTY_FRAGMENT, new CustomFragment());
    }

}
