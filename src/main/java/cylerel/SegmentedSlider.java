/*
 * Maps a touch's x position straight onto the value range, rather than as a relative drag, and
 * draws lit segments up to the marker. The value stays within minValue..maxValue, and the listener
 * hears every down, move and up, changed or not.
 */
package cylerel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal slider over a float range, drawn as a row of segments with a marker at the value.
 * Dragging reports each new value.
 */
public class SegmentedSlider extends View {
    private static final int SEGMENTS = 20;

    public interface OnValueChangeListener {
        void onValueChanged(float value);
    }

    private float minValue = 0;
    private float maxValue = 1;
    private float value = 0;
    private OnValueChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SegmentedSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRange(float minValue, float maxValue) {
        this.minValue = minValue;
        // The current value is not re-clamped here; a later setValue clamps to the new range.
        this.maxValue = maxValue;
        invalidate();
    }

    /** Moves the marker; the listener is not told. */
    public void setValue(float value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        invalidate();
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout or with an empty range no gesture is taken, which also keeps the divide
        // below off zero.
        if (getWidth() <= 0 || maxValue <= minValue) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float fraction = Math.max(0, Math.min(1, event.getX() / getWidth()));
                // Example: range 0..2, width 400, touch at x 100 gives 0.5. A press jumps the
                // marker straight to the finger.
                value = minValue + fraction * (maxValue - minValue);
                invalidate();
                if (listener != null) {
                    listener.onValueChanged(value);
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
        float step = w / SEGMENTS;
        // An empty range draws the marker at the left end.
        float fraction = maxValue > minValue ? (value - minValue) / (maxValue - minValue) : 0;
        for (int i = 0; i < SEGMENTS; i++) {
            // A segment is lit when its left edge is left of the marker; width 400 and fraction
            // 0.25 light segments 0 to 4.
            paint.setColor(i * step < fraction * w ? 0xFFFFFFFF : 0xFF666666);
            // The one-pixel insets leave gaps between segments.
            canvas.drawRect(i * step + 1, h * 0.4f, (i + 1) * step - 1, h * 0.6f, paint);
        }
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(fraction * w, h / 2, h / 4, paint);
    }
}
