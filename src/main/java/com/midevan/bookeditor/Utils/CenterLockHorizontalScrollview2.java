/*
 * Adds nothing to CenterLockHorizontalScrollview1, so a second strip can be declared as its own
 * class with exactly the same behaviour.
 */
package com.midevan.bookeditor.Utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The collage editor's second strip (the strip of collage packs): the same row of adapter views as
 * CenterLockHorizontalScrollview1.
 */
public class CenterLockHorizontalScrollview2 extends CenterLockHorizontalScrollview1 {

    public CenterLockHorizontalScrollview2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
