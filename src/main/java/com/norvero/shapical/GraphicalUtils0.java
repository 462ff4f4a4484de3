package com.norvero.shapical;

import android.graphics.Bitmap;

/**
 * Bitmap helpers of the crystal editor: GraphicalUtils' loadImage and getRoundedCornerBitmap, and
 * its own scaleDown.
 */
public class GraphicalUtils0 extends GraphicalUtils {
    /** Scales so the longer side is at most maxSize; a smaller bitmap comes back as it is. */
    public static Bitmap scaleDown(Bitmap image, float maxSize, boolean filter) {
        float ratio = Math.min(maxSize / image.getWidth(), maxSize / image.getHeight());
        if (ratio >= 1.0f) {
            return image;
        }
        int w = Math.round(ratio * image.getWidth());
        int h = Math.round(ratio * image.getHeight());
        return Bitmap.createScaledBitmap(image, w, h, filter);
    }
}
