/*
 * Builds the rounded clip path whenever the view's size changes and reuses it in every draw, both
 * to clip the image and as the outline of the white border, whose stroke is 3 density-independent
 * pixels wide.
 */
package studio.peltarix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view clipped to a rounded square, with a border drawn over it while activated (the
 * favourite in use).
 */
public class BezelImageView extends ImageView {

    private final Path clip = new Path();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BezelImageView(Context context) {
        this(context, null);
    }

    public BezelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        border.setColor(0xFFFFFFFF);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The corner radius is an eighth of the shorter side: 200 by 160 gives 20.
        float radius = Math.min(w, h) / 8f;
        clip.reset();
        clip.addRoundRect(0, 0, w, h, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        // The clip is undone before the border is drawn so the stroke is not cut down to the
        // clip's inside.
        canvas.restoreToCount(save);
        if (isActivated()) {
            canvas.drawPath(clip, border);
        }
    }
}
