/*
 * Shows a horizontal strip of six colour-filter entries and reports the picked one as an int. Each
 * entry's list position is its COLOR_* value, so the adapter's highlight index, the colorFilter
 * field and the value sent to the listener are all the same number. Selecting an entry updates all
 * three. setColorFilter updates the field and highlight without calling the listener. The adapter
 * redraws the strip only when its highlight index actually changes.
 */
package cylerel.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cylerel.common.HorizontalListView;

import com.midevan.bookeditor.R;

import java.util.ArrayList;
import java.util.List;

public class CameraColorView extends HorizontalListView {

    /**
     * These values equal the positions of the labels added in setupList; the code uses the
     * position itself as the colour, so the two orders must stay in step.
     */
    public static final int COLOR_NONE = 0;
    public static final int COLOR_RED = 1;
    public static final int COLOR_GREEN = 2;
    public static final int COLOR_BLUE = 3;
    public static final int COLOR_YELLOW = 4;
    public static final int COLOR_ORANGE = 5;

    private OnColorChangeListener colorChangeListener;
    /**
     * Starts at NONE, matching the adapter's initial highlight index of 0.
     */
    private int colorFilter = COLOR_NONE;

    public CameraColorView (Context context) {
        super (context, null);
        setupList ();
    }

    public CameraColorView (Context context, AttributeSet attrs) {
        super (context, attrs);
        setupList ();
    }

    private void setupList () {
        // Order defines the colour values: "BLUE" is added fourth, so it sits at position 3, which
        // equals COLOR_BLUE.
        List<String> items = new ArrayList<String> ();
        items.add ("NONE");
        items.add ("RED");
        items.add ("GREEN");
        items.add ("BLUE");
        items.add ("YELLOW");
        items.add ("ORANGE");

        final ColorAdapter adapter = new ColorAdapter (getContext (), R.layout.color_item, items);

        setAdapter (adapter);

        setOnItemClickListener (new OnItemClickListener () {
            @Override
            public void onItemClick (AdapterView arg0, View arg1, int arg2,
                                     long arg3) {
                // A click only moves the highlight; colorFilter and the listener change only in
                // onItemSelected.
                adapter.setSelectedIndex (arg2);
			}
		});

        setOnItemSelectedListener (new OnItemSelectedListener () {
			@Override
			public void onItemSelected (AdapterView<?> parent, View view,
                                        int position, long id) {
                adapter.setSelectedIndex (position);
                // The position is stored directly as the colour, for example position 5 gives
                // COLOR_ORANGE.
                colorFilter = position;
				// The listener is optional and is called on every selection, with no check for the
				// same colour being picked again.
				if ( colorChangeListener != null )
                    colorChangeListener.onColorChanged (colorFilter);
			}

			@Override
			public void onNothingSelected (AdapterView<?> parent) {
			}
		});
    }

    public int getColorFilter () {
        return colorFilter;
    }

    /**
     * Does not call the listener. The cast relies on setupList having installed a ColorAdapter.
     */
    public void setColorFilter (int colorFilter) {
        this.colorFilter = colorFilter;

        ColorAdapter adapter = (ColorAdapter)getAdapter ();
        adapter.setSelectedIndex (colorFilter);
    }

    public void setOnValueChangeListener (OnColorChangeListener listener) {
        colorChangeListener = listener;
    }

    public interface OnColorChangeListener {
        void onColorChanged (int color);
    }

    class ColorAdapter extends ArrayAdapter<String> {
        /**
         * Index of the highlighted row; 0 highlights NONE before anything is picked.
         */
        private int selectedIndex = 0;

        public ColorAdapter (Context context, int textViewResourceId) {
            super (context, textViewResourceId);
		}

        public ColorAdapter (Context context, int resource,
                             List<String> objects) {
            super (context, resource, objects);
		}

        int getSelectedIndex () {
            return selectedIndex;
        }

        void setSelectedIndex (int index) {
            // Skipping equal indexes avoids a redraw of every row when nothing changed.
            if ( index != selectedIndex ) {
                selectedIndex = index;
                notifyDataSetChanged ();
            }
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            // Rows may be recycled, so text, colour and icon are all set on every call; otherwise
            // a reused row would keep another row's highlight.
            LayoutInflater inflater = LayoutInflater.from (getContext ());
            if ( convertView == null )
                convertView = inflater.inflate (R.layout.color_item, parent,
                        false);
            ( (TextView)convertView.findViewById (R.id.textView) )
                    .setText (getItem (position));
            ( (TextView)convertView.findViewById (R.id.textView) )
                    .setTextColor (
                            getResources ().getColor (
                                    position == selectedIndex ? R.color.item_selected
                                            : R.color.item_unselected));
			// Row 0 (NONE) has its own selected icon, the other rows share one; every unselected
			// row uses the same plain icon.
			if ( position == 0 )
                ( (ImageView)convertView.findViewById (R.id.image) )
                            .setImageResource (
                                    position == selectedIndex ? R.drawable.color_none_selected
                                            : R.drawable.color);
			else
                ( (ImageView)convertView.findViewById (R.id.image) )
                            .setImageResource (
                                    position == selectedIndex ? R.drawable.color_selected
                                            : R.drawable.color);
            return convertView;
        }
    }

}
