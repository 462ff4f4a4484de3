/*
 * A single static method tints a bitmap by drawing it through a ColorMatrix scale onto a new
 * ARGB_8888 bitmap.
 */
package com.midevan.bookeditor.Utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Colour effects for the collage editor's photos.
 */
public class EffectsMaker {

    /**
     * Returns a copy of src tinted towards color; src is left as it is and the alpha of every
     * pixel is kept. Each channel is scaled by its share of the colour against the colour's mean,
     * so the picture keeps about its brightness: Color.rgb(50,50,150) turns it blue, a grey turns
     * it grey.
     */
    public static Bitmap applyColorEffect(Bitmap src, int color) {
        float r = Color.red(color);
        float g = Color.green(color);
        float b = Color.blue(color);
        // For Color.rgb(50,50,150) the mean is 250/3 ≈ 83.3, so red and green are scaled by 0.6
        // and blue by 1.8; channels pushed past 255 are clamped when drawn.
        float mean = (r + g + b) / 3f;
        ColorMatrix matrix = new ColorMatrix();
        // The fourth factor of 1 leaves each pixel's alpha unchanged.
        matrix.setScale(r / mean, g / mean, b / mean, 1f);

        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(src, 0, 0, paint);
        return result;
    }
}
