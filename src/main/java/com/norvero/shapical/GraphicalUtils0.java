package com.norvero.shapical;

import android.graphics.Bitmap;

/**
 * Bitmap helpers of the crystal editor: GraphicalUtils' loadImage, getRoundedCornerBitmap and
 * scaleDown.
 */
public class GraphicalUtils0 extends GraphicalUtils {
    /** GraphicalUtils.scaleDown for a size given as a float. */
    public static Bitmap scaleDown(Bitmap image, float maxSize, boolean recycle) {
        return scaleDown(image, Math.round(maxSize), recycle);
    }
}
