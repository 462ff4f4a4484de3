/*
 * A transparent view that draws half-transparent white grid lines over the preview, redrawing
 * whenever the grid mode changes.
 */
package cylerel.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: no grid (mode 0), the rule of thirds (mode 1) or a 4 x 4 grid
 * (mode 2).
 */
public class OverlayPreview extends View {
    private int gridMode = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OverlayPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x80FFFFFF);
        paint.setStrokeWidth(2);
    }

    public int getGridMode() {
        return gridMode;
    }

    public void setGridMode(int gridMode) {
        this.gridMode = gridMode;
        invalidate();
    }

    /** The grid needs nothing of the camera, which the camera screen hands over all the same. */
    public void setCamera(CameraLoader camera) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Mode 1 divides each side into 3 and mode 2 into 4; any other mode draws nothing.
        int lines = gridMode == 1 ? 3 : gridMode == 2 ? 4 : 0;
        for (int i = 1; i < lines; i++) {
            // Only the inner lines are drawn: in a 300 px wide view in mode 1, x is 100 and 200;
            // float division keeps them evenly spaced when the size isn't a multiple.
            float x = getWidth() * i / (float) lines;
            float y = getHeight() * i / (float) lines;
            canvas.drawLine(x, 0, x, getHeight(), paint);
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
    }
}
