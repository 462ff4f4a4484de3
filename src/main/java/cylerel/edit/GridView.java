/*
 * Draws a straightening guide over a view. setRegion and setDrawBorder store their value and call
 * invalidate, so onDraw runs again with it. onDraw fills the four bands outside the region with a
 * translucent dark colour. It then strokes a vertical and a horizontal line at one third and at
 * two thirds of the region. The border is drawn last, so it lies over the grid lines.
 */
package cylerel.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The straighten panel's guide: a grid of thirds over a region of the view, optionally with a
 * border, and the rest of the view dimmed.
 */
public class GridView extends View {
    /**
     * Until setRegion is called this rect is all zeros, so onDraw's second band covers the whole
     * view and dims it, and all the grid lines fall at the top-left corner.
     */
    private Rect region = new Rect();
    private boolean drawBorder = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRegion(Rect region) {
        // A copy is kept, so later changes to the caller's Rect do not move the guide without a
        // redraw.
        this.region = new Rect(region);
        invalidate();
    }

    public void setDrawBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // The bands do not overlap: full-width strips above and below the region, then left and
        // right strips only between its top and bottom, so no area gets the translucent fill twice
        // and looks darker.
        canvas.drawRect(0, 0, getWidth(), region.top, paint);
        canvas.drawRect(0, region.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, region.top, region.left, region.bottom, paint);
        canvas.drawRect(region.right, region.top, getWidth(), region.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0x80FFFFFF);
        paint.setStrokeWidth(1);
        for (int i = 1; i < 3; i++) {
            // For a region with left 100 and width 300, the vertical lines fall at x = 200 and x =
            // 300.
            float x = region.left + region.width() * i / 3f;
            float y = region.top + region.height() * i / 3f;
            canvas.drawLine(x, region.top, x, region.bottom, paint);
            canvas.drawLine(region.left, y, region.right, y, paint);
        }
        if (drawBorder) {
            paint.setColor(0xFFFFFFFF);
            paint.setStrokeWidth(3);
            canvas.drawRect(region, paint);
        }
    }
}
