/*
 * Offers a scrollable palette of color buttons and reports the tapped button's color to a result
 * handler. init builds the scroll view and fills it with a row holding black and white buttons
 * between grey border strips, then a 6-column table built from colorList through
 * Utils.createTable. Every button uses this fragment as its click listener. onCreateView returns
 * the one prebuilt scroll view, so init must run before the view is created.
 */
package com.norvero.shapical;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.midevan.bookeditor.Activity.OverlayActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ColorSelectionFragment extends CustomFragment implements View.OnClickListener {
	private ScrollView mScrollView;
	/**
	 * Holds 108 hex strings in 18 rows of 6. createItem reads entry r * 6 + c, so r must stay
	 * below 18 and c below 6.
	 */
	private final List<String> colorList = Collections.unmodifiableList(Arrays.asList(new String[] {
				"#212121", "#424242", "#616161", "#9e9e9e", "#bdbdbd", "#eeeeee",
				"#263238", "#37474f", "#455a64", "#78909c", "#a5b6be", "#cfd8dc",
				"#3e2723", "#4e342e", "#5d4037", "#795548", "#8d6e63", "#bcaaa4",
				"#a02203", "#d74518", "#ff5722", "#ff6e40", "#ff8c69", "#ffb8a2",
				"#cf4900", "#ef6c00", "#fb8c00", "#fda21c", "#ffb74d", "#ffd180",
				"#f57f17", "#f9a825", "#ffd541", "#ffeb3b", "#fff176", "#fff59d",
				"#827717", "#9e9d24", "#c0ca33", "#cddc39", "#dce775", "#e6ee9c",
				"#33691e", "#558b2f", "#689f38", "#8bc34a", "#aed581", "#c5e1a5",
				"#1b5e20", "#2e7d32", "#43a047", "#4caf50", "#81c784", "#a5d6a7",
				"#004d40", "#00695c", "#00897b", "#009688", "#4db6ac", "#80cbc4",
				"#006064", "#00838f", "#00acc1", "#00bcd4", "#4dd0e1", "#80deea",
				"#01579b", "#0277bd", "#039be5", "#03a9f4", "#4fc3f7", "#81d4fa",
				"#0d47a1", "#1565c0", "#1e88e5", "#2196f3", "#64b5f6", "#90caf9",
				"#1a237e", "#283593", "#3949ab", "#3f51b5", "#7986cb", "#9fa8da",
				"#311b92", "#4527a0", "#5e35b1", "#673ab7", "#9575cd", "#b39ddb",
				"#4a148c", "#6a1b9a", "#8e24aa", "#9c27b0", "#ba68c8", "#ce93d8",
				"#880e4f", "#ad1457", "#d81b60", "#e91e63", "#f06292", "#f48fb1",
				"#b71c1c", "#c62828", "#e53935", "#f44336", "#e57373", "#ef9a9a"
			}));

	public List<String> colors() {
		return colorList;
	}

	/**
	 * Adds a horizontal border strip to ll, then a row of border, black button, border, white
	 * button and border.
	 */
	private void createBWColorButtons(LinearLayout ll, int w, int h) {
		LinearLayout llh = new LinearLayout(mMain);
		llh.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));
		final int BORDER_WIDTH = 3;
		ImageView bv0 = createBorderView(BORDER_WIDTH, true);
		llh.addView(createBorderView(BORDER_WIDTH, false));
		createColorButton(w, h, Color.parseColor("#000000"), llh);
		llh.addView(createBorderView(BORDER_WIDTH, false));
		createColorButton(w, h, Color.parseColor("#ffffff"), llh);
		llh.addView(createBorderView(BORDER_WIDTH, false));
		ll.addView(bv0);
		ll.addView(llh);
	}

	/**
	 * A horizontal strip spans the parent's width and is width pixels tall; a vertical one is
	 * width pixels wide and spans the parent's height.
	 */
	private ImageView createBorderView(int width, boolean hor) {
		int w = hor ? ViewGroup.LayoutParams.MATCH_PARENT : width;
		int h = !hor ? ViewGroup.LayoutParams.MATCH_PARENT : width;
		ImageView bw = new ImageView(mMain);
		bw.setLayoutParams(new ViewGroup.LayoutParams(w, h));
		bw.setBackgroundColor(Color.parseColor("#cecece"));
		return bw;
	}

	/**
	 * The color is set with setBackgroundColor, which gives the button a ColorDrawable background
	 * that onClick later reads back to get the chosen color.
	 */
	private void createColorButton(int w, int h, int color, LinearLayout ll) {
		Button b = new Button(mMain);
		b.setBackgroundColor(color);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
		lp.height = h;
		lp.width = w;
		b.setLayoutParams(lp);
		b.setOnClickListener(this);
		ll.addView(b);
	}

	private void fillScrollView() {
		Point displaySize = new Point();
		mMain.getWindowManager().getDefaultDisplay().getSize(displaySize);
		// Math.round(7.5) is 8, so a 1080-pixel-wide display gives black and white buttons 536
		// wide, palette buttons 177 wide ((1080 - 15) / 6, truncated) and a button height of 360.
		final int buttonWidthBW = (int) (displaySize.x - Math.round(7.5)) / 2;
		final int buttonWidth = (displaySize.x - 15) / 6;
		final int buttonHeight = displaySize.x / 3;
		mScrollView.addView(Utils.createTable(mMain, new Utils.InitTableInterface() {
				@Override
				public void initTable(LinearLayout ll) {
					createBWColorButtons(ll, buttonWidthBW, buttonHeight);
				}
			}, new Utils.CreateItemInterface() {
				@Override
				public void createItem(int r, int c, LinearLayout llRow) {
					createColorButton(buttonWidth, buttonHeight,
					Color.parseColor(colorList.get(r * 6 + c)), llRow);
				}
			}, new Point(6, 18)));
	}

	@Override
	public void init(OverlayActivity main, ControlPanel panel) {
		super.init(main, panel);
		mScrollView = new ScrollView(mMain);
		mScrollView.setScrollbarFadingEnabled(false);
		mScrollView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		fillScrollView();
	}

	@Override
	public void onClick(View v) {
		// The handler receives the color before the finisher is told the result is in. Both must
		// have been set through the CustomFragment setters before any click.
		mResultHandler.handleFragmentResult(new Integer(((ColorDrawable) v.getBackground()).getColor()));
		mResultFinisher.onFragmentPutResult();
	}

	@Override
	public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
		return mScrollView;
	}
}
