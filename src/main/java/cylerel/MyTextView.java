/*
 * Changes only how letter spacing is given: every call to setLetterSpacing on this view is divided
 * by 10 before TextView gets it.
 */
package cylerel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's label: a TextView whose letter spacing is given in pixels-like steps (3 or 4), as the
 * panels' titles use it.
 */
public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Spacing in tenths of an em: 4 gives 0.4 em between letters. */
    @Override
    public void setLetterSpacing(float spacing) {
        super.setLetterSpacing(spacing / 10f);
    }
}
