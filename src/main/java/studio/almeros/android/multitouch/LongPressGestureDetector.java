/*
 * Turns a touch stream into the start and the end of a hold. ACTION_DOWN records the position and
 * schedules pressRunnable on the main looper after the long-press timeout. Moving past the touch
 * slop, or a second finger coming down, removes it before it runs. When it runs it sets pressed
 * and calls onLongPress. The next up or cancel clears pressed and calls onLongPressEnd. The return
 * value of onTouchEvent tells the caller whether the detector consumed the event.
 */
package studio.almeros.android.multitouch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Reports a finger held still past the long-press timeout, and its release: the start and the end
 * of a hold, where the platform's detector reports only the start.
 */
public class LongPressGestureDetector {

    public interface OnLongPressGestureListener {
        void onLongPress(LongPressGestureDetector detector);

        void onLongPressEnd(LongPressGestureDetector detector);
    }

    private final OnLongPressGestureListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * True from the timeout until up or cancel. While it is set, moves are consumed and the slop
     * is no longer checked.
     */
    private boolean pressed;

    private final Runnable pressRunnable = new Runnable() {
        @Override
        public void run() {
            pressed = true;
            listener.onLongPress(LongPressGestureDetector.this);
        }
    };

    public LongPressGestureDetector(Context context, OnLongPressGestureListener listener) {
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                handler.postDelayed(pressRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Distance from the down point: with a slop of 16 px, a move of (10, 13) is about
                // 16.4 and cancels the pending press.
                if (!pressed && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    handler.removeCallbacks(pressRunnable);
                }
                return pressed;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger makes the touch a multi-touch gesture, so no hold may start.
                handler.removeCallbacks(pressRunnable);
                return pressed;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removing the callback first covers a release before the timeout, so onLongPress
                // cannot fire after the finger has lifted.
                handler.removeCallbacks(pressRunnable);
                if (pressed) {
                    pressed = false;
                    listener.onLongPressEnd(this);
                    return true;
                }
                return false;
        }
        return false;
    }
}
