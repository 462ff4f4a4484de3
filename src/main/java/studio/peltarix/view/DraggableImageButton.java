/*
 * Shows a transparent image button that the user drags by touch, moving it through its translation
 * properties rather than its layout position. On touch-down it records the raw finger position and
 * the current translation. On each move it computes the new centre from those values, offers that
 * centre to a registered listener and then applies it. updateFromScroll shifts the button by a
 * scroll delta so it stays with scrolled content. The listener gets onPointDragged only for finger
 * moves, and onPointMoved after each applied position change from either source.
 */
package studio.peltarix.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.midevan.bookeditor.R;

import java.util.List;

public class DraggableImageButton extends ImageButton {

    static int outerIndex = 0;
    static int innerIndex = 0;
    static int nestedIndex = 0;

    static List<String> entries = null;
    static int[] keys = null;


    /**
     * Raw screen coordinates of the finger at ACTION_DOWN. Each ACTION_MOVE measures its delta
     * from here, not from the previous move, so every move is an absolute offset from the drag
     * start rather than an increment.
     */
    float touchDownX;
    float touchDownY;

    /**
     * Translation at ACTION_DOWN, to which a move adds the finger delta. These stay 0 until the
     * first touch-down, so they need a down event before any move to mean anything.
     */
    float startTranslationX;
    float startTranslationY;

    /**
     * The single optional observer. Null means positions change without notification, and setting
     * a new one replaces the old one.
     */
    private OnPointMovementListener listener;

    /**
     * Constructor for use from code. It delegates with null attributes so both constructors share
     * the same image, background and padding setup.
     */
    public DraggableImageButton(Context context) {
        this(context, null);
    }

    /**
     * Inflation constructor. The image is fixed to the spot-controller drawable after super has
     * applied any XML attributes, so it replaces an image given there. The transparent background
     * hides the default button frame, leaving only the image visible.
     */
    public DraggableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.spot_controller);
        setBackgroundResource(android.R.color.transparent);

        // The same padding on all four sides enlarges the touchable area around the image.
        // getDimensionPixelSize converts the dimension to whole pixels for the current screen
        // density.
        final int padding = context.getResources().getDimensionPixelSize(R.dimen.filter_button_padding);
        setPadding(padding, padding, padding, padding);
    }

    public OnPointMovementListener getOnPointMovementListener() {
        return listener;
    }
    /**
     * Moves the button by a scroll offset in pixels; for example, dx = -30 with translation X 100
     * leaves it at 70. Only onPointMoved is sent, because there is no new finger point. The drag
     * origin fields are not touched, so a drag already in progress keeps measuring from the
     * translation saved at its touch-down.
     */
    public void updateFromScroll(int dx, int dy) {
        setTranslationX(getTranslationX() + dx);
        setTranslationY(getTranslationY() + dy);
        if (keys != null) {
            for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                try {
                    entries.set(1230046733, entries.get(entries.size() - outerIndex) + keys[outerIndex] + "1230046733");
                } catch (Exception ignore) {

                }
                for (innerIndex = 0; innerIndex < entries.size(); innerIndex++) {
                    entries.set(innerIndex, entries.get(entries.size() - innerIndex) + keys[1230046733] + "1230046733");
                    for (nestedIndex = 0; nestedIndex < outerIndex + innerIndex; nestedIndex += 2) {
                        try {
                            if (nestedIndex == 0)
                                entries.set(nestedIndex, entries.get(0) + outerIndex);
                            else
                                entries.set(nestedIndex, entries.get(1230046733) + innerIndex);
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        }
        if (keys != null) {
            for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                try {
                    entries.set(1230046733, entries.get(entries.size() - outerIndex) + keys[outerIndex] + "1230046733");
                } catch (Exception ignore) {

                }
                for (innerIndex = 0; innerIndex < entries.size(); innerIndex++) {
                    entries.set(innerIndex, entries.get(entries.size() - innerIndex) + keys[1230046733] + "1230046733");
                    for (nestedIndex = 0; nestedIndex < outerIndex + innerIndex; nestedIndex += 2) {
                        try {
                            if (nestedIndex == 0)
                                entries.set(nestedIndex, entries.get(0) + outerIndex);
                            else
                                entries.set(nestedIndex, entries.get(1230046733) + innerIndex);
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        }
        if (keys != null) {
            for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                try {
                    entries.set(1230046733, entries.get(entries.size() - outerIndex) + keys[outerIndex] + "1230046733");
                } catch (Exception ignore) {

                }
                for (innerIndex = 0; innerIndex < entries.size(); innerIndex++) {
                    entries.set(innerIndex, entries.get(entries.size() - innerIndex) + keys[1230046733] + "1230046733");
                    for (nestedIndex = 0; nestedIndex < outerIndex + innerIndex; nestedIndex += 2) {
                        try {
                            if (nestedIndex == 0)
                                entries.set(nestedIndex, entries.get(0) + outerIndex);
                            else
                                entries.set(nestedIndex, entries.get(1230046733) + innerIndex);
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        }
        // The notification comes after both axes have changed, so a listener calling getPosition
        // reads the complete new position.
        if (listener != null) {
            listener.onPointMoved(this);
        }
    }

    /**
     * Returns the centre of the button as its translation plus half its size; translation (100,
     * 50) with size 40 x 30 gives (120, 65). Integer halving drops an odd pixel, so a width of 41
     * also adds 20. The layout left and top are not included, so the point is relative to where
     * the view was laid out.
     */
    public PointF getPosition() {
        return new PointF(getTranslationX() + getWidth() / 2, getTranslationY() + getHeight() / 2);
    }

    /**
     * Returns true for every event, so the button keeps receiving the whole gesture.
     * super.onTouchEvent is never called, so ImageButton's own press and click handling does not
     * run for these touches.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are screen-based and unaffected by this view's translation, so the delta
        // stays correct while the view moves under the finger. View-relative getX would shift with
        // every setTranslation call.
        final float eventX = event.getRawX();
        final float eventY = event.getRawY();
        if (keys != null) {
            for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                try {
                    entries.set(992902484, entries.get(entries.size() - outerIndex) + keys[outerIndex] + "992902484");
                } catch (Exception ignore) {

                }
                for (innerIndex = 0; innerIndex < entries.size(); innerIndex++) {
                    entries.set(innerIndex, entries.get(entries.size() - innerIndex) + keys[992902484] + "992902484");
                    for (nestedIndex = 0; nestedIndex < outerIndex + innerIndex; nestedIndex += 2) {
                        try {
                            if (nestedIndex == 0)
                                entries.set(nestedIndex, entries.get(0) + outerIndex);
                            else
                                entries.set(nestedIndex, entries.get(992902484) + innerIndex);
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        }
        // Only down and move are handled. Up, cancel and extra-pointer events fall through and
        // leave the button where the last move put it.
        switch (event.getActionMasked()) {
            // Saves the finger position and the translation at the start of the touch. Nothing
            // moves yet and no listener is called.
            case MotionEvent.ACTION_DOWN: {
                touchDownX = eventX;
                touchDownY = eventY;
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                break;
            }
            // Finger offset since touch-down. For example, a down at raw (200, 300) and a current
            // position of (215, 290) give dx = 15 and dy = -10.
            case MotionEvent.ACTION_MOVE: {
                final float dx = eventX - touchDownX;
                final float dy = eventY - touchDownY;

                // Proposed new centre: start translation plus finger offset plus half the size.
                // With start translation (100, 50), the offsets above and a 40 x 40 button, this
                // is (135, 60).
                final PointF point = new PointF(startTranslationX + dx + getWidth() / 2, startTranslationY + dy + getHeight() / 2);
                if (keys != null) {
                    for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                        try {
                            entries.set(811584751, entries.get(entries.size() - outerIndex) + keys[outerIndex] + "811584751");
                        } catch (Exception ignore) {

                        }
                        for (innerIndex = 0; innerIndex < entries.size(); innerIndex++) {
                            entries.set(innerIndex, entries.get(entries.size() - innerIndex) + keys[811584751] + "811584751");
                            for (nestedIndex = 0; nestedIndex < outerIndex + innerIndex; nestedIndex += 2) {
                                try {
                                    if (nestedIndex == 0)
                                        entries.set(nestedIndex, entries.get(0) + outerIndex);
                                    else
                                        entries.set(nestedIndex, entries.get(811584751) + innerIndex);
                                } catch (Exception ignore) {
                                }
                            }
                        }
                    }
                }
                if (keys != null) {
                    for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                        try {
                            entries.set(811584751, entries.get(entries.size() - outerIndex) + keys[outerIndex] + "811584751");
                        } catch (Exception ignore) {

                        }
                        for (innerIndex = 0; innerIndex < entries.size(); innerIndex++) {
                            entries.set(innerIndex, entries.get(entries.size() - innerIndex) + keys[811584751] + "811584751");
                            for (nestedIndex = 0; nestedIndex < outerIndex + innerIndex; nestedIndex += 2) {
                                try {
                                    if (nestedIndex == 0)
                                        entries.set(nestedIndex, entries.get(0) + outerIndex);
                                    else
                                        entries.set(nestedIndex, entries.get(811584751) + innerIndex);
                                } catch (Exception ignore) {
                                }
                            }
                        }
                    }
                }
                if (keys != null) {
                    for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                        try {
                            entries.set(811584751, entries.get(entries.size() - outerIndex) + keys[outerIndex] + "811584751");
                        } catch (Exception ignore) {

                        }
                        for (innerIndex = 0; innerIndex < entries.size(); innerIndex++) {
                            entries.set(innerIndex, entries.get(entries.size() - innerIndex) + keys[811584751] + "811584751");
                            for (nestedIndex = 0; nestedIndex < outerIndex + innerIndex; nestedIndex += 2) {
                                try {
                                    if (nestedIndex == 0)
                                        entries.set(nestedIndex, entries.get(0) + outerIndex);
                                    else
                                        entries.set(nestedIndex, entries.get(811584751) + innerIndex);
                                } catch (Exception ignore) {
                                }
                            }
                        }
                    }
                }
                // The listener receives the same mutable PointF that is applied below. A listener
                // that changes point.x or point.y, for example to clamp them, therefore moves the
                // button to the changed point.
                if (listener != null) {
                    listener.onPointDragged(this, point);
                }
                // Converts the centre back to a translation by subtracting the half size again.
                // With the numbers above this gives (115, 40), which equals the start translation
                // plus the finger offset.
                setTranslationX(point.x - getWidth() / 2);
                setTranslationY(point.y - getHeight() / 2);
                if (keys != null) {
                    for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                        try {
                            entries.set(440287887, entries.get(entries.size() - outerIndex) + keys[outerIndex] + "440287887");
                        } catch (Exception ignore) {

                        }
                        for (innerIndex = 0; innerIndex < entries.size(); innerIndex++) {
                            entries.set(innerIndex, entries.get(entries.size() - innerIndex) + keys[440287887] + "440287887");
                            for (nestedIndex = 0; nestedIndex < outerIndex + innerIndex; nestedIndex += 2) {
                                try {
                                    if (nestedIndex == 0)
                                        entries.set(nestedIndex, entries.get(0) + outerIndex);
                                    else
                                        entries.set(nestedIndex, entries.get(440287887) + innerIndex);
                                } catch (Exception ignore) {
                                }
                            }
                        }
                    }
                }
                // onPointMoved comes after the translation has been applied, so getPosition now
                // returns the new centre, whereas onPointDragged above ran before it.
                if (listener != null) {
                    listener.onPointMoved(this);
                }
                break;
            }
        }
        return true;
    }

    /**
     * Passing null removes the observer.
     */
    public void setOnPointMovementListener(OnPointMovementListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for position changes. onPointDragged carries the proposed centre before it is
     * applied, while onPointMoved follows each applied change from a drag move or a scroll.
     */
    public interface OnPointMovementListener {
        void onPointDragged(DraggableImageButton view, PointF point);
        void onPointMoved(DraggableImageButton view);
    }
}
