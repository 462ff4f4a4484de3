/*
 * Holds one angle in -45..45 degrees: drags move it by pixel distance over pixelsPerDegree, the
 * listener hears each real change, and onDraw places ticks relative to the value so the ruler
 * appears to slide under a fixed centre line.
 */
package cylerel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The straighten dial: a ruler of degree ticks from -45 to +45 that is dragged sideways; the value
 * under the centre line is the angle.
 */
public class RotateSlider extends View {
    public static final float MAX_ANGLE = 45;

    public interface OnValueChangeListener {
        void onValueChanged(float value);
    }

    private float value = 0;
    private float lastX;
    private OnValueChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RotateSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the angle in degrees (-45..45); the listener is not told. */
    public void setValue(float value) {
        this.value = Math.max(-MAX_ANGLE, Math.min(MAX_ANGLE, value));
        invalidate();
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /** Pixels per degree: the whole width spans 60 degrees. */
    private float pixelsPerDegree() {
        // At least 1 pixel, so the divide in touch handling is never by zero before layout.
        // Example: 600 pixels wide gives 10 pixels per degree.
        return Math.max(1, getWidth()) / 60f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Dragging right lowers the angle, since the ruler follows the finger. Example: at
                // 10 pixels per degree, a 50-pixel drag right from 0 gives -5.
                float newValue = Math.max(-MAX_ANGLE, Math.min(MAX_ANGLE, value - (event.getX() - lastX) / pixelsPerDegree()));
                lastX = event.getX();
                // Only real changes reach the listener, so moves past a clamped end stay silent.
                if (newValue != value) {
                    value = newValue;
                    invalidate();
                    if (listener != null) {
                        listener.onValueChanged(value);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float ppd = pixelsPerDegree();
        paint.setStrokeWidth(2);
        for (int deg = (int) -MAX_ANGLE; deg <= MAX_ANGLE; deg++) {
            // A tick sits off the centre by its distance from value; with width 600 and value 10,
            // the 0 tick lands at x 200.
            float x = w / 2 + (deg - value) * ppd;
            if (x < 0 || x > w) {
                continue;
            }
            paint.setColor(0xFF999999);
            // Every fifth degree is half the height long, the others a quarter.
            float len = deg % 5 == 0 ? h * 0.5f : h * 0.25f;
            canvas.drawLine(x, (h - len) / 2, x, (h + len) / 2, paint);
        }
        paint.setColor(0xFFFFFFFF);
        canvas.drawLine(w / 2, 0, w / 2, h, paint);
    }
}
