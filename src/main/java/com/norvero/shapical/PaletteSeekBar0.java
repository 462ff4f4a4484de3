/*
 * Draws a horizontal palette slider whose track is a 1000-pixel, one-pixel-tall bitmap and whose
 * progress indexes that bitmap directly, so the picked colour or opacity is read back as the pixel
 * under the thumb. In COLOR mode the track sweeps one HSL component of initColor; in OPACITY and
 * OPACITY_RANGE modes it fades initColor's RGB through alpha. setColorMode or setOpacityMode sets
 * newMode, and the next onDraw rebuilds the track. User drags are reported through colorListener
 * or opacityListener, while progress set from code is pinned to the position derived from
 * initColor or initOpacity.
 */
package com.norvero.shapical;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.midevan.bookeditor.R;

public class PaletteSeekBar0 extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    public enum Mode {
        COLOR, OPACITY, OPACITY_RANGE;

        /**
         * Unknown values fall back to COLOR, so this never returns null.
         */
        public static Mode fromInt(int i) {
            switch (i) {
                case 0: return COLOR;
                case 1: return OPACITY;
                case 2: return OPACITY_RANGE;
                default: return COLOR;
            }
        }
    }
    public enum ColorPart {
        HUE, SATURATION, LIGHTNESS;

        /**
         * Unknown values fall back to HUE.
         */
        public static ColorPart fromInt(int i) {
            switch (i) {
                case 0: return HUE;
                case 1: return SATURATION;
                case 2: return LIGHTNESS;
                default: return HUE;
            }
        }
    }

    public ColorM.HSL initColor = new ColorM.HSL(0, 0, 1);
    public float initOpacity = 0;

    public Mode mode;
    public ColorPart colorPart;
    /**
     * Width of the track bitmap; max progress is set one lower, so every progress value 0..999 is
     * a valid pixel column.
     */
    private static int PALETTE_WIDTH = 1000;
    /**
     * Built lazily in onDraw and null until the first draw, so getColor and getOpacity need at
     * least one draw first.
     */
    private Bitmap background;
    /**
     * Set when the mode or colour part changes; onDraw regenerates background once and clears it.
     */
    private boolean newMode = true;
    /**
     * Opacity at the left and right ends of the track in OPACITY_RANGE mode.
     */
    public PointF opacityRange = new PointF(0, 1);

    private int palettePadding;
    private int round;

    public PaletteSeekBar0(Context context) {
        super(context);
    }

    public PaletteSeekBar0(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray t = context.getTheme().obtainStyledAttributes(
            attrs,
            R.styleable.PaletteSeekBar0,
            0, 0);
        try {
            mode = Mode.fromInt(t.getInteger(0, 0));
            colorPart = ColorPart.fromInt(t.getInteger(1, 0));

            palettePadding = (int) getResources().getDimension(R.dimen.palettePadding);
            // Half of the mode button size minus padding on both sides, used as the track's corner
            // radius and the thumb's base radius; e.g. a 40 px button with 4 px padding gives (40
            // - 8) / 2 = 16.
            round = ((int) getResources().getDimension(R.dimen.modeBtnSize) - palettePadding * 2) / 2;

            setMax(PALETTE_WIDTH - 1);
            setOnSeekBarChangeListener(this);
        } finally {
            t.recycle();
        }
    }

    private Bitmap generateColorPalette() {
        Bitmap b = Bitmap.createBitmap(PALETTE_WIDTH, 1, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        for (int i = 0; i < PALETTE_WIDTH; i++) {
            int color = 0;
            float j = (float) i / (PALETTE_WIDTH - 1);
            switch (colorPart) {
                // Hue sweeps 0..360 at fixed 0.5 saturation and lightness, so the hue track
                // ignores initColor; the other two parts keep initColor's remaining components.
                case HUE:        color = ColorM.HSL.toColor(j * 360, 0.5f, 0.5f); break;
                case SATURATION: color = ColorM.HSL.toColor(initColor.h, j, initColor.l); break;
                case LIGHTNESS:  color = ColorM.HSL.toColor(initColor.h, initColor.s, j); break;
            }
            p.setColor(color);
            c.drawPoint(i, 0, p);
        }
        return b;
    }

    private int progressFromColor(ColorM.HSL hsl) {
        int j = 0;
        switch (colorPart) {
            case HUE:        j = (int) Utils0.toRange(0.f, 360.f, 0.f, PALETTE_WIDTH, hsl.h); break;
            // Inverse of the palette's i / 999 mapping: saturation 0.5 gives (int) 499.5 = 499.
            case SATURATION: j = (int) (hsl.s * (PALETTE_WIDTH - 1)); break;
            case LIGHTNESS:  j = (int) (hsl.l * (PALETTE_WIDTH - 1)); break;
        }
        return j;
    }

    public Bitmap generateOpacityPalette() {
        ColorM.RGB rgb = initColor.toRGB();

        Bitmap b = Bitmap.createBitmap(PALETTE_WIDTH, 1, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        for (int i = 0; i < PALETTE_WIDTH; i++) {
            float op = 0;
            if (mode == Mode.OPACITY) {
                float j = (float) i / (PALETTE_WIDTH - 1);
                // Squared so the low-opacity end takes more of the track; column 499 gives about
                // 0.4995² ≈ 0.25, and setThumbPos and onProgressChanged take the square root to
                // undo this.
                op = j * j;
            } else {
                op = Utils0.toRange(0, PALETTE_WIDTH - 1, opacityRange.x, opacityRange.y, i);
            }
            // Alpha carries the opacity while RGB stays initColor's, which lets getOpacity read it
            // back from the pixel's alpha.
            p.setColor(Color.argb(
                (int) (op * 255),
                (int) (rgb.r * 255),
                (int) (rgb.g * 255),
                (int) (rgb.b * 255)));
            c.drawPoint(i, 0, p);
        }
        return b;
    }

    public interface OnColorChangeListener {
        void onColorChange(ColorM.HSL color);
    }
    public OnColorChangeListener colorListener;

    public interface OnOpacityChangeListener {
        void onOpacityChange(float opacity);
    }
    public OnOpacityChangeListener opacityListener;

    public ColorM.HSL getColor() {
        // Reads the pixel under the thumb; in opacity modes that pixel carries alpha as well.
        return new ColorM.HSL(background.getPixel(getProgress(), 0));
    }

    public float getOpacity() {
        return Color.alpha(background.getPixel(getProgress(), 0)) / 255.0f;
    }

    public Mode mode() {
        return mode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Offscreen buffer as wide as the view minus its height, leaving half a height on each
        // side for the thumb to overhang the ends.
        Bitmap b = Bitmap.createBitmap(
            canvas.getWidth() - canvas.getHeight(), canvas.getHeight(),
            Bitmap.Config.ARGB_8888);
        Canvas sC = new Canvas(b);
        if (newMode) {
            background = mode == Mode.COLOR ?
                generateColorPalette() : generateOpacityPalette();
            newMode = false;
        }
        Rect src = new Rect(0, 0, background.getWidth(), background.getHeight());
        // The one-pixel-tall palette is stretched to the buffer width and inset vertically by
        // palettePadding; bitmap filtering smooths the scaled pixels.
        Rect dst = new Rect(0, palettePadding, canvas.getWidth() - canvas.getHeight(), canvas.getHeight() - palettePadding);

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(true);
        p.setFilterBitmap(true);

        sC.drawBitmap(background, src, dst, p);

        // Offset by half the height so the track sits between the two thumb margins.
        canvas.drawBitmap(GraphicalUtils0.getRoundedCornerBitmap(b, round, palettePadding), canvas.getHeight() / 2, 0, null);

        // draw thumb
        float delta = getProgress() * ((float) (canvas.getWidth() - canvas.getHeight() - 1) / (background.getWidth() - 1));
        float r = round * 1.3f;
        RectF thumb = new RectF(
            canvas.getHeight() / 2 + delta - r, canvas.getHeight() / 2 - r,
            canvas.getHeight() / 2 + delta + r, canvas.getHeight() / 2 + r);
        p = new Paint();
        p.setColor(Color.WHITE);
        p.setAntiAlias(true);
        canvas.drawOval(thumb, p);
        // A slightly smaller panel-coloured disc sits under the sampled colour, so a translucent
        // sample in opacity modes shows over the panel colour rather than the white disc.
        p.setColor(ContextCompat.getColor(getContext(), R.color.panelBackground));
        r /= 2f;
        canvas.drawOval(new RectF(
            canvas.getHeight() / 2 + delta - r + 1, canvas.getHeight() / 2 - r + 1,
            canvas.getHeight() / 2 + delta + r - 1, canvas.getHeight() / 2 + r - 1), p);
        p.setColor(background.getPixel(getProgress(), 0));
        canvas.drawOval(new RectF(
            canvas.getHeight() / 2 + delta - r, canvas.getHeight() / 2 - r,
            canvas.getHeight() / 2 + delta + r, canvas.getHeight() / 2 + r), p);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code snaps to the position computed from initColor or initOpacity; the
        // progress != pos check stops the nested setProgress call from recursing again.
        if (!fromUser) {
            int pos = 0;
            if (mode == Mode.COLOR) {
                pos = progressFromColor(initColor);
            } else {
                // OPACITY takes the square root to match the squared palette, e.g. initOpacity
                // 0.25 gives 0.5 × 999, truncated to 499.
                pos = (int) (mode == Mode.OPACITY ?
                    Math.sqrt(initOpacity) * (PALETTE_WIDTH - 1) : initOpacity * (PALETTE_WIDTH - 1));
            }
            if (progress != pos)
                setProgress(pos);
        } else if (mode == Mode.COLOR) {
            if (colorListener != null)
                colorListener.onColorChange(getColor());
        } else {
            if (opacityListener != null)
                opacityListener.onOpacityChange(getOpacity());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    public void setColorMode(ColorPart part) {
        mode = Mode.COLOR;
        colorPart = part;
        // Marks the track for rebuild on the next draw, which invalidate requests.
        newMode = true;
        setThumbPos(initColor);
        invalidate();
    }

    public void setOpacityMode(Mode mode) {
        this.mode = mode;
        newMode = true;
        setThumbPos(initOpacity);
        invalidate();
    }

    public void setThumbPos(float f) {
        // Same square-root inverse as onProgressChanged in OPACITY mode; other modes map f
        // linearly across 0..999.
        setProgress((int) (mode == Mode.OPACITY ?
            Math.sqrt(f) * (PALETTE_WIDTH - 1) : (PALETTE_WIDTH - 1) * f));
    }

    public void setThumbPos(ColorM.HSL hsl) {
        // initColor is updated first because onProgressChanged recomputes the position from it and
        // would otherwise move the thumb back.
        initColor.set(hsl);
        setProgress(progressFromColor(hsl));
    }
}
