/*
 * Tracks one gesture at a time: ACTION_DOWN records the finger's start and the view's current
 * offset, ACTION_MOVE starts a swipe once the horizontal travel passes the slop and the callback
 * allows it, and ACTION_UP or ACTION_CANCEL ends it and reports the final offset. Raw screen
 * coordinates are used, so moving the view does not distort the measured distance.
 */
package studio.peltarix.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets the user drag one child of a row (swipeViewId) sideways once the finger has moved past the
 * touch slop; the dragged view stays where it was let go and the callback is told, so the owner
 * can move it back later. Taps and long presses below the slop go on to the row.
 */
public class SwipeTouchListener implements View.OnTouchListener {

    public interface Callback {
        boolean canSwipe(Object token);

        void onViewTranslated(View view, Object token);
    }

    private final View row;
    private final int swipeViewId;
    private final Object token;
    private final int touchSlop;
    private final Callback callback;
    private float downX;
    private float startTranslation;
    private boolean swiping;

    public SwipeTouchListener(View row, int swipeViewId, Object token, int touchSlop, Callback callback) {
        this.row = row;
        this.swipeViewId = swipeViewId;
        this.token = token;
        // The given slop can only raise the threshold, never lower it below the system's.
        this.touchSlop = Math.max(touchSlop, ViewConfiguration.get(row.getContext()).getScaledTouchSlop());
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View target = row.findViewById(swipeViewId);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                startTranslation = target.getTranslationX();
                swiping = false;
                // Returning false leaves the down event to the row so taps and long presses still
                // work.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                if (!swiping && Math.abs(dx) > touchSlop && callback.canSwipe(token)) {
                    swiping = true;
                    // From here the parent may not take over the gesture, for example to scroll,
                    // and the row's pressed state and pending long press are cancelled.
                    row.getParent().requestDisallowInterceptTouchEvent(true);
                    row.setPressed(false);
                    row.cancelLongPress();
                }
                if (swiping) {
                    // Offsets add to where the view started: starting at -40 and moving 25 to the
                    // right puts it at -15.
                    target.setTranslationX(startTranslation + dx);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    callback.onViewTranslated(target, token);
                    return true;
                }
                return false;
        }
        return false;
    }
}
