/*
 * Keeps its own scrollX and places every child again on each layout pass instead of scrolling the
 * canvas: drags and flings change scrollX and request a layout, and onLayout places each adapter
 * view at its running x minus scrollX. Flings are animated by a Scroller that onLayout polls,
 * posting another layout until it finishes. Data changes set dataChanged so the next layout asks
 * the adapter for every view again, offering the current child at that index for reuse. Child
 * index and adapter position are the same, since every item is kept as a child.
 */
package cylerel.common;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its adapter's views out in one row and scrolls sideways. A tap on an item reports
 * it both to the item click listener and to the item selected listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private int scrollX = 0;
    /**
     * Unbounded until the first layout works out the content width.
     */
    private int maxScrollX = Integer.MAX_VALUE;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Forces the next layout to fetch views again even when the item count hasn't changed.
     */
    private boolean dataChanged = false;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching stops a fling; returning true makes the detector keep delivering the
                // gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which scrolls the row forward.
                scrollBy((int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated for the same reason; the fling stays within
                // 0..maxScrollX and only starts the animation, which onLayout carries on.
                scroller.fling(scrollX, 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Only x is tested, since children fill the row; a tap past the last item hits
                    // nothing but is still consumed.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        tapItem(i);
                        return true;
                    }
                }
                return true;
            }
        });
    }

    /** Reports the item at the child index to the click and selection listeners. */
    private void tapItem(int index) {
        View child = getChildAt(index);
        // The child index is used as the adapter position.
        long id = adapter.getItemId(index);
        performItemClick(child, index, id);
        if (getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, child, index, id);
        }
    }

    private void scrollBy(int dx) {
        // Clamped to 0..maxScrollX, e.g. scrollX 900 with maxScrollX 920 and dx 50 ends at 920.
        scrollX = Math.max(0, Math.min(maxScrollX, scrollX + dx));
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // The old adapter stops notifying this view.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Old views are dropped so the new adapter isn't handed another adapter's views to reuse.
        removeAllViewsInLayout();
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls the item at position into view; no listener is told. */
    @Override
    public void setSelection(int position) {
        // Only items already laid out can be reached, as positions are child indices.
        if (position >= 0 && position < getChildCount()) {
            View child = getChildAt(position);
            // A child cut off on the left scrolls back by its left edge (left -50 gives
            // scrollBy(-50)); one cut off on the right scrolls by its overflow (right 1200 in a
            // 1080 px view gives 120); a fully visible one gives 0.
            scrollBy(child.getLeft() < 0 ? child.getLeft() : Math.max(0, child.getRight() - getWidth()));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With an exact height the spec is used; otherwise the first item, created afresh, sets
        // the row's height.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
            View first = adapter.getView(0, null, this);
            first.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            height = first.getMeasuredHeight();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                // A 120 px item under AT_MOST 100 gives 100.
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    /** Every item is laid out (the lists are short), side by side from the scroll position. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // While a fling runs, each pass takes the Scroller's current x.
        if (scroller.computeScrollOffset()) {
            scrollX = scroller.getCurrX();
        }
        int count = adapter.getCount();
        if (dataChanged || getChildCount() != count) {
            for (int i = 0; i < count; i++) {
                // The current child at the same index is offered to the adapter for reuse.
                View old = i < getChildCount() ? getChildAt(i) : null;
                View child = adapter.getView(i, old, this);
                // A different view replaces the old one at the same index, with WRAP_CONTENT width
                // and MATCH_PARENT height when it brings no layout params.
                if (child != old) {
                    if (old != null) {
                        removeViewInLayout(old);
                    }
                    LayoutParams params = child.getLayoutParams();
                    if (params == null) {
                        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                    }
                    addViewInLayout(child, i, params, true);
                }
            }
            // Trims children left over after the adapter shrank.
            while (getChildCount() > count) {
                removeViewInLayout(getChildAt(getChildCount() - 1));
            }
            dataChanged = false;
        }
        int height = bottom - top;
        int x = -scrollX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width is unconstrained, height is capped at the list's height, and each child sits
            // at the top.
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Content width minus the view's width: 10 items of 200 px in a 1080 px view give 2000 -
        // 1080 = 920; content narrower than the view gives 0.
        maxScrollX = Math.max(0, x + scrollX - (right - left));
        if (!scroller.isFinished()) {
            // Posting asks for the next layout after this pass ends, so the fling advances frame
            // by frame until the Scroller finishes.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The non-short-circuit | hands every event to both the gesture detector and the children,
        // whatever the detector returns.
        return gestureDetector.onTouchEvent(ev) | super.dispatchTouchEvent(ev);
    }
}
