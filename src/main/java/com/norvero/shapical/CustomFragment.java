/*
 * Base fragment that stores the activity and control panel passed to init. It also holds the
 * callbacks through which a subclass hands back a result and then signals that it is done.
 */
package com.norvero.shapical;

import android.app.Fragment;

import com.midevan.bookeditor.Activity.OverlayActivity;

public class CustomFragment extends Fragment {
	public interface FragmentResultHandler {
		public void handleFragmentResult(Object result);
	}

	public interface FragmentResultFinisher {
		void onFragmentPutResult();
	}

	protected OverlayActivity mMain;
	protected ControlPanel mControl;
	protected FragmentResultHandler mResultHandler;
	protected FragmentResultFinisher mResultFinisher;

	public void init(OverlayActivity main, ControlPanel panel) {
		mMain = main;
		mControl = panel;
	}

	public void setResultFinisher(FragmentResultFinisher resultFinisher) {
		mResultFinisher = resultFinisher;
	}

	public void setResultHandler(FragmentResultHandler resultHandler) {
		mResultHandler = resultHandler;
	}

	/**
	 * Returns null here, so there is no top panel unless a subclass returns one.
	 */
	public CustomFragment topPanel() {
		return null;
	}
}
