/*
 * Supplies the bottom and top control panels for the main editing state. The bottom panel's
 * buttons move the ControlPanel into shape, blur, overlay or eraser mode through the activity's
 * GraphicalHandler. The nested top panel, handed out by topPanel, handles going back, the save and
 * share selector with an interstitial ad, switching between translation and distortion, and
 * centring the shape. Both panels inflate their layout only once, behind an mFirst flag, and wire
 * their listeners at that point. They rely on the mMain and mControl fields inherited from
 * CustomFragment.
 */
package com.norvero.shapical;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.midevan.bookeditor.Activity.OverlayActivity;
import com.midevan.bookeditor.R;

public class MainFragments extends CustomFragment implements View.OnClickListener {

    /**
     * Cached view, so each later onCreateView returns the same inflated panel.
     */
    private View mView;
    /**
     * Found in the activity's layout, not in mView.
     */
    private View mShadow;
    /**
     * Stays true until the first onCreateView has inflated the view and wired its listeners.
     */
    private boolean mFirst;
    private TopPanelMainFragment mTopPanelFragment;

    /**
     * Only usable after the top panel's first onCreateView, because that call is what assigns its
     * mSaveSelector.
     */
    public void hideSaveSelector() {
        mTopPanelFragment.hideSaveSelector();
    }

    public MainFragments() {
        mFirst = true;
        mTopPanelFragment = new TopPanelMainFragment();
    }

    /**
     * The top panel receives the same activity and control panel, so its handlers can switch state
     * and reach the GraphicalHandler.
     */
    @Override
    public void init(OverlayActivity main, ControlPanel controlPanel) {
        super.init(main, controlPanel);
        mTopPanelFragment.init(main, controlPanel);

        Point size = new Point();
        mMain.getWindowManager().getDefaultDisplay().getSize(size);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shapeModeButton:
            // Tapping the shadow view acts the same as the shape mode button.
            case R.id.shadow:
                // If redrawShape returns true, the state changes at once. Otherwise the change is
                // deferred to the callback that askForRemovingErasing runs when the user accepts.
                if (mMain.getGraphicalHandler().redrawShape())
                    mControl.setState(ControlPanel.ControlPanelState.SHAPE_MODE);
                else
                    mMain.getGraphicalHandler().askForRemovingErasing(new GraphicalHandler.OnAcceptRemovingErasing() {
                        @Override
                        public void afterRemovingErasingAccept() {
                            mControl.setState(ControlPanel.ControlPanelState.SHAPE_MODE);
                        }
                    });
                break;

            case R.id.blurModeButton:
                if (mMain.getGraphicalHandler().redrawShape())
                    mControl.setState(ControlPanel.ControlPanelState.BLUR_MODE);
                else
                    mMain.getGraphicalHandler().askForRemovingErasing(new GraphicalHandler.OnAcceptRemovingErasing() {
                        @Override
                        public void afterRemovingErasingAccept() {
                            mControl.setState(ControlPanel.ControlPanelState.BLUR_MODE);
                        }
                    });
                break;

            case R.id.overlayModeButton:
                if (mMain.getGraphicalHandler().redrawShape())
                    mControl.setState(ControlPanel.ControlPanelState.OVERLAY_MODE);
                else
                    mMain.getGraphicalHandler().askForRemovingErasing(new GraphicalHandler.OnAcceptRemovingErasing() {
                        @Override
                        public void afterRemovingErasingAccept() {
                            mControl.setState(ControlPanel.ControlPanelState.OVERLAY_MODE);
                        }
                    });
                break;

            case R.id.eraserModeButton:
                // Eraser mode does no redraw check, but it needs a selected shape. With no shape,
                // only a toast is shown and the state stays as it is.
                if (((ShapeEffect)mMain.getGraphicalHandler().getEffect(Effect.EffectName.SHAPE_EFFECT)).shape() != null)
                    mControl.setState(ControlPanel.ControlPanelState.ERASER_MODE);
                else
                    mMain.getGraphicalHandler().showToast(getString(R.string.firstSelectShape));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Inflation and listener wiring happen only on the first call; later calls reuse mView.
        if (mFirst) {
            // Inflated without a parent, so the root's layout_* attributes are not applied here.
            mView = inflater.inflate(R.layout.bottom_panel_main_fragment, null);

            mView.findViewById(R.id.shapeModeButton).setOnClickListener(this);
            mView.findViewById(R.id.blurModeButton).setOnClickListener(this);
            mView.findViewById(R.id.overlayModeButton).setOnClickListener(this);
            mView.findViewById(R.id.eraserModeButton).setOnClickListener(this);
            mShadow = mMain.findViewById(R.id.shadow);

            mFirst = false;
        }

        // Set on every call, unlike the panel buttons, so the shadow's clicks come to this
        // fragment each time the panel is shown.
        mShadow.setOnClickListener(this);
        return mView;
    }

    @Override
    public CustomFragment topPanel() {
        return mTopPanelFragment;
    }

    /**
     * Top bar that goes with the main panel: back navigation, saving and sharing, the translation
     * and distortion toggle, and centring. Like the outer class, it inflates and wires its view
     * only on the first onCreateView.
     */
    public static class TopPanelMainFragment extends CustomFragment implements View.OnClickListener {

        private boolean mFirst = true;

        private View mView;
        /**
         * The selector belongs to the activity's layout and is positioned under the save button
         * each time it opens.
         */
        private LinearLayout mSaveSelector;
        /**
         * Loaded in onCreate and checked when save is pressed.
         */
        private com.google.android.gms.ads.InterstitialAd interstitial;

        /**
         * The effect references are fetched once in the first onCreateView and reused by the click
         * handlers.
         */
        private ShapeEffect mSE;
        private ShapeStrokeEffect mSSE;
        private EraseShapeEffect mESE;
        private ImageButton mShape3dBtn, mCenterButton;


        /**
         * Hides the selector, returns the 3D button and the handler to translation mode, clears
         * the changed flag, resets the handler, and then goes back to the photo choosing state.
         */
        private void back() {
            mSaveSelector.setVisibility(View.INVISIBLE);
            GraphicalHandler handler = mMain.getGraphicalHandler();

            mShape3dBtn.setImageResource(R.drawable.shape3d);
            handler.setMode(GraphicalHandler.Mode.SHAPE_TRANSLATION);

            handler.setChanged(false);
            handler.reset();

            mControl.setState(ControlPanel.ControlPanelState.CHOUSE_PHOTO_MODE);
        }

        /**
         * Asks for confirmation only when the handler reports changes; "yes" runs back, and "no"
         * leaves everything as it is.
         */
        private void showCautionDialogBox() {
            if (mMain.getGraphicalHandler().isChanged())
                Utils.showDialogBox(mMain, null, getString(R.string.lostMsg), getString(R.string.yes), getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                back();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        },
                        null
                );
            else back();
        }
        public void hideSaveSelector() {
            mSaveSelector.setVisibility(View.INVISIBLE);
        }

        @Override
        public void init(OverlayActivity main, ControlPanel controlPanel) {
            super.init(main, controlPanel);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.backButton:
                    showCautionDialogBox();
                    break;

                // A tap on the main area closes the save selector.
                case R.id.main:
                    mSaveSelector.setVisibility(View.INVISIBLE);
                    break;

                case R.id.saveButton:
                    // With a ready ad, the ad is shown first. The selector opens only from
                    // onAdClosed or onAdFailedToLoad, so it appears after the ad.
                    if (interstitial != null && interstitial.isLoaded()) {
                        interstitial.show();
                        interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                Point screenSize = new Point();
                                mMain.getWindowManager().getDefaultDisplay().getSize(screenSize);

                                int[] saveButtonLocation = new int[2];
                                mMain.findViewById(R.id.saveButton).getLocationOnScreen(saveButtonLocation);
                                // Lines up the selector's left edge with the save button's
                                // on-screen x; for example, a button at x=540 gives leftMargin
                                // 540. The cast requires the selector's parent to be a
                                // RelativeLayout.
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mSaveSelector.getLayoutParams();
                                lp.leftMargin = saveButtonLocation[0];
                                mSaveSelector.setLayoutParams(lp);
                                mSaveSelector.setVisibility(View.VISIBLE);
                            }
                            @Override
                            public void onAdFailedToLoad(int i) {
                                Point screenSize = new Point();
                                mMain.getWindowManager().getDefaultDisplay().getSize(screenSize);

                                int[] saveButtonLocation = new int[2];
                                mMain.findViewById(R.id.saveButton).getLocationOnScreen(saveButtonLocation);
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mSaveSelector.getLayoutParams();
                                lp.leftMargin = saveButtonLocation[0];
                                mSaveSelector.setLayoutParams(lp);
                                mSaveSelector.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                    // With no ready ad, a new one is requested and shown whenever it loads. The
                    // selector opens right away instead of waiting for the ad.
                    com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(getActivity());
                    interstitial.setAdUnitId(getString(R.string.Admob_Intrestial));
                    com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                    interstitial.loadAd(adRequest);
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                        }

                        @Override
                        public void onAdLoaded() {
                            if (interstitial.isLoaded()) {
                                interstitial.show();
                            }
                        }
                    });
                    Point screenSize = new Point();
                    mMain.getWindowManager().getDefaultDisplay().getSize(screenSize);

                    int[] saveButtonLocation = new int[2];
                    mMain.findViewById(R.id.saveButton).getLocationOnScreen(saveButtonLocation);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSaveSelector.getLayoutParams();
                    lp.leftMargin = saveButtonLocation[0];
                    mSaveSelector.setLayoutParams(lp);
                    mSaveSelector.setVisibility(View.VISIBLE);
                }
                    break;

                case R.id.saveToGalleryButton:
                    // The selector is hidden before saving to the gallery.
                    mSaveSelector.setVisibility(View.INVISIBLE);
                    mMain.getGraphicalHandler().saveResult(GraphicalHandler.Target.GALLERY);
                    break;

                case R.id.shareButton:
                    mSaveSelector.setVisibility(View.VISIBLE);
                    // Saves the result for sharing; the selector stays visible.
                    mMain.getGraphicalHandler().saveResult(GraphicalHandler.Target.SHARING);
                    break;

                // Braces keep the local variables scoped to this case. SHAPE_TRANSLATION switches
                // to SHAPE_DISTORTION with the enabled icon; any other mode switches back to
                // SHAPE_TRANSLATION.
                case R.id.shapeTransButton: {
                    GraphicalHandler handler = mMain.getGraphicalHandler();

                    GraphicalHandler.Mode newMode;
                    int newImageId;

                    if (handler.mode() == GraphicalHandler.Mode.SHAPE_TRANSLATION) {
                        newMode = GraphicalHandler.Mode.SHAPE_DISTORTION;
                        newImageId = R.drawable.shape3d_enabled;
                    } else {
                        newMode = GraphicalHandler.Mode.SHAPE_TRANSLATION;
                        newImageId = R.drawable.shape3d;
                    }

                    mShape3dBtn.setImageResource(newImageId);
                    handler.setMode(newMode);
                    break;
                }

                case R.id.centerShapeButton:
                    // Centring also sets the rotation of both the shape and its stroke to (0, 0,
                    // 0), so they stay matched. When the shape is erased, all of this waits for
                    // the user to accept removing the erasing.
                    if (mESE.isErased()) {
                        mMain.getGraphicalHandler().askForRemovingErasing(new GraphicalHandler.OnAcceptRemovingErasing() {
                            @Override
                            public void afterRemovingErasingAccept() {
                                mMain.getGraphicalHandler().centerShape();
                                mSE.setRotation(0, 0, 0);
                                mSSE.setRotation(0, 0, 0);
                            }
                        });
                    } else {
                        mMain.getGraphicalHandler().centerShape();
                        mSE.setRotation(0, 0, 0);
                        mSSE.setRotation(0, 0, 0);
                    }
                    break;
            }
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Requested when the fragment is created, so an ad may already be loaded by the time
            // save is pressed.
            interstitial = new com.google.android.gms.ads.InterstitialAd(getActivity());
            interstitial.setAdUnitId(getString(R.string.Admob_Intrestial));
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (mFirst) {
                mView = inflater.inflate(R.layout.top_panel_main_fragment, null);

                // The selector and the main area are looked up in the activity, not in this
                // panel's view.
                mSaveSelector = (LinearLayout) mMain.findViewById(R.id.saveSelector);

                mMain.findViewById(R.id.main).setOnClickListener(this);

                // Starts as GONE; the later hide paths use INVISIBLE.
                mSaveSelector.setVisibility(View.GONE);
                mSaveSelector.findViewById(R.id.saveToGalleryButton).setOnClickListener(this);
                mSaveSelector.findViewById(R.id.shareButton).setOnClickListener(this);
                mSE = (ShapeEffect) mMain.getGraphicalHandler().getEffect(Effect.EffectName.SHAPE_EFFECT);
                mSSE = (ShapeStrokeEffect) mMain.getGraphicalHandler().getEffect(Effect.EffectName.SHAPE_STROKE_EFFECT);
                mESE = (EraseShapeEffect) mMain.getGraphicalHandler().getEffect(Effect.EffectName.ERASE_SHAPE_EFFECT);

                mShape3dBtn = (ImageButton)mView.findViewById(R.id.shapeTransButton);
                mCenterButton = (ImageButton)mView.findViewById(R.id.centerShapeButton);

                mView.findViewById(R.id.backButton).setOnClickListener(this);
                mView.findViewById(R.id.saveButton).setOnClickListener(this);
                mCenterButton.setOnClickListener(this);
                mShape3dBtn.setOnClickListener(this);

                mFirst = false;
            }

            // Refreshed on every show, so the icon matches the handler's current mode.
            final boolean translating = (mMain.getGraphicalHandler().mode() == GraphicalHandler.Mode.SHAPE_TRANSLATION);

            // Refreshed on every show, so the icon matches the handler's current mode.
            mShape3dBtn.setImageResource(translating ?  R.drawable.shape3d : R.drawable.shape3d_enabled);
            // Both buttons are disabled while no shape is selected, and enabled again on the next
            // show after one is chosen.
            Utils.enableImgButton(mShape3dBtn, mSE.shape() != null);
            Utils.enableImgButton(mCenterButton, mSE.shape() != null);

            return mView;
        }

    }

}
