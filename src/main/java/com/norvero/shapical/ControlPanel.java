/*
 * Switches the editor screen between a photo-picking start view and the workspace with a
 * mode-specific bottom panel. setState hides the current panel fragment, adjusts view visibility
 * for the new state, fetches that state's panel from FragmentManager and shows it through the
 * activity. The view references are looked up once in the constructor, so the activity's layout
 * must already be set when it runs.
 */
package com.norvero.shapical;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.midevan.bookeditor.Activity.OverlayActivity;
import com.midevan.bookeditor.R;

public class ControlPanel {
	public interface ProgressSetter {
		public void setProgress(int progress);
	}

	public enum ControlPanelState {
		CHOUSE_PHOTO_MODE,
		MAIN_MODE, SHAPE_MODE,
		BLUR_MODE,
		OVERLAY_MODE,
		ERASER_MODE,
	};
	private CustomFragment mCurrentFragment;
	private OverlayActivity mMain;
	/**
	 * Starts as CHOUSE_PHOTO_MODE, so a first setState with that value changes nothing and the
	 * layout's own visibilities stay.
	 */
	private ControlPanelState mState = ControlPanelState.CHOUSE_PHOTO_MODE;
	private LinearLayout mStartScreen;
	private RelativeLayout mStartTop;
	private GLSurfaceView mWorkSpace;
	private FrameLayout mBottomPanel;
	private View mShadow;

	public ControlPanel(OverlayActivity main) {
		mMain = main;
		mStartScreen = (LinearLayout) mMain.findViewById(R.id.openPhotoArea);
		mStartTop = (RelativeLayout) mMain.findViewById(R.id.topPanelStart);
		mWorkSpace = (GLSurfaceView) mMain.findViewById(R.id.surfaceView);
		mBottomPanel = (FrameLayout) mMain.findViewById(R.id.bottomPanelFragmentContainer);
		mShadow = mMain.findViewById(R.id.shadow);
	}

	public void setState(ControlPanelState state) {
		// Asking for the current state is ignored, so the same panel is not hidden and shown
		// again.
		if (state != mState) {
			if (mCurrentFragment != null) {
				mMain.hidePanel(mCurrentFragment);
				mCurrentFragment = null;
			}

			switch (state) {
			case CHOUSE_PHOTO_MODE:
				mStartTop.setVisibility(View.VISIBLE);
				mStartScreen.setVisibility(View.VISIBLE);
				mWorkSpace.setVisibility(View.GONE);
				// Alpha drops to 0.01 here and is restored to 1 only in MAIN_MODE.
				mWorkSpace.setAlpha(0.01f);
				mBottomPanel.setVisibility(View.GONE);
				mShadow.setOnClickListener(mMain);
				break;
			case MAIN_MODE:
				mWorkSpace.setAlpha(1f);
				mStartTop.setVisibility(View.GONE);
				mStartScreen.setVisibility(View.GONE);
				mWorkSpace.setVisibility(View.VISIBLE);
				mCurrentFragment = FragmentManager.getFragment(FragmentManager.MAIN_MODE_FRAGMENTS);
				mBottomPanel.setVisibility(View.VISIBLE);
				break;
			// SHAPE, BLUR, ERASER and OVERLAY modes only swap the panel fragment and keep whatever
			// visibilities are current.
			case SHAPE_MODE:
				mCurrentFragment = FragmentManager.getFragment(FragmentManager.SHAPE_MODE_FRAGMENTS);
				break;
			case BLUR_MODE:
				mCurrentFragment = FragmentManager.getFragment(FragmentManager.BLUR_MODE_FRAGMENTS);
				break;
			case ERASER_MODE:
				mCurrentFragment = FragmentManager.getFragment(FragmentManager.ERASER_MODE_FRAGMENTS);
				break;
			case OVERLAY_MODE:
				mCurrentFragment = FragmentManager.getFragment(FragmentManager.OVERLAY_MODE_FRAGMENTS);
				break;
			}
			if (mCurrentFragment != null) {
				mMain.showPanel(mCurrentFragment);
			}
			mState = state;
		}
	}
}
