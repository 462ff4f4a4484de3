/*
 * Drives the main editing screen's two panels. The outer fragment is the bottom panel, whose mode
 * buttons move the control panel into shape, blur, overlay or eraser state. The nested fragment is
 * the top panel returned by topPanel(); it toggles shape translation and distortion, centers the
 * shape, goes back, and saves or shares. Each fragment inflates its layout and looks up its views
 * only on the first onCreateView, then reuses them. The top panel keeps its buttons in step with
 * the renderer's shape effect by registering as its listener in onCreateView and unregistering in
 * onDestroyView. init must run before the views are created, because both fragments use main
 * there.
 */
package com.norvero.shapical;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.midevan.bookeditor.Activity.MainActivity0;
import com.midevan.bookeditor.R;

// class for fragments appearing on main panel
public class MainFragments0 extends CustomFragment0 implements View.OnClickListener
{
    /**
     * Top panel fragment that listens to the shape effect, so the mode and center buttons are
     * enabled only while there is a current shape object, and the center button only while that
     * object is not already centered.
     */
    public static class TopPanelMainFragment extends   CustomFragment0 implements
                                                                    View.OnClickListener,
                                                                    ShapeEffect0.OnCenteredChangeLstener,
                                                                    ShapeEffect0.OnCurShapeObjChangeListener
    {
        private ImageButton centerBtn;
        private ImageButton modeBtn;
        /**
         * Save/share popup found in the activity's layout rather than in this fragment's view;
         * null until the first onCreateView.
         */
        private LinearLayout saveSelector;
        /**
         * True until the first onCreateView has inflated the view and wired the listeners; later
         * calls reuse view and the buttons.
         */
        private boolean fstCall = true;
        private EraserEffect0 ee;
        private ShapeEffect0 se;
        private View view;

        public void hideSaveSelector()
        {
            // The null check covers calls made before onCreateView has ever run and found the
            // popup.
            if (saveSelector != null)
                saveSelector.setVisibility(View.INVISIBLE);
        }

        @Override
        public void init(MainActivity0 m, ControlPanel0 c)
        {
            super.init(m, c);
        }

        /**
         * Leaves the editor: hides the popup, puts the handler back in translation mode with the
         * matching icon, clears the changed flag so isChanged() starts false again, resets and
         * redraws the handler, then switches the control panel to photo choosing.
         */
        private void back()
        {
            saveSelector.setVisibility(View.INVISIBLE);
            GraphicalHandler0 gh = main.getGraphicalHandler();

            modeBtn.setImageResource(R.drawable.shape3d);
            gh.setMode(GraphicalHandler0.Mode.SHAPE_TRANSLATION);

            gh.setChanged(false);
            gh.reset();
            gh.redraw(GraphicalHandler0.RedrawMode.FREE);
            control.setState(ControlPanel0.ControlPanelState.CHOUSE_PHOTO_MODE);
        }

        /**
         * Asks for confirmation only when the handler reports unsaved changes: Yes runs back() and
         * No just closes the dialog. With no changes, back() runs at once.
         */
        private void showCautionDialogBox()
        {
            if (main.getGraphicalHandler().isChanged())
            {
                Utils0.showDialogBox(main, null, getString(R.string.lostMsg), getString(R.string.yes), getString(R.string.no),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                back();
                            }
                        }, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                            }
                        }, null);
            }
            else
                back();
        }

        /**
         * Called by the shape effect when its current object changes; null means no shape is
         * selected, which disables both buttons.
         */
        @Override
        public void curShapeObjChanged(ShapeEffect0.ShapeObj s)
        {
            if (s != null)
            {
                Utils0.enableImgButton(modeBtn, true);
                Utils0.enableImgButton(centerBtn, !s.centered);
            }
            else
            {
                Utils0.enableImgButton(modeBtn, false);
                Utils0.enableImgButton(centerBtn, false);
            }
        }

        /**
         * A centered shape needs no centering, so the button is disabled while centered is true.
         */
        @Override
        public void onCenteredChange(boolean centered)
        {
            Utils0.enableImgButton(centerBtn, !centered);
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.shapeTransButton:
                    GraphicalHandler0 gh = main.getGraphicalHandler();
                    GraphicalHandler0.Mode mode;
                    int img;
                    // Flips translation to distortion and back. The icon pair used depends on
                    // Utils0.APP_NAME, with the enabled/on icon marking distortion.
                    if (gh.mode() == GraphicalHandler0.Mode.SHAPE_TRANSLATION)
                    {
                        mode = GraphicalHandler0.Mode.SHAPE_DISTORTION;
                        img = Utils0.APP_NAME == AppName.OVERLAY ? R.drawable.shape3d_enabled : R.drawable.scale_on;
                    }
                    else
                    {
                        mode = GraphicalHandler0.Mode.SHAPE_TRANSLATION;
                        img = Utils0.APP_NAME == AppName.OVERLAY ? R.drawable.shape3d : R.drawable.scale_off;
                    }
                    modeBtn.setImageResource(img);
                    gh.setMode(mode);
                    break;
                case R.id.centerShapeButton:
                    // Disabled at once since the shape has just been centered.
                    se.centerShape();
                    Utils0.enableImgButton(centerBtn, false);
                    break;
                case R.id.backButton:
                    showCautionDialogBox();
                    break;
                case R.id.saveButton:
                    Point screenSize = new Point();
                    main.getWindowManager().getDefaultDisplay().getSize(screenSize);
                    // Aligns the popup's left edge with the save button's screen x by setting the
                    // margin straight from the screen coordinate; e.g. a button at x = 312 gives
                    // leftMargin 312.
                    int[] location = new int[2];
                    main.findViewById(R.id.saveButton).getLocationOnScreen(location);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)saveSelector.getLayoutParams();
                    lp.leftMargin = location[0];
                    saveSelector.setLayoutParams(lp);

                    saveSelector.setVisibility(View.VISIBLE);
                    break;
                case R.id.saveToGalleryButton:
                    saveSelector.setVisibility(View.INVISIBLE);
                    main.getGraphicalHandler().saveResult(GraphicalHandler0.Target.GALLERY);
                    break;
                case R.id.shareButton:
                    saveSelector.setVisibility(View.VISIBLE);
                    main.getGraphicalHandler().saveResult(GraphicalHandler0.Target.SHARING);
                    break;
                // Tapping the activity's main layout dismisses the popup.
                case R.id.main:
                    saveSelector.setVisibility(View.INVISIBLE);
                    break;
                default:
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            // One-time setup: the popup and the main layout listener live in the activity, the
            // other buttons in this fragment's own layout.
            if (fstCall)
            {
                view = inflater.inflate(R.layout.top_panel_main_fragment0, null);
                saveSelector = (LinearLayout) main.findViewById(R.id.saveSelector);
                main.findViewById(R.id.main).setOnClickListener(this);
                saveSelector.setVisibility(View.GONE);
                saveSelector.findViewById(R.id.saveToGalleryButton).setOnClickListener(this);
                saveSelector.findViewById(R.id.shareButton).setOnClickListener(this);
                modeBtn = (ImageButton) view.findViewById(R.id.shapeTransButton);
                centerBtn = (ImageButton) view.findViewById(R.id.centerShapeButton);
                view.findViewById(R.id.backButton).setOnClickListener(this);
                view.findViewById(R.id.saveButton).setOnClickListener(this);
                centerBtn.setOnClickListener(this);
                modeBtn.setOnClickListener(this);
                fstCall = false;
            }

            // The effects are fetched again from the renderer singleton on each creation.
            se = GLSurfaceViewRenderer0.instance.shapeEffect;
            ee = GLSurfaceViewRenderer0.instance.eraserEffect;

            // Syncs the mode icon with the handler's current mode, using the same icon choice as
            // the toggle in onClick.
            int imgIdx;
            if (GraphicalHandler0.instance.mode() == GraphicalHandler0.Mode.SHAPE_TRANSLATION)
                imgIdx = Utils0.APP_NAME == AppName.OVERLAY ? R.drawable.shape3d : R.drawable.scale_off;
            else
                imgIdx = Utils0.APP_NAME == AppName.OVERLAY ? R.drawable.shape3d_enabled : R.drawable.scale_on;
            modeBtn.setImageResource(imgIdx);

            // Same enabling rule as curShapeObjChanged, applied to the state found at creation.
            if (se.curShapeObj != null)
            {
                Utils0.enableImgButton(modeBtn, true);
                Utils0.enableImgButton(centerBtn, !se.curShapeObj.centered);
            }
            else
            {
                Utils0.enableImgButton(modeBtn, false);
                Utils0.enableImgButton(centerBtn, false);
            }

            // Registers for updates; centeredListener is a single slot, so this fragment replaces
            // any previous holder.
            se.addCurShapeObjListener(this);
            se.centeredListener = this;

            return view;
        }

        @Override
        public void onDestroyView()
        {
            // Unregisters so the shape effect stops calling into a fragment whose view is gone.
            super.onDestroyView();
            se.removeCurShapeObjListener(this);
            se.centeredListener = null;
        }
    }



    /**
     * Shadow view from the activity layout; clicking it acts like the shape mode button.
     */
    private View mShadow;
    /**
     * The top panel paired with this bottom panel; it is created with it and initialised in init.
     */
    private TopPanelMainFragment mTopPanelFragment = new TopPanelMainFragment();
    /**
     * True until the first onCreateView inflates the layout and wires the mode buttons.
     */
    private boolean mFirst = true;
    private View view;

    @Override
    public void init(MainActivity0 m, ControlPanel0 c)
    {
        super.init(m, c);
        mTopPanelFragment.init(m, c);

        Point screenSize = new Point();
        main.getWindowManager().getDefaultDisplay().getSize(screenSize);
    }

    public void hideSaveSelector()
    {
        mTopPanelFragment.hideSaveSelector();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Shape, blur and overlay follow one pattern. If redrawShape() returns true, the state
            // changes at once; otherwise the handler asks about removing the erasing, and the
            // state changes only in the accept callback.
            case R.id.shadow:
            case R.id.shapeModeButton:
                if (main.getGraphicalHandler().redrawShape())
                    control.setState(ControlPanel0.ControlPanelState.SHAPE_MODE);
                else
                    main.getGraphicalHandler().askForRemovingErasing(new GraphicalHandler0.OnAcceptRemovingErasing()
                    {
                        @Override
                        public void afterRemovingErasingAccept()
                        {
                            control.setState(ControlPanel0.ControlPanelState.SHAPE_MODE);
                        }
                    });
                break;
            case R.id.blurModeButton:
                if (main.getGraphicalHandler().redrawShape())
                    control.setState(ControlPanel0.ControlPanelState.BLUR_MODE);
                else
                    main.getGraphicalHandler().askForRemovingErasing(new GraphicalHandler0.OnAcceptRemovingErasing()
                    {
                        @Override
                        public void afterRemovingErasingAccept()
                        {
                            control.setState(ControlPanel0.ControlPanelState.BLUR_MODE);
                        }
                    });
                break;
            case R.id.overlayModeButton:
                if (main.getGraphicalHandler().redrawShape())
                    control.setState(ControlPanel0.ControlPanelState.OVERLAY_MODE);
                else
                    main.getGraphicalHandler().askForRemovingErasing(new GraphicalHandler0.OnAcceptRemovingErasing()
                    {
                        @Override
                        public void afterRemovingErasingAccept()
                        {
                            control.setState(ControlPanel0.ControlPanelState.OVERLAY_MODE);
                        }
                    });
                break;
            case R.id.eraserModeButton:
                // Erasing needs at least one shape in the renderer's shape effect; with none, a
                // toast asks to pick a shape first and the state stays.
                if (GLSurfaceViewRenderer0.instance.shapeEffect.shapes.size() == 0)
                    main.getGraphicalHandler().showToast(getString(R.string.firstSelectShape));
                else
                    control.setState(ControlPanel0.ControlPanelState.ERASER_MODE);
                break;
            default:
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (mFirst)
        {
            view = inflater.inflate(R.layout.bottom_panel_main_fragment0, null);
            view.findViewById(R.id.shapeModeButton).setOnClickListener(this);
            view.findViewById(R.id.blurModeButton).setOnClickListener(this);
            view.findViewById(R.id.overlayModeButton).setOnClickListener(this);
            view.findViewById(R.id.eraserModeButton).setOnClickListener(this);
            mShadow = main.findViewById(R.id.shadow);
            mFirst = false;
        }

        // Set on every creation, outside the first-call block, so the shadow click is wired each
        // time the panel is shown.
        mShadow.setOnClickListener(this);

        return view;
    }

    /**
     * Returns the paired top panel fragment created with this one.
     */
    @Override
    public CustomFragment0 topPanel() { return mTopPanelFragment; }
}
