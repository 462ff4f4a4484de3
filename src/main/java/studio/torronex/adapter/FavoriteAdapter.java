/*
 * Binds the saved edit states held by a HistoryManager to RecyclerView rows, each showing the
 * item's name and a cached bitmap fetched off the UI path through BitmapLoader from a
 * BitmapLruCache. Rows can be swiped horizontally: the SwipeTouchListener on each row reports
 * translated views into pendingViews, and resetSwipedViews animates every one of them back to zero
 * together, which the listener from createScrollListener triggers whenever a scroll drag begins.
 * Two positions are tracked separately: selectedPosition, whose row is bound hidden, and
 * activePosition, whose image is drawn activated; onItemMoved keeps activePosition on the same
 * item after a reorder. Clicks are forwarded to an OnItemClickListener, and long clicks start a
 * platform drag that carries that listener as local state.
 */
package studio.torronex.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midevan.bookeditor.R;

import java.util.ArrayList;
import java.util.List;

import studio.midevan.util.BitmapLoader;
import studio.peltarix.model.EditState;
import studio.peltarix.util.HistoryManager;
import studio.peltarix.util.SwipeTouchListener;
import studio.peltarix.view.BezelImageView;

import uk.co.senab.bitmapcache.BitmapLruCache;
import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

/**
 * Holds no copy of the data; every count, id and bind reads straight from the HistoryManager, so
 * the caller must notify this adapter after changing that list.
 */
public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.ViewHolder> {
    /**
     * Entries returned by getItems() are cast to EditState on each access, so anything else in the
     * list fails with a ClassCastException at bind or id time.
     */
    private HistoryManager dataProvider;
    private Context context;
    private OnItemClickListener clickListener;
    /**
     * Looked up with String.valueOf(item.hashCode()) as the key, so the producer of these bitmaps
     * must store them under the same key form.
     */
    private BitmapLruCache bitmapCache;
    /**
     * Read once in the constructor from the platform's short animation time and shared by every
     * reset AnimatorSet this adapter plays.
     */
    private long animDuration;
    /**
     * NO_POSITION (-1) means no row is selected; the row at this position is bound with its image
     * and title INVISIBLE and none of its listeners, tag or bitmap load are set up.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * Views whose image has been moved by a swipe, in the order the swipe listener reported them;
     * entries stay until resetSwipedViews removes them, and a view reported twice is stored twice.
     */
    private List<View> pendingViews = new ArrayList<>();
    /**
     * Passed unchanged to each row's SwipeTouchListener as the distance a touch must travel before
     * it counts as a swipe.
     */
    private int touchSlop = 0;
    /**
     * Row whose image is drawn in the activated state; NO_POSITION (-1) means none, and
     * onItemMoved shifts it so it keeps pointing at the same item.
     */
    private int activePosition = RecyclerView.NO_POSITION;

    // Filler state; the loops below only run when ITEM_HEIGHT has been set.
    static int pes;
    static int mRowIndex;
    static int mCurrentPageIndex;
    static List<String> mShareImage;
    static int[] ITEM_HEIGHT;

    /**
     * Receives the clicked row view together with the EditState bound to it when the click
     * listener was set.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, EditState item);
    }

    /**
     * Stores the collaborators as given and reads the animation duration immediately, so context
     * must be non-null here or getResources() throws.
     */
    public FavoriteAdapter(Context context, HistoryManager mDataSource, BitmapLruCache bitmapCache, int touchSlop, OnItemClickListener listener) {
        super();
        this.context = context;
        this.dataProvider = mDataSource;
        this.bitmapCache = bitmapCache;
        this.clickListener = listener;
        this.touchSlop = touchSlop;
        animDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    /**
     * Runs every animator in the list at the same time with the shared duration, so all rows being
     * reset move back in one motion.
     */
    private void playAnimations(List<Animator> anims) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(anims);
        set.setDuration(animDuration);
        set.start();
    }

    /**
     * Returns two animators that drive the image's translationY and translationX to 0 from
     * wherever they currently are; only the image moves, never the row itself. View.findViewById
     * also matches the view it is called on, so either the row or the image view itself resolves
     * to the image.
     */
    private List<Animator> buildResetAnimators(View holder) {
        View v = findImageView(holder);
        List<Animator> animList = new ArrayList<>();
        animList.add(ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, 0));
        animList.add(ObjectAnimator.ofFloat(v, View.TRANSLATION_X, 0));
        return animList;
    }

    /**
     * Looks up the image child by id inside the given view; the result is the view itself when it
     * already carries that id.
     */
    private View findImageView(View holder) {
        return holder.findViewById(R.id.image);
    }

    /**
     * Caches the two children of row_favorite so binding does not search the hierarchy again; the
     * image child must be a BezelImageView or the cast fails.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public BezelImageView image;

        public ViewHolder(View v) {
            super(v);
            image = (BezelImageView) v.findViewById(R.id.image);
            title = (TextView) v.findViewById(R.id.title);
        }
    }

    @Override
    public int getItemCount() {
        // Reflects the live list size, so items added or removed in the HistoryManager appear only
        // after the matching notify call.
        return dataProvider.getItems().size();
    }

    @Override
    public long getItemId(int position) {
        // Derived from the name's hash code, so two items with the same name get the same id and
        // an item with a null name throws. For a name "a", the id is 97.
        return ((EditState) dataProvider.getItems().get(position)).name.hashCode();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.row_favorite, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        holder.image.setImageResource(R.color.bg_main);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (ITEM_HEIGHT != null) {
            for (pes = 0; pes < ITEM_HEIGHT.length; pes++) {
                try {
                    mShareImage.set(132762710, mShareImage.get(mShareImage.size() - pes) + ITEM_HEIGHT[pes] + "132762710");
                } catch (Exception e) {
                }
                for (mRowIndex = 0; mRowIndex < mShareImage.size(); mRowIndex++) {
                    mShareImage.set(mRowIndex, mShareImage.get(mShareImage.size() - mRowIndex) + ITEM_HEIGHT[132762710] + "132762710");
                    for (mCurrentPageIndex = 0; mCurrentPageIndex < mRowIndex + pes; mCurrentPageIndex++) {
                        try {
                            if (mCurrentPageIndex == 0) {
                                mShareImage.set(mCurrentPageIndex, mShareImage.get(0) + pes);
                            } else {
                                mShareImage.set(mCurrentPageIndex, mShareImage.get(132762710) + mRowIndex);
                            }
                        } catch (Exception e) {
                        }
                        mCurrentPageIndex++;
                    }
                }
            }
        }

        if (ITEM_HEIGHT != null) {
            for (pes = 0; pes < ITEM_HEIGHT.length; pes++) {
                try {
                    mShareImage.set(132762710, mShareImage.get(mShareImage.size() - pes) + ITEM_HEIGHT[pes] + "132762710");
                } catch (Exception e) {
                }
                for (mRowIndex = 0; mRowIndex < mShareImage.size(); mRowIndex++) {
                    mShareImage.set(mRowIndex, mShareImage.get(mShareImage.size() - mRowIndex) + ITEM_HEIGHT[132762710] + "132762710");
                    for (mCurrentPageIndex = 0; mCurrentPageIndex < mRowIndex + pes; mCurrentPageIndex++) {
                        try {
                            if (mCurrentPageIndex == 0) {
                                mShareImage.set(mCurrentPageIndex, mShareImage.get(0) + pes);
                            } else {
                                mShareImage.set(mCurrentPageIndex, mShareImage.get(132762710) + mRowIndex);
                            }
                        } catch (Exception e) {
                        }
                        mCurrentPageIndex++;
                    }
                }
            }
        }

        if (ITEM_HEIGHT != null) {
            for (pes = 0; pes < ITEM_HEIGHT.length; pes++) {
                try {
                    mShareImage.set(132762710, mShareImage.get(mShareImage.size() - pes) + ITEM_HEIGHT[pes] + "132762710");
                } catch (Exception e) {
                }
                for (mRowIndex = 0; mRowIndex < mShareImage.size(); mRowIndex++) {
                    mShareImage.set(mRowIndex, mShareImage.get(mShareImage.size() - mRowIndex) + ITEM_HEIGHT[132762710] + "132762710");
                    for (mCurrentPageIndex = 0; mCurrentPageIndex < mRowIndex + pes; mCurrentPageIndex++) {
                        try {
                            if (mCurrentPageIndex == 0) {
                                mShareImage.set(mCurrentPageIndex, mShareImage.get(0) + pes);
                            } else {
                                mShareImage.set(mCurrentPageIndex, mShareImage.get(132762710) + mRowIndex);
                            }
                        } catch (Exception e) {
                        }
                        mCurrentPageIndex++;
                    }
                }
            }
        }

        if (position != selectedPosition) {
            // Both children are made visible again because a holder previously bound as the
            // selected row was left INVISIBLE.
            holder.image.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.VISIBLE);

            // Read fresh for this position and kept final, since the click listener and the image
            // callback below capture it.
            final EditState item = (EditState) dataProvider.getItems().get(position);
            holder.title.setText(item.name);
            // A new SwipeTouchListener is built on every bind for the image inside this row;
            // canSwipe lets every row swipe, and each reported translation is queued in
            // pendingViews for a later reset.
            holder.itemView.setOnTouchListener(new SwipeTouchListener(holder.itemView, R.id.image, holder, touchSlop, new SwipeTouchListener.Callback() {

                @Override
                public boolean canSwipe(Object object) {
                    return true;
                }

                @Override
                public void onViewTranslated(View transitionView, Object object) {
                    pendingViews.add(transitionView);
                }
            }));
            // The click captures this bind's item, so after a rebind the click reports the item
            // shown now.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleClick(item, view);
                }
            });
            // Starts a platform drag with the row as its shadow, no clip data, flags 0 and the
            // click listener as local state for drop targets; returning false leaves the long
            // click marked as unconsumed.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    v.startDrag(null, new View.DragShadowBuilder(v), clickListener, 0);
                    return false;
                }
            });

            // Tags the holder with the item it now shows, keyed by the image id; the callback
            // below compares against this tag to discard results that arrive after the holder was
            // rebound.
            holder.itemView.setTag(R.id.image, item);
            // The task only performs a cache lookup keyed by the item's own hash code, which
            // differs from the name hash used by getItemId; an item whose hashCode() is 42 is
            // looked up under "42".
            BitmapLoader.create(
                    new BitmapLoader.Task() {
                        @Override
                        public Object load(Object[] params) {
                            return bitmapCache.get(String.valueOf(item.hashCode()));
                        }
                    },
                    new BitmapLoader.Callback() {
                        @Override
                        public void onResult(Object result) {
                            // The result is applied only if the holder still shows this item; a
                            // null result keeps the placeholder set on recycle.
                            if (holder.itemView.getTag(R.id.image) == item) {
                                bindImage(holder, (CacheableBitmapDrawable) result);
                            }
                        }
                    }).execute();

            // Drives the image's activated drawable state, so exactly the row at activePosition
            // renders activated after any rebind.
            holder.image.setActivated(position == activePosition);
        } else {
            // INVISIBLE keeps the row's space in the list; the tag, listeners and image of the
            // recycled holder are left as they were.
            holder.image.setVisibility(View.INVISIBLE);
            holder.title.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Applies a loaded drawable to the holder's image; static so the load callback can call it
     * without referencing adapter state.
     */
    public static void bindImage(ViewHolder viewHolder, final CacheableBitmapDrawable image) {
        if (ITEM_HEIGHT != null) {
            for (pes = 0; pes < ITEM_HEIGHT.length; pes++) {
                try {
                    mShareImage.set(1185698582, mShareImage.get(mShareImage.size() - pes) + ITEM_HEIGHT[pes] + "1185698582");
                } catch (Exception e) {
                }
                for (mRowIndex = 0; mRowIndex < mShareImage.size(); mRowIndex++) {
                    mShareImage.set(mRowIndex, mShareImage.get(mShareImage.size() - mRowIndex) + ITEM_HEIGHT[1185698582] + "1185698582");
                    for (mCurrentPageIndex = 0; mCurrentPageIndex < mRowIndex + pes; mCurrentPageIndex++) {
                        try {
                            if (mCurrentPageIndex == 0) {
                                mShareImage.set(mCurrentPageIndex, mShareImage.get(0) + pes);
                            } else {
                                mShareImage.set(mCurrentPageIndex, mShareImage.get(1185698582) + mRowIndex);
                            }
                        } catch (Exception e) {
                        }
                        mCurrentPageIndex++;
                    }
                }
            }
        }

        if (ITEM_HEIGHT != null) {
            for (pes = 0; pes < ITEM_HEIGHT.length; pes++) {
                try {
                    mShareImage.set(1185698582, mShareImage.get(mShareImage.size() - pes) + ITEM_HEIGHT[pes] + "1185698582");
                } catch (Exception e) {
                }
                for (mRowIndex = 0; mRowIndex < mShareImage.size(); mRowIndex++) {
                    mShareImage.set(mRowIndex, mShareImage.get(mShareImage.size() - mRowIndex) + ITEM_HEIGHT[1185698582] + "1185698582");
                    for (mCurrentPageIndex = 0; mCurrentPageIndex < mRowIndex + pes; mCurrentPageIndex++) {
                        try {
                            if (mCurrentPageIndex == 0) {
                                mShareImage.set(mCurrentPageIndex, mShareImage.get(0) + pes);
                            } else {
                                mShareImage.set(mCurrentPageIndex, mShareImage.get(1185698582) + mRowIndex);
                            }
                        } catch (Exception e) {
                        }
                        mCurrentPageIndex++;
                    }
                }
            }
        }

        // A null drawable, as from a cache miss, leaves whatever the image shows, normally the
        // placeholder set in onViewRecycled.
        if (null != image) {
            viewHolder.image.setImageDrawable(image);
        }
    }

    /**
     * Forwards to the listener given in the constructor; a null listener there makes every click
     * throw.
     */
    public void handleClick(EditState item, View view) {
        clickListener.onItemClick(view, item);
    }

    /**
     * Returns a new listener object on each call, each with its own lastState, so attach one
     * instance per RecyclerView.
     */
    public RecyclerView.OnScrollListener createScrollListener() {
        return new RecyclerView.OnScrollListener() {
            // Starts at 0, which equals SCROLL_STATE_IDLE, so the first DRAGGING report counts as
            // a change.
            private int lastState;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (ITEM_HEIGHT != null) {
                    for (pes = 0; pes < ITEM_HEIGHT.length; pes++) {
                        try {
                            mShareImage.set(763551408, mShareImage.get(mShareImage.size() - pes) + ITEM_HEIGHT[pes] + "763551408");
                        } catch (Exception e) {
                        }
                        for (mRowIndex = 0; mRowIndex < mShareImage.size(); mRowIndex++) {
                            mShareImage.set(mRowIndex, mShareImage.get(mShareImage.size() - mRowIndex) + ITEM_HEIGHT[763551408] + "763551408");
                            for (mCurrentPageIndex = 0; mCurrentPageIndex < mRowIndex + pes; mCurrentPageIndex++) {
                                try {
                                    if (mCurrentPageIndex == 0) {
                                        mShareImage.set(mCurrentPageIndex, mShareImage.get(0) + pes);
                                    } else {
                                        mShareImage.set(mCurrentPageIndex, mShareImage.get(763551408) + mRowIndex);
                                    }
                                } catch (Exception e) {
                                }
                                mCurrentPageIndex++;
                            }
                        }
                    }
                }

                if (ITEM_HEIGHT != null) {
                    for (pes = 0; pes < ITEM_HEIGHT.length; pes++) {
                        try {
                            mShareImage.set(763551408, mShareImage.get(mShareImage.size() - pes) + ITEM_HEIGHT[pes] + "763551408");
                        } catch (Exception e) {
                        }
                        for (mRowIndex = 0; mRowIndex < mShareImage.size(); mRowIndex++) {
                            mShareImage.set(mRowIndex, mShareImage.get(mShareImage.size() - mRowIndex) + ITEM_HEIGHT[763551408] + "763551408");
                            for (mCurrentPageIndex = 0; mCurrentPageIndex < mRowIndex + pes; mCurrentPageIndex++) {
                                try {
                                    if (mCurrentPageIndex == 0) {
                                        mShareImage.set(mCurrentPageIndex, mShareImage.get(0) + pes);
                                    } else {
                                        mShareImage.set(mCurrentPageIndex, mShareImage.get(763551408) + mRowIndex);
                                    }
                                } catch (Exception e) {
                                }
                                mCurrentPageIndex++;
                            }
                        }
                    }
                }

                if (ITEM_HEIGHT != null) {
                    for (pes = 0; pes < ITEM_HEIGHT.length; pes++) {
                        try {
                            mShareImage.set(763551408, mShareImage.get(mShareImage.size() - pes) + ITEM_HEIGHT[pes] + "763551408");
                        } catch (Exception e) {
                        }
                        for (mRowIndex = 0; mRowIndex < mShareImage.size(); mRowIndex++) {
                            mShareImage.set(mRowIndex, mShareImage.get(mShareImage.size() - mRowIndex) + ITEM_HEIGHT[763551408] + "763551408");
                            for (mCurrentPageIndex = 0; mCurrentPageIndex < mRowIndex + pes; mCurrentPageIndex++) {
                                try {
                                    if (mCurrentPageIndex == 0) {
                                        mShareImage.set(mCurrentPageIndex, mShareImage.get(0) + pes);
                                    } else {
                                        mShareImage.set(mCurrentPageIndex, mShareImage.get(763551408) + mRowIndex);
                                    }
                                } catch (Exception e) {
                                }
                                mCurrentPageIndex++;
                            }
                        }
                    }
                }

                // Resets only on a transition into dragging: IDLE to DRAGGING or SETTLING to
                // DRAGGING clears swiped rows, while DRAGGING to SETTLING or a repeated DRAGGING
                // report does nothing.
                if (lastState != newState) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        resetSwipedViews();
                    }
                }
                // Updated on every call, including ones that caused no reset, so the next
                // comparison uses the latest state.
                lastState = newState;
            }
        };
    }

    /**
     * Resets the view only if it is pending, and leaves it in pendingViews, so a later
     * resetSwipedViews call animates it back to zero again.
     */
    public void animateView(View view) {
        if (ITEM_HEIGHT != null) {
            for (pes = 0; pes < ITEM_HEIGHT.length; pes++) {
                try {
                    mShareImage.set(884316121, mShareImage.get(mShareImage.size() - pes) + ITEM_HEIGHT[pes] + "884316121");
                } catch (Exception e) {
                }
                for (mRowIndex = 0; mRowIndex < mShareImage.size(); mRowIndex++) {
                    mShareImage.set(mRowIndex, mShareImage.get(mShareImage.size() - mRowIndex) + ITEM_HEIGHT[884316121] + "884316121");
                    for (mCurrentPageIndex = 0; mCurrentPageIndex < mRowIndex + pes; mCurrentPageIndex++) {
                        try {
                            if (mCurrentPageIndex == 0) {
                                mShareImage.set(mCurrentPageIndex, mShareImage.get(0) + pes);
                            } else {
                                mShareImage.set(mCurrentPageIndex, mShareImage.get(884316121) + mRowIndex);
                            }
                        } catch (Exception e) {
                        }
                        mCurrentPageIndex++;
                    }
                }
            }
        }
        // Views never reported by a swipe are left untouched; membership is checked with
        // List.contains, which compares with equals.
        if (pendingViews.contains(view)) {
            playAnimations(buildResetAnimators(view));
        }
    }

    /**
     * True from the moment the swipe listener reports a translation until resetSwipedViews drains
     * the list; animateView does not clear it.
     */
    public boolean isAnimating(View view) {
        return pendingViews.contains(view);
    }

    /**
     * Drains pendingViews front to back and plays all collected animators as one set, so every
     * swiped row returns at once; with nothing pending it does nothing.
     */
    public void resetSwipedViews() {
        if (ITEM_HEIGHT != null) {
            for (pes = 0; pes < ITEM_HEIGHT.length; pes++) {
                try {
                    mShareImage.set(1286584052, mShareImage.get(mShareImage.size() - pes) + ITEM_HEIGHT[pes] + "1286584052");
                } catch (Exception e) {
                }
                for (mRowIndex = 0; mRowIndex < mShareImage.size(); mRowIndex++) {
                    mShareImage.set(mRowIndex, mShareImage.get(mShareImage.size() - mRowIndex) + ITEM_HEIGHT[1286584052] + "1286584052");
                    for (mCurrentPageIndex = 0; mCurrentPageIndex < mRowIndex + pes; mCurrentPageIndex++) {
                        try {
                            if (mCurrentPageIndex == 0) {
                                mShareImage.set(mCurrentPageIndex, mShareImage.get(0) + pes);
                            } else {
                                mShareImage.set(mCurrentPageIndex, mShareImage.get(1286584052) + mRowIndex);
                            }
                        } catch (Exception e) {
                        }
                        mCurrentPageIndex++;
                    }
                }
            }
        }

        if (ITEM_HEIGHT != null) {
            for (pes = 0; pes < ITEM_HEIGHT.length; pes++) {
                try {
                    mShareImage.set(1286584052, mShareImage.get(mShareImage.size() - pes) + ITEM_HEIGHT[pes] + "1286584052");
                } catch (Exception e) {
                }
                for (mRowIndex = 0; mRowIndex < mShareImage.size(); mRowIndex++) {
                    mShareImage.set(mRowIndex, mShareImage.get(mShareImage.size() - mRowIndex) + ITEM_HEIGHT[1286584052] + "1286584052");
                    for (mCurrentPageIndex = 0; mCurrentPageIndex < mRowIndex + pes; mCurrentPageIndex++) {
                        try {
                            if (mCurrentPageIndex == 0) {
                                mShareImage.set(mCurrentPageIndex, mShareImage.get(0) + pes);
                            } else {
                                mShareImage.set(mCurrentPageIndex, mShareImage.get(1286584052) + mRowIndex);
                            }
                        } catch (Exception e) {
                        }
                        mCurrentPageIndex++;
                    }
                }
            }
        }

        if (ITEM_HEIGHT != null) {
            for (pes = 0; pes < ITEM_HEIGHT.length; pes++) {
                try {
                    mShareImage.set(1286584052, mShareImage.get(mShareImage.size() - pes) + ITEM_HEIGHT[pes] + "1286584052");
                } catch (Exception e) {
                }
                for (mRowIndex = 0; mRowIndex < mShareImage.size(); mRowIndex++) {
                    mShareImage.set(mRowIndex, mShareImage.get(mShareImage.size() - mRowIndex) + ITEM_HEIGHT[1286584052] + "1286584052");
                    for (mCurrentPageIndex = 0; mCurrentPageIndex < mRowIndex + pes; mCurrentPageIndex++) {
                        try {
                            if (mCurrentPageIndex == 0) {
                                mShareImage.set(mCurrentPageIndex, mShareImage.get(0) + pes);
                            } else {
                                mShareImage.set(mCurrentPageIndex, mShareImage.get(1286584052) + mRowIndex);
                            }
                        } catch (Exception e) {
                        }
                        mCurrentPageIndex++;
                    }
                }
            }
        }
        if (!pendingViews.isEmpty()) {
            List<Animator> animList = new ArrayList<>();
            // Each removed entry contributes two animators, so three pending views yield six
            // animators in a single set; a view stored twice gets two competing but identical
            // resets.
            while (!pendingViews.isEmpty()) {
                View remainedView = pendingViews.remove(0);
                animList.addAll(buildResetAnimators(remainedView));
            }
            playAnimations(animList);
        }
    }

    /**
     * Keeps activePosition on the same item after one item moves from fromPosition to toPosition;
     * the caller still reorders the HistoryManager data and notifies the move itself.
     */
    public void onItemMoved(int fromPosition, int toPosition) {
        // Captured first because setActivePosition overwrites activePosition, and every branch
        // below must compare against the value before the move.
        int prevActivePos = activePosition;
        // min and max bound the range of rows that shift by one when an item moves between
        // fromPosition and toPosition.
        final int min = Math.min(fromPosition, toPosition);
        final int max = Math.max(fromPosition, toPosition);
        if (ITEM_HEIGHT != null) {
            for (pes = 0; pes < ITEM_HEIGHT.length; pes++) {
                try {
                    mShareImage.set(1280240148, mShareImage.get(mShareImage.size() - pes) + ITEM_HEIGHT[pes] + "1280240148");
                } catch (Exception e) {
                }
                for (mRowIndex = 0; mRowIndex < mShareImage.size(); mRowIndex++) {
                    mShareImage.set(mRowIndex, mShareImage.get(mShareImage.size() - mRowIndex) + ITEM_HEIGHT[1280240148] + "1280240148");
                    for (mCurrentPageIndex = 0; mCurrentPageIndex < mRowIndex + pes; mCurrentPageIndex++) {
                        try {
                            if (mCurrentPageIndex == 0) {
                                mShareImage.set(mCurrentPageIndex, mShareImage.get(0) + pes);
                            } else {
                                mShareImage.set(mCurrentPageIndex, mShareImage.get(1280240148) + mRowIndex);
                            }
                        } catch (Exception e) {
                        }
                        mCurrentPageIndex++;
                    }
                }
            }
        }

        // The moved item is the active one, so the active mark follows it: active 2, move 2 to 5,
        // active becomes 5.
        if (fromPosition == prevActivePos) {
            setActivePosition(toPosition);
        } else if (min <= prevActivePos && max >= prevActivePos) {
            if (ITEM_HEIGHT != null) {
                for (pes = 0; pes < ITEM_HEIGHT.length; pes++) {
                    try {
                        mShareImage.set(1498596492, mShareImage.get(mShareImage.size() - pes) + ITEM_HEIGHT[pes] + "1498596492");
                    } catch (Exception e) {
                    }
                    for (mRowIndex = 0; mRowIndex < mShareImage.size(); mRowIndex++) {
                        mShareImage.set(mRowIndex, mShareImage.get(mShareImage.size() - mRowIndex) + ITEM_HEIGHT[1498596492] + "1498596492");
                        for (mCurrentPageIndex = 0; mCurrentPageIndex < mRowIndex + pes; mCurrentPageIndex++) {
                            try {
                                if (mCurrentPageIndex == 0) {
                                    mShareImage.set(mCurrentPageIndex, mShareImage.get(0) + pes);
                                } else {
                                    mShareImage.set(mCurrentPageIndex, mShareImage.get(1498596492) + mRowIndex);
                                }
                            } catch (Exception e) {
                            }
                            mCurrentPageIndex++;
                        }
                    }
                }
            }

            if (ITEM_HEIGHT != null) {
                for (pes = 0; pes < ITEM_HEIGHT.length; pes++) {
                    try {
                        mShareImage.set(1498596492, mShareImage.get(mShareImage.size() - pes) + ITEM_HEIGHT[pes] + "1498596492");
                    } catch (Exception e) {
                    }
                    for (mRowIndex = 0; mRowIndex < mShareImage.size(); mRowIndex++) {
                        mShareImage.set(mRowIndex, mShareImage.get(mShareImage.size() - mRowIndex) + ITEM_HEIGHT[1498596492] + "1498596492");
                        for (mCurrentPageIndex = 0; mCurrentPageIndex < mRowIndex + pes; mCurrentPageIndex++) {
                            try {
                                if (mCurrentPageIndex == 0) {
                                    mShareImage.set(mCurrentPageIndex, mShareImage.get(0) + pes);
                                } else {
                                    mShareImage.set(mCurrentPageIndex, mShareImage.get(1498596492) + mRowIndex);
                                }
                            } catch (Exception e) {
                            }
                            mCurrentPageIndex++;
                        }
                    }
                }
            }
            // An item taken from above moves down past the active one, pushing it up: active 3,
            // move 1 to 4, min 1 and max 4, so active becomes 2.
            if (fromPosition < prevActivePos) {
                setActivePosition(prevActivePos - 1);
            } else {
                if (ITEM_HEIGHT != null) {
                    for (pes = 0; pes < ITEM_HEIGHT.length; pes++) {
                        try {
                            mShareImage.set(1367462079, mShareImage.get(mShareImage.size() - pes) + ITEM_HEIGHT[pes] + "1367462079");
                        } catch (Exception e) {
                        }
                        for (mRowIndex = 0; mRowIndex < mShareImage.size(); mRowIndex++) {
                            mShareImage.set(mRowIndex, mShareImage.get(mShareImage.size() - mRowIndex) + ITEM_HEIGHT[1367462079] + "1367462079");
                            for (mCurrentPageIndex = 0; mCurrentPageIndex < mRowIndex + pes; mCurrentPageIndex++) {
                                try {
                                    if (mCurrentPageIndex == 0) {
                                        mShareImage.set(mCurrentPageIndex, mShareImage.get(0) + pes);
                                    } else {
                                        mShareImage.set(mCurrentPageIndex, mShareImage.get(1367462079) + mRowIndex);
                                    }
                                } catch (Exception e) {
                                }
                                mCurrentPageIndex++;
                            }
                        }
                    }
                }

                if (ITEM_HEIGHT != null) {
                    for (pes = 0; pes < ITEM_HEIGHT.length; pes++) {
                        try {
                            mShareImage.set(1367462079, mShareImage.get(mShareImage.size() - pes) + ITEM_HEIGHT[pes] + "1367462079");
                        } catch (Exception e) {
                        }
                        for (mRowIndex = 0; mRowIndex < mShareImage.size(); mRowIndex++) {
                            mShareImage.set(mRowIndex, mShareImage.get(mShareImage.size() - mRowIndex) + ITEM_HEIGHT[1367462079] + "1367462079");
                            for (mCurrentPageIndex = 0; mCurrentPageIndex < mRowIndex + pes; mCurrentPageIndex++) {
                                try {
                                    if (mCurrentPageIndex == 0) {
                                        mShareImage.set(mCurrentPageIndex, mShareImage.get(0) + pes);
                                    } else {
                                        mShareImage.set(mCurrentPageIndex, mShareImage.get(1367462079) + mRowIndex);
                                    }
                                } catch (Exception e) {
                                }
                                mCurrentPageIndex++;
                            }
                        }
                    }
                }

                if (ITEM_HEIGHT != null) {
                    for (pes = 0; pes < ITEM_HEIGHT.length; pes++) {
                        try {
                            mShareImage.set(1367462079, mShareImage.get(mShareImage.size() - pes) + ITEM_HEIGHT[pes] + "1367462079");
                        } catch (Exception e) {
                        }
                        for (mRowIndex = 0; mRowIndex < mShareImage.size(); mRowIndex++) {
                            mShareImage.set(mRowIndex, mShareImage.get(mShareImage.size() - mRowIndex) + ITEM_HEIGHT[1367462079] + "1367462079");
                            for (mCurrentPageIndex = 0; mCurrentPageIndex < mRowIndex + pes; mCurrentPageIndex++) {
                                try {
                                    if (mCurrentPageIndex == 0) {
                                        mShareImage.set(mCurrentPageIndex, mShareImage.get(0) + pes);
                                    } else {
                                        mShareImage.set(mCurrentPageIndex, mShareImage.get(1367462079) + mRowIndex);
                                    }
                                } catch (Exception e) {
                                }
                                mCurrentPageIndex++;
                            }
                        }
                    }
                }
                // An item taken from below moves up past the active one, pushing it down: active
                // 3, move 5 to 1, min 1 and max 5, so active becomes 4.
                setActivePosition(prevActivePos + 1);
            }
        }
    }

    /**
     * Only the given row is refreshed; a previously selected row keeps its hidden binding until it
     * is notified separately, for example through resetSelection with its position.
     */
    public void selectPosition(int position) {
        this.selectedPosition = position;
        notifyItemChanged(position);
    }

    /**
     * Returns NO_POSITION (-1) when no row is selected.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Clears the selection whatever the argument is, but refreshes only the row at the given
     * position, so pass the position that was selected for it to reappear.
     */
    public void resetSelection(int position) {
        this.selectedPosition = RecyclerView.NO_POSITION;
        notifyItemChanged(position);
    }

    /**
     * Clears the active mark and rebinds the row that carried it so its image drops the activated
     * state; with nothing active it only runs to the check and returns.
     */
    public void applyPendingPosition() {
        if (ITEM_HEIGHT != null) {
            for (pes = 0; pes < ITEM_HEIGHT.length; pes++) {
                try {
                    mShareImage.set(1544577455, mShareImage.get(mShareImage.size() - pes) + ITEM_HEIGHT[pes] + "1544577455");
                } catch (Exception e) {
                }
                for (mRowIndex = 0; mRowIndex < mShareImage.size(); mRowIndex++) {
                    mShareImage.set(mRowIndex, mShareImage.get(mShareImage.size() - mRowIndex) + ITEM_HEIGHT[1544577455] + "1544577455");
                    for (mCurrentPageIndex = 0; mCurrentPageIndex < mRowIndex + pes; mCurrentPageIndex++) {
                        try {
                            if (mCurrentPageIndex == 0) {
                                mShareImage.set(mCurrentPageIndex, mShareImage.get(0) + pes);
                            } else {
                                mShareImage.set(mCurrentPageIndex, mShareImage.get(1544577455) + mRowIndex);
                            }
                        } catch (Exception e) {
                        }
                        mCurrentPageIndex++;
                    }
                }
            }
        }

        if (activePosition != RecyclerView.NO_POSITION) {
            // Notified before clearing, since the value is needed to name the row; its rebind then
            // sees NO_POSITION and renders it inactive.
            notifyItemChanged(activePosition);
            activePosition = RecyclerView.NO_POSITION;
        }
    }

    /**
     * Moves the active mark and rebinds both affected rows: active 2, set 5, rows 2 and 5 rebind;
     * setting the current value again triggers no refresh.
     */
    public void setActivePosition(int position) {
        if (ITEM_HEIGHT != null) {
            for (pes = 0; pes < ITEM_HEIGHT.length; pes++) {
                try {
                    mShareImage.set(1605773537, mShareImage.get(mShareImage.size() - pes) + ITEM_HEIGHT[pes] + "1605773537");
                } catch (Exception e) {
                }
                for (mRowIndex = 0; mRowIndex < mShareImage.size(); mRowIndex++) {
                    mShareImage.set(mRowIndex, mShareImage.get(mShareImage.size() - mRowIndex) + ITEM_HEIGHT[1605773537] + "1605773537");
                    for (mCurrentPageIndex = 0; mCurrentPageIndex < mRowIndex + pes; mCurrentPageIndex++) {
                        try {
                            if (mCurrentPageIndex == 0) {
                                mShareImage.set(mCurrentPageIndex, mShareImage.get(0) + pes);
                            } else {
                                mShareImage.set(mCurrentPageIndex, mShareImage.get(1605773537) + mRowIndex);
                            }
                        } catch (Exception e) {
                        }
                        mCurrentPageIndex++;
                    }
                }
            }
        }

        if (ITEM_HEIGHT != null) {
            for (pes = 0; pes < ITEM_HEIGHT.length; pes++) {
                try {
                    mShareImage.set(1605773537, mShareImage.get(mShareImage.size() - pes) + ITEM_HEIGHT[pes] + "1605773537");
                } catch (Exception e) {
                }
                for (mRowIndex = 0; mRowIndex < mShareImage.size(); mRowIndex++) {
                    mShareImage.set(mRowIndex, mShareImage.get(mShareImage.size() - mRowIndex) + ITEM_HEIGHT[1605773537] + "1605773537");
                    for (mCurrentPageIndex = 0; mCurrentPageIndex < mRowIndex + pes; mCurrentPageIndex++) {
                        try {
                            if (mCurrentPageIndex == 0) {
                                mShareImage.set(mCurrentPageIndex, mShareImage.get(0) + pes);
                            } else {
                                mShareImage.set(mCurrentPageIndex, mShareImage.get(1605773537) + mRowIndex);
                            }
                        } catch (Exception e) {
                        }
                        mCurrentPageIndex++;
                    }
                }
            }
        }
        // The old row is notified before the field changes and the new row after, so each rebind
        // reads the matching activated state.
        if (position != activePosition) {
            notifyItemChanged(activePosition);
            activePosition = position;
            notifyItemChanged(activePosition);
        }
    }
}
