/*
 * Keeps one static registry of panel fragments for a MainActivity0, filled by init and read
 * through getFragment and getFragments. init stores the activity, replaces the map and passes each
 * fragment to addFragment, which initialises it with the activity and its control panel before
 * storing it. Whether the shape-mode fragment or the crystal-mode fragment is registered depends
 * on Utils0.APP_NAME at the moment init runs.
 */
package com.norvero.shapical;

import com.midevan.bookeditor.Activity.MainActivity0;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentManager0 {

    public static final String MAIN_MODE_FRAGMENTS = "mainModeFragments";
    public static final String SHAPE_FRAGMENT = "shapeFragment";
    public static final String SHAPE_MODE_FRAGMENTS = "shapeModeFragments";
    public static final String ERASER_MODE_FRAGMENTS = "eraserModeFragments";
    public static final String EMPTY_FRAGMENT = "emptyFragment";
    public static final String OVERLAY_MODE_FRAGMENTS = "overlayModeFragments";
    public static final String BLUR_MODE_FRAGMENTS = "blurModeFragments";
    /**
     * This key gets an entry only when Utils0.APP_NAME is not AppName.OVERLAY.
     */
    public static final String CRYSTAL_MODE_FRAGMENTS = "crystalModeFragments";

    private static MainActivity0 mMain;
    private static Map<String, CustomFragment0> mFragments;

    /**
     * mMain must be assigned before this runs, since the fragment's init reads the activity's
     * control panel.
     */
    private static void addFragment(String name, CustomFragment0 fragment) {
        fragment.init(mMain, mMain.getControlPanel());
        mFragments.put(name, fragment);
    }

    public static CustomFragment0 getFragment(String name) {
        return mFragments.get(name);
    }

    /**
     * Returns a new list copy in HashMap iteration order; it is built from the current map, so it
     * is empty of nothing only after init.
     */
    public static ArrayList<CustomFragment0> getFragments() {
        return new ArrayList<CustomFragment0>(mFragments.values());
    }

    public static void init(MainActivity0 main) {

        mMain = main;
        mFragments = new HashMap<>();

        addFragment(SHAPE_FRAGMENT, new ShapeSelectionFragment0());
        addFragment(MAIN_MODE_FRAGMENTS, new MainFragments0());
        // Exactly one of SHAPE_MODE_FRAGMENTS and CRYSTAL_MODE_FRAGMENTS is registered, so
        // getFragment returns null for the other key.
        if (Utils0.APP_NAME == AppName.OVERLAY)
            addFragment(SHAPE_MODE_FRAGMENTS, new ShapeFragments0());
        else
            addFragment(CRYSTAL_MODE_FRAGMENTS, new CrystalFragments());
        addFragment(ERASER_MODE_FRAGMENTS, new EraserFragments0());
        addFragment(OVERLAY_MODE_FRAGMENTS, new OverlayFragments0());
        addFragment(BLUR_MODE_FRAGMENTS, new BlurFragments0());
        addFragment(EMPTY_FRAGMENT, new CustomFragment0());
    }

}
