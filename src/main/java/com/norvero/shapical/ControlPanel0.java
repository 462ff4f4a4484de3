/*
 * Switches the screen between the photo-picking start view and the workspace with a mode-specific
 * bottom panel from FragmentManager0, for MainActivity0. Besides swapping panels, every state
 * change clears the shared GraphicalHandler0.instance.wasSave flag and hides the save selector.
 * View references are looked up once in the constructor, so the activity's layout must already be
 * set when it runs.
 */
package com.norvero.shapical;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.midevan.bookeditor.Activity.MainActivity0;
import com.midevan.bookeditor.R;

public class ControlPanel0 {
	public interface ProgressSetter {
		public void setProgress(int progress);
	}

	public enum ControlPanelState {
		CHOUSE_PHOTO_MODE,
		MAIN_MODE, SHAPE_MODE,
		BLUR_MODE,
		OVERLAY_MODE,
		ERASER_MODE
	}

	private CustomFragment0 mCurrentFragment;
	private MainActivity0 mMain;
	/**
	 * Starts as CHOUSE_PHOTO_MODE, so asking for that state first does nothing, not even the save
	 * reset.
	 */
	private ControlPanelState mState = ControlPanelState.CHOUSE_PHOTO_MODE;
	private LinearLayout mStartScreen;
	private RelativeLayout mStartTop;
	private GLSurfaceView mWorkSpace;
	private FrameLayout mBottomPanel;
	private View mShadow;
	private View saveSelector;

	public ControlPanel0(MainActivity0 main) {
		mMain = main;
		mStartScreen = (LinearLayout) mMain.findViewById(R.id.openPhotoArea);
		mStartTop = (RelativeLayout) mMain.findViewById(R.id.topPanelStart);
		mWorkSpace = (GLSurfaceView) mMain.findViewById(R.id.surfaceView);
		mBottomPanel = (FrameLayout) mMain.findViewById(R.id.bottomPanelFragmentContainer);
		mShadow = mMain.findViewById(R.id.shadow);
		saveSelector = mMain.findViewById(R.id.saveSelector);
	}

	public void setState(ControlPanelState state) {
		if (state != mState) {
			if (mCurrentFragment != null) {
				mMain.hidePanelFragment(mCurrentFragment);
				mCurrentFragment = null;
			}

			// Done before the switch on every real change, including a return to
			// CHOUSE_PHOTO_MODE.
			GraphicalHandler0.instance.wasSave = false;
			saveSelector.setVisibility(View.INVISIBLE);
			switch (state) {
			case CHOUSE_PHOTO_MODE:
				mStartTop.setVisibility(View.VISIBLE);
				mStartScreen.setVisibility(View.VISIBLE);
				mWorkSpace.setVisibility(View.GONE);
				// Alpha 0.01 here is put back to 1 only by MAIN_MODE.
				mWorkSpace.setAlpha(0.01f);
				mBottomPanel.setVisibility(View.GONE);
				mShadow.setOnClickListener(mMain);
				break;
			case MAIN_MODE:
				mWorkSpace.setAlpha(1f);
				mStartTop.setVisibility(View.GONE);
				mStartScreen.setVisibility(View.GONE);
				mWorkSpace.setVisibility(View.VISIBLE);
				mCurrentFragment = FragmentManager0.getFragment(FragmentManager0.MAIN_MODE_FRAGMENTS);
				mBottomPanel.setVisibility(View.VISIBLE);
				break;
			case SHAPE_MODE:
				// The shape panel depends on Utils0.APP_NAME: OVERLAY gets SHAPE_MODE_FRAGMENTS,
				// and any other value gets CRYSTAL_MODE_FRAGMENTS.
				mCurrentFragment = FragmentManager0.getFragment(
						Utils0.APP_NAME == AppName.OVERLAY ? FragmentManager0.SHAPE_MODE_FRAGMENTS : FragmentManager0.CRYSTAL_MODE_FRAGMENTS);
				break;
			case BLUR_MODE:
				mCurrentFragment = FragmentManager0.getFragment(FragmentManager0.BLUR_MODE_FRAGMENTS);
				break;
			case ERASER_MODE:
				mCurrentFragment = FragmentManager0.getFragment(FragmentManager0.ERASER_MODE_FRAGMENTS);
				break;
			case OVERLAY_MODE:
				mCurrentFragment = FragmentManager0.getFragment(FragmentManager0.OVERLAY_MODE_FRAGMENTS);
				break;
			}
			// If FragmentManager0 gives null, no panel is shown, but the new state is still
			// recorded.
			if (mCurrentFragment != null) {
				mMain.showPanelFragment(mCurrentFragment);
			}
			mState = state;
		}
	}
}
