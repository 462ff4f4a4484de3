/*
 * Lays all of an adapter's views side by side in one horizontal LinearLayout inside a
 * HorizontalScrollView. Every view is built at once and none is recycled.
 */
package com.midevan.bookeditor.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal strip that shows every view of an adapter side by side in one scrolling row
 * (in the collage editor: the text colour strip).
 */
public class CenterLockHorizontalScrollview1 extends HorizontalScrollView {

    public CenterLockHorizontalScrollview1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSmoothScrollingEnabled(true);
    }

    /**
     * Shows the adapter's items, in place of any shown before.
     */
    public void setAdapter(Context context, ArrayAdapter adapter) {
        // A HorizontalScrollView takes only one direct child, so the old row must go first; this
        // also makes repeated calls replace the row rather than stack a second one.
        removeAllViews();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Each view is built with no convertView, so every item gets a fresh view and a large
        // adapter means that many views held at once.
        for (int i = 0; i < adapter.getCount(); i++)
            row.addView(adapter.getView(i, null, row));
    }
}
