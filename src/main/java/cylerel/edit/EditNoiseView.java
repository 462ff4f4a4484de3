/*
 * Shows six film-grain entries and reports the picked index to a listener, along with whether the
 * same entry was picked again. The list position, the NOISE constants and the grainResIds index
 * all use the same numbering. noiseIndex holds the last applied index, and the adapter keeps its
 * own highlight index. setNoise updates both without calling the listener.
 */
package cylerel.edit;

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

public class EditNoiseView extends HorizontalListView {

    public static final int NOISE_NONE = 0;
    public static final int DELTA_400 = 1;
    public static final int FP4 = 2;
    public static final int HP5 = 3;
    public static final int TMAX_400 = 4;
    public static final int TRI_X = 5;

    /**
     * Indexed by noise index; entry 0 is 0 because NONE has no grain image.
     */
    public static int[] grainResIds = {
            0,
            R.drawable.ilford_delta_400_grain,
            R.drawable.ilford_fp4_grain,
            R.drawable.ilford_hp5_grain,
            R.drawable.kodak_tmax_400_grain,
            R.drawable.kodak_trix_grain};

    private OnColorChangeListener changeListener;
    /**
     * Starts at NONE, the same as the adapter's highlight.
     */
    private int noiseIndex = 0;

    public EditNoiseView (Context context) {
        super (context, null);
        setupList ();
    }

    public EditNoiseView (Context context, AttributeSet attrs) {
        super (context, attrs);
        setupList ();
    }

    private void setupList () {
        List<String> items = new ArrayList<String> ();
        // Order must match the NOISE constants and grainResIds: "HP5" at position 3 is HP5 and the
        // HP5 grain drawable.
        items.add ("NONE");
        items.add ("D-400");
        items.add ("FP4");
        items.add ("HP5");
        items.add ("T-MAX");
        items.add ("TRI-X");

        final NoiseAdapter adapter = new NoiseAdapter (getContext (), R.layout.color_item, items);

        setAdapter (adapter);

        setOnItemClickListener (new OnItemClickListener () {
            @Override
            public void onItemClick (AdapterView arg0, View arg1, int arg2, long arg3) {
                // A click only moves the highlight; noiseIndex and the listener change in
                // onItemSelected.
                adapter.setSelectedIndex (arg2);
            }
        });

        setOnItemSelectedListener (new OnItemSelectedListener () {
            @Override
            public void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedIndex (position);
                // Taken before noiseIndex is overwritten: with HP5 (3) active, picking it again
                // gives true. Unlike the crop view, re-picking NONE also gives true, and nothing
                // is cleared.
                boolean pickedAgain = noiseIndex == position;
                noiseIndex = position;
                if ( changeListener != null )
                    changeListener.onNoiseChanged (noiseIndex, pickedAgain);
            }

            @Override
            public void onNothingSelected (AdapterView<?> parent) {
            }
        });
    }

    public String getCurrentNoiseLabel () {
        NoiseAdapter adapter = (NoiseAdapter)getAdapter ();
        // Label of the highlighted entry, for example "NONE" before any pick.
        return adapter.getItem (adapter.getSelectedIndex ());
    }

    public int getNoiseIndex () {
        return noiseIndex;
    }

    public void setNoise (int noiseIndex) {
        // Storing the index means that picking this entry next reports pickedAgain as true.
        this.noiseIndex = noiseIndex;
        ((NoiseAdapter)getAdapter ()).setSelectedIndex (noiseIndex);
    }

    public void setOnValueChangeListener (OnColorChangeListener listener) {
        changeListener = listener;
    }

    public interface OnColorChangeListener {
        void onNoiseChanged (int noiseIndex, boolean pickedAgain);
    }

    class NoiseAdapter extends ArrayAdapter<String> {
        /**
         * 0 highlights NONE at first.
         */
        private int selectedIndex = 0;

        public NoiseAdapter (Context context, int textViewResourceId) {
            super (context, textViewResourceId);
        }

        public NoiseAdapter (Context context, int resource, List<String> objects) {
            super (context, resource, objects);
        }

        int getSelectedIndex () {
            return selectedIndex;
        }

        void setSelectedIndex (int index) {
            // Redraws only when the highlight really moves.
            if ( index != selectedIndex ) {
                selectedIndex = index;
                notifyDataSetChanged ();
            }
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from (getContext ());
            if (convertView == null)
                convertView = inflater.inflate (R.layout.color_item, parent, false);
            ((TextView)convertView.findViewById (R.id.textView)).setText (getItem (position));
            ((TextView)convertView.findViewById (R.id.textView)).setTextColor
                    (getResources ().getColor (position == selectedIndex ? R.color.item_selected : R.color.item_unselected));
            // NONE has its own selected icon and the grain rows share another; unselected rows all
            // use the plain icon.
            if (position == 0) {
                ((ImageView)convertView.findViewById (R.id.image))
                            .setImageResource (position == selectedIndex ? R.drawable.color_none_selected : R.drawable.color);
            } else {
                ((ImageView)convertView.findViewById (R.id.image))
                            .setImageResource (position == selectedIndex ? R.drawable.noise_selected : R.drawable.color);
            }
            return convertView;
        }
    }
}
