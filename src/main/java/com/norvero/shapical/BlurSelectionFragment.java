/*
 * A fragment that offers three image buttons for blur modes 0, 1 and 2 and reports the chosen mode
 * number. init builds the whole view once: a ScrollView holding a frame with a grey backdrop under
 * a table from Utils.createTable. onCreateView returns that same ScrollView every time. A click
 * passes the button's mode to mResultHandler as an Integer, then calls mResultFinisher.
 */
package com.norvero.shapical;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.midevan.bookeditor.Activity.OverlayActivity;
import com.midevan.bookeditor.R;

public class BlurSelectionFragment extends CustomFragment implements View.OnClickListener {
    private ScrollView mScrollView;
    private final int BORDER_WIDTH = 3;

    /**
     * Square button, w by w, whose image is center-cropped to fill it. Its click goes to this
     * fragment's onClick.
     */
    private void createBlurButton(int w, int mode, LinearLayout ll) {
        BlurButton btn = new BlurButton(mMain, mode);
        btn.setBackgroundResource(R.drawable.shape_selector);
        btn.setOnClickListener(this);
        btn.setLayoutParams(new LinearLayout.LayoutParams(w, w));
        btn.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ll.addView(btn);
    }

    /**
     * A horizontal border spans the parent's width and is thickness tall; a vertical one is
     * thickness wide and spans the parent's height.
     */
    private ImageView createBorderView(int thickness, boolean horizontal) {
        int w = horizontal ? ViewGroup.LayoutParams.MATCH_PARENT : thickness;
        int h = !horizontal ? ViewGroup.LayoutParams.MATCH_PARENT : thickness;
        ImageView border = new ImageView(mMain);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, h);
        border.setLayoutParams(params);
        border.setBackgroundColor(Color.parseColor("#cecece"));
        return border;
    }


    private void fillScrollView() {
        Point point = new Point();
        mMain.getWindowManager().getDefaultDisplay().getSize(point);
        // Each button is a third of the display width; for example, 1080 px gives 360 px squares.
        final int width = point.x / 3;
        LinearLayout table = Utils.createTable(mMain, new Utils.InitTableInterface() {
            @Override
            public void initTable(LinearLayout ll) {

            }
        }, new Utils.CreateItemInterface() {
            @Override
            public void createItem(int row, int column, LinearLayout itemPlace) {
                // The column picks the blur mode; every button is a third of the screen wide.
                createBlurButton(width, column, itemPlace);
            }
        }, new Point(3, 1));

        FrameLayout frame = new FrameLayout(mMain);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frame.setLayoutParams(params);

        // Background showing through the gaps between the buttons
        View v = new ImageView(mMain);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        v.setBackgroundColor(Color.parseColor("#cecece"));

        frame.addView(v);
        // The table is added after the backdrop, so it draws on top of it.
        frame.addView(table);
        mScrollView.addView(frame);
    }

    @Override
    public void init(OverlayActivity main, ControlPanel control) {
        super.init(main, control);

        // Everything is built here, so init must run before onCreateView, which only returns this
        // view.
        mScrollView = new ScrollView(mMain);
        mScrollView.setScrollbarFadingEnabled(false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mScrollView.setLayoutParams(params);
        // Fill-viewport stretches the frame to at least the scroll view's height, so the grey
        // backdrop covers the whole panel.
        mScrollView.setFillViewport(true);

        fillScrollView();
    }

    @Override
    public void onClick(View v) {
        // Every view with this listener is a BlurButton, so the cast takes its mode number. The
        // result is handed over before the finisher is notified.
        BlurButton btn = (BlurButton)v;
        mResultHandler.handleFragmentResult(new Integer(btn.mBlurType));
        mResultFinisher.onFragmentPutResult();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mScrollView;
    }

    /**
     * Image button carrying its blur mode. Modes 0, 1 and 2 get their images, and any other mode
     * gets no image.
     */
    private class BlurButton extends ImageButton {
        public int mBlurType;

        public BlurButton(Context context, int mode) {
            super(context);
            mBlurType = mode;

            switch (mBlurType) {
                case 0:
                    setImageResource(R.drawable.gaussian);
                    break;
                case 1:
                    setImageResource(R.drawable.horizontal);
                    break;
                case 2:
                    setImageResource(R.drawable.vertical);
                    break;
            }
        }
    }
}
