package com.norvero.shapical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers: scaling down, loading from a Uri, rounding corners.
 */
public class GraphicalUtils0 {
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

    public static Bitmap loadImage(Uri uri, Context context) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            Bitmap b = BitmapFactory.decodeStream(in);
            in.close();
            return b;
        } catch (IOException e) {
            return null;
        }
    }

    /** A copy with its corners rounded by radius, inset vertically by padding. */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius, int padding) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF round = new RectF(0, padding, bitmap.getWidth(), bitmap.getHeight() - padding);
        canvas.drawRoundRect(round, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
