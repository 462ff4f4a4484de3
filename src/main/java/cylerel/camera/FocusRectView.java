/*
 * A plain overlay view that strokes a 3-pixel white outline around the last rectangle given to
 * setFocusState, and draws nothing while focusing is false.
 */
package cylerel.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the square being focused on after a tap on the preview, while focusing is on.
 */
public class FocusRectView extends View {
    private boolean focusing = false;
    private Rect focusRect = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FocusRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    public void setFocusState(boolean focusing, Rect rect) {
        this.focusing = focusing;
        // The rectangle is copied, so later changes to the caller's Rect don't move the drawn
        // square.
        this.focusRect = new Rect(rect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (focusing) {
            canvas.drawRect(focusRect, paint);
        }
    }
}
