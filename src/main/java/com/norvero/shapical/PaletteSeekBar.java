/*
 * Seek bar whose track is a one-row color strip, either a fixed palette image or a generated
 * transparency ramp of one color; the chosen progress is read back as the pixel under it. setMode
 * picks the strip. A gradient strip is built only in onDraw, once the canvas width is known, and
 * that step also sets the maximum to one step per pixel. getColor reads the selected pixel and
 * carries an alpha value between modes, so a color picked from the palette keeps the transparency
 * last set in gradient mode.
 */
package com.norvero.shapical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.midevan.bookeditor.R;

public class PaletteSeekBar extends SeekBar {
    public enum Mode {
        PALETTE, GRADIENT
    }

    /**
     * Alpha applied to every color getColor returns; it is set from a gradient pixel or from
     * setMode's visible color.
     */
    private int mAlpha = 0xff;
    private int mColor;

    private Bitmap mPalette;
    private Bitmap mBackground;
    private Bitmap mGradient;

    /**
     * True between setMode(GRADIENT) and the next onDraw, while mBackground still holds the
     * previous strip.
     */
    private boolean mDrawGradient = false;
    /**
     * Returned by getColor while a gradient is pending; it starts as initColor.
     */
    private int mLastColor = -1;

    private Mode mMode = Mode.PALETTE;

    private int mPadding;
    private int mPalettePadding;
    private int mRound;

    public PaletteSeekBar(Context context, int initColor) {
        super(context);

        BitmapFactory.Options options = new BitmapFactory.Options();
        //prevent source bitmap scaling
        options.inScaled = false;
        // Decoding without scaling keeps one palette pixel per progress step.
        mPalette = BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_palette, options);

        mPadding = (int) getResources().getDimension(R.dimen.seekBarPadding);
        mPalettePadding = (int) getResources().getDimension(R.dimen.palettePadding);
        // Corner radius: half of modeBtnSize minus the top and bottom palette padding.
        mRound = ((int) getResources().getDimension(R.dimen.modeBtnSize) - mPalettePadding * 2) / 2;
        mLastColor = initColor;
    }

    public int getColor() {
        int color;
        // With only two modes, this holds only in GRADIENT before its strip is drawn; the last
        // color is reused then, instead of reading the old strip.
        if (mMode != Mode.PALETTE && (mMode != Mode.GRADIENT || mDrawGradient)) {
            color = mLastColor;
        } else {
            color = mBackground.getPixel(getProgress(), 0);
        }
        // In a built gradient, the pixel's alpha becomes the new mAlpha, so moving the thumb sets
        // the transparency.
        if (mMode == Mode.GRADIENT && !mDrawGradient)
            mAlpha = Color.alpha(color);

        // For example, mAlpha 0x80 and pixel 0xFF3366CC give 0x803366CC.
        color = Color.argb(mAlpha, Color.red(color), Color.green(color), Color.blue(color));
        mLastColor = color;

        return color;
    }

    public Mode mode() {
        return mMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The strip is one canvas height narrower than the canvas, leaving half a thumb width free
        // on each side.
        Bitmap background = Bitmap.createBitmap(canvas.getWidth() - canvas.getHeight(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasBackground = new Canvas(background);

        if (mDrawGradient) {
            mBackground = squareGradient(canvas.getWidth() - mPadding, mColor);
            setMax(mBackground.getWidth() - 1);
            mDrawGradient = false;
        }
        // Only row 0 of the strip is stretched over the padded strip area.
        canvasBackground.drawBitmap(mBackground, new Rect(0, 0, mBackground.getWidth(), 1),
                new Rect(0, mPalettePadding, canvas.getWidth() - canvas.getHeight(), canvas.getHeight() - mPalettePadding),
                null);
        canvas.drawBitmap(GraphicalUtils.getRoundedCornerBitmap(background, mRound, mPalettePadding), canvas.getHeight() / 2,
                0, null);

        // Maps progress 0..max onto 0..W-H-1. For W=500, H=50 and a 300-pixel strip, progress 299
        // gives 449, so the thumb spans 449..499.
        float xImage = getProgress() * ((float) (canvas.getWidth() - canvas.getHeight() - 1) / (mBackground.getWidth() - 1));
        RectF oval = new RectF(xImage, 0, canvas.getHeight() + xImage, canvas.getHeight());
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        canvas.drawOval(oval, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.panelBackground));
        // Integer division: a height of 50 gives an inner radius of 8.
        float round = canvas.getHeight() / 6;
        canvas.drawOval(new RectF(canvas.getHeight() / 2 + xImage - round, canvas.getHeight() / 2 - round, canvas.getHeight() / 2 + xImage + round, canvas.getHeight() / 2 + round), paint);
        // The inner dot is painted over the panel background, so a translucent color shows against
        // that background instead of the white thumb.
        paint.setColor(mBackground.getPixel(getProgress(), 0));
        canvas.drawOval(new RectF(canvas.getHeight() / 2 + xImage - round, canvas.getHeight() / 2 - round, canvas.getHeight() / 2 + xImage + round, canvas.getHeight() / 2 + round), paint);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(xImage + canvas.getHeight() / 2, canvas.getHeight() / 2, round, paint);
    }

    public void setMode(PaletteSeekBar.Mode mode, int visibleColor, int progress) {
        mMode = mode;
        if (mMode == Mode.PALETTE) {
            setMax(mPalette.getWidth() - 1);
            mBackground = mPalette;
        } else {
            // The gradient is rebuilt on the next draw. The visible color's alpha becomes mAlpha,
            // and its RGB is kept fully opaque as the ramp's base.
            mDrawGradient = true;
            int red = Color.red(visibleColor);
            int green = Color.green(visibleColor);
            int blue = Color.blue(visibleColor);
            int alpha = Color.alpha(visibleColor);
            mAlpha = alpha;
            mColor = Color.argb(0xff, red, green, blue);
        }
        setProgress(progress);
    }

    public void setUpMargins() {
        // The cast throws ClassCastException unless the layout params are LinearLayout params.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)getLayoutParams();
        params.setMargins(mPadding, 0, mPadding, 0);
        setLayoutParams(params);
    }

    public Bitmap squareGradient(int width, int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        Bitmap drawBitmap = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawBitmap);
        Paint paint = new Paint();

        for (int i = 0; i < width; i++) {
            // Squared ramp: for width 11, i=5 gives 0.25 and alpha 63, so transparency falls off
            // slowly at first. With width 1, 0f/0 is NaN, which casts to alpha 0.
            float factor = (float) i / (width - 1);
            factor *= factor;
            paint.setColor(Color.argb((int) (factor * 0xff), red, green, blue));
            canvas.drawPoint(i, 0, paint);
        }
        return drawBitmap;
    }
}
