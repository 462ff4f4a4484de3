/*
 * Follows the first two pointers. On every event with at least two fingers, it takes the angle of
 * the line from pointer 0 to pointer 1 and the midpoint between them. The first such event, or any
 * new finger coming down, only records a baseline angle. Each later event stores the change since
 * the previous event and calls onRotate. Fewer than two pointers, up, cancel, or one of two
 * fingers lifting ends the gesture.
 */
package studio.almeros.android.multitouch;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports the turn of the line between two fingers, in degrees per touch event, and the point
 * midway between them (after the API of almeros' android-gesture-detectors).
 */
public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final OnRotateGestureListener listener;
    private boolean inProgress;
    private float previousAngle;
    private float angleDelta;
    private float focusX;
    private float focusY;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // ACTION_POINTER_UP with two pointers means one of the last two fingers is lifting, which
        // leaves one.
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || (action == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2)) {
            inProgress = false;
            return false;
        }
        float angle = angle(event);
        focusX = (event.getX(0) + event.getX(1)) / 2;
        focusY = (event.getY(0) + event.getY(1)) / 2;
        // When a finger joins, the baseline is taken again, so the first delta is measured within
        // the new pair of pointers.
        if (!inProgress || action == MotionEvent.ACTION_POINTER_DOWN) {
            inProgress = true;
            previousAngle = angle;
            return true;
        }
        angleDelta = angle - previousAngle;
        // atan2 jumps at ±180 degrees. For example, previous 170 and now -175 gives -345, which is
        // corrected here to 15.
        if (angleDelta > 180) {
            angleDelta -= 360;
        } else if (angleDelta < -180) {
            angleDelta += 360;
        }
        previousAngle = angle;
        return listener.onRotate(this);
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    public float getRotationDegreesDelta() {
        return angleDelta;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }
}
