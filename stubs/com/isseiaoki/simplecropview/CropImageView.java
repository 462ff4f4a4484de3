package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Stands in for SimpleCropView's CropImageView (com.isseiaoki:simplecropview 1.1.x, not served on
 * Maven Central), with the members the editor's crop panel calls. It shows a bitmap fitted in the
 * view with a crop frame over it: free, or held to a width:height ratio, largest and centred when
 * the ratio is set. Dragging inside the frame moves it; dragging near a corner resizes it.
 * getActualCropRect gives the frame in the bitmap's pixels.
 */
public class CropImageView extends ImageView {

    /**
     * Only FREE and CUSTOM exist in this stub; SimpleCropView's CropMode also has fixed-ratio,
     * fit-image and circle modes.
     */
    public enum CropMode { FREE, CUSTOM }

    /**
     * SimpleCropView's ShowMode also has SHOW_ON_TOUCH, which this stub lacks.
     */
    public enum ShowMode { SHOW_ALWAYS, NOT_SHOW }

    private Bitmap bitmap;
    private CropMode cropMode = CropMode.FREE;
    private int ratioX = 1;
    private int ratioY = 1;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
    private float handleSize;
    /** The crop frame in the bitmap's pixels. */
    private final RectF frame = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;
    private int dragCorner = -1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        resetFrame();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        cropMode = CropMode.CUSTOM;
        resetFrame();
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    public void setHandleSizeInDp(int dp) {
        handleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        invalidate();
    }

    /** The crop frame in the bitmap's pixels. */
    public RectF getActualCropRect() {
        return new RectF(frame);
    }

    /** The whole bitmap when free; else the largest centred frame of the ratio. */
    private void resetFrame() {
        if (bitmap == null) {
            frame.setEmpty();
            invalidate();
            return;
        }
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        if (cropMode == CropMode.FREE) {
            frame.set(0, 0, w, h);
        } else {
            float frameW = w;
            float frameH = w * ratioY / ratioX;
            if (frameH > h) {
                frameH = h;
                frameW = h * ratioX / ratioY;
            }
            frame.set((w - frameW) / 2, (h - frameH) / 2, (w + frameW) / 2, (h + frameH) / 2);
        }
        invalidate();
    }

    /** Bitmap pixels per view pixel, as the bitmap is fitted in the view. */
    private float scale() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return 1;
        }
        return Math.max(bitmap.getWidth() / (float) getWidth(), bitmap.getHeight() / (float) getHeight());
    }

    private float offsetX() {
        return bitmap == null ? 0 : (getWidth() - bitmap.getWidth() / scale()) / 2;
    }

    private float offsetY() {
        return bitmap == null ? 0 : (getHeight() - bitmap.getHeight() / scale()) / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = (event.getX() - offsetX()) * scale();
        float y = (event.getY() - offsetY()) * scale();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragCorner = cornerAt(x, y);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragCorner >= 0) {
                    resizeTo(x, y);
                } else {
                    moveBy(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                dragCorner = -1;
                return true;
        }
    }

    private int cornerAt(float x, float y) {
        float reach = handleSize * 2 * scale();
        float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top}, {frame.left, frame.bottom}, {frame.right, frame.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(corners[i][0] - x) <= reach && Math.abs(corners[i][1] - y) <= reach) {
                return i;
            }
        }
        return -1;
    }

    private void moveBy(float dx, float dy) {
        dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx));
        dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy));
        frame.offset(dx, dy);
    }

    /** Moves the dragged corner (the opposite one stays), keeping the ratio when there is one. */
    private void resizeTo(float x, float y) {
        float minSize = handleSize * 2 * scale();
        x = Math.max(0, Math.min(bitmap.getWidth(), x));
        y = Math.max(0, Math.min(bitmap.getHeight(), y));
        float fixedX = (dragCorner == 0 || dragCorner == 2) ? frame.right : frame.left;
        float fixedY = (dragCorner == 0 || dragCorner == 1) ? frame.bottom : frame.top;
        float w = Math.max(minSize, Math.abs(x - fixedX));
        float h = Math.max(minSize, Math.abs(y - fixedY));
        if (cropMode == CropMode.CUSTOM) {
            h = w * ratioY / ratioX;
            float maxH = (dragCorner == 0 || dragCorner == 1) ? fixedY : bitmap.getHeight() - fixedY;
            if (h > maxH) {
                h = maxH;
                w = h * ratioX / ratioY;
            }
        }
        float left = (dragCorner == 0 || dragCorner == 2) ? fixedX - w : fixedX;
        float top = (dragCorner == 0 || dragCorner == 1) ? fixedY - h : fixedY;
        frame.set(Math.max(0, left), Math.max(0, top), Math.min(bitmap.getWidth(), left + w), Math.min(bitmap.getHeight(), top + h));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        float s = scale();
        RectF shown = new RectF(frame.left / s + offsetX(), frame.top / s + offsetY(), frame.right / s + offsetX(), frame.bottom / s + offsetY());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xAA000000);
        canvas.drawRect(0, 0, getWidth(), shown.top, paint);
        canvas.drawRect(0, shown.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, shown.top, shown.left, shown.bottom, paint);
        canvas.drawRect(shown.right, shown.top, getWidth(), shown.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(3);
        canvas.drawRect(shown, paint);
        if (handleShowMode == ShowMode.SHOW_ALWAYS) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(shown.left, shown.top, handleSize / 2, paint);
            canvas.drawCircle(shown.right, shown.top, handleSize / 2, paint);
            canvas.drawCircle(shown.left, shown.bottom, handleSize / 2, paint);
            canvas.drawCircle(shown.right, shown.bottom, handleSize / 2, paint);
        }
    }
}
