/*
 * Builds a horizontal list of filter labels: a leading "x" entry, fixed filters, optional groups
 * that are added only when their boolean setting is on, and a trailing "+" entry. Selecting "+"
 * opens settings through the hosting MainActivity. Any other selection moves the highlight and
 * reports the position, plus a flag for re-picking the active filter. A static lookup maps a
 * filter id to its lookup drawable over the full list with every optional group included. The list
 * is built once, when the view is constructed.
 */
package cylerel.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import cylerel.MyTextView;
import cylerel.SettingsHelper;
import cylerel.common.HorizontalListView;

import com.midevan.bookeditor.R;
import com.pellevan.hypocam.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class EditFilterView extends HorizontalListView {
	
	private OnFilterListener filterListener;
	
	public EditFilterView (Context context) {
		super (context, null);
		setupView ();
	}
	
	public EditFilterView (Context context, AttributeSet attrs) {
		super (context, attrs);
		setupView ();
	}
	
	/**
	 * Settings are read only here, during construction, so positions depend on which groups were
	 * on at that moment.
	 */
	private ArrayList<FilterItem> buildFilterList () {
		ArrayList<FilterItem> items = new ArrayList<FilterItem> ();
		// Position 0, the no-filter entry.
		items.add (new FilterItem ("x", R.drawable.empty));

		items.add (new FilterItem ("HC|01", R.drawable.lookup_1));
        items.add (new FilterItem ("HC|02", R.drawable.lookup_3));

		items.add (new FilterItem ("TS|01", R.drawable.lookup_2));
        items.add (new FilterItem ("TS|02", R.drawable.lookup_fade1));

        items.add (new FilterItem ("HG|01", R.drawable.lookup_high));

        // Each enabled group shifts every later entry: with "hypocam_ml" off, "XP|01" moves from
        // position 8 to 6.
        if (SettingsHelper.getBoolean ("hypocam_ml", getContext ())) {
            items.add (new FilterItem ("ML|01", R.drawable.lookup_mid));
            items.add (new FilterItem ("ML|02", R.drawable.lookup_low));
        }

        if (SettingsHelper.getBoolean ("hypocam_xp", getContext ()))
            items.add (new FilterItem ("XP|01", R.drawable.lookup_xnexpress_4));

        if (SettingsHelper.getBoolean ("hypocam_ak", getContext ())) {
            items.add (new FilterItem ("AK|01", R.drawable.lookup_ak_01));
            items.add (new FilterItem ("AK|02", R.drawable.lookup_ak_02));
        }

        if (SettingsHelper.getBoolean ("hypocam_ny", getContext ())) {
            items.add (new FilterItem ("NY|01", R.drawable.lookup_ny_01));
            items.add (new FilterItem ("NY|02", R.drawable.lookup_ny_02));
        }

		// Always last; onItemSelected finds it by comparing the position with count - 1.
		items.add (new FilterItem ("+", R.drawable.empty));
		
		return items; 
	}
	
	private void setupView () {
		final ProcessAdapter adapter = new ProcessAdapter 
				(getContext (), R.layout.filter_item, buildFilterList ());
		
		setAdapter (adapter);
		// Clicks do nothing; selection alone drives the filter.
		setOnItemClickListener (new OnItemClickListener () {
			@Override
			public void onItemClick (AdapterView arg0, View arg1, int arg2,
					long arg3) {
			}			
		});
		
		setOnItemSelectedListener (new OnItemSelectedListener () {
			@Override
			public void onItemSelected (AdapterView<?> parent, View view,
					int position, long id) {
				// The last item is the "+" entry
				if ( position == getAdapter ().getCount () - 1 ) {
					( (MainActivity)getContext () ).showSettingsFromMenu ();
					// Returns before touching the highlight or the listener, so the previous
					// filter stays active. The cast requires the context to be a MainActivity.
					return;
				}
				
				// Computed before the highlight moves, so it compares against the previous filter:
				// re-picking "HC|01" at position 1 gives true, while re-picking "x" gives false.
				boolean equal = ( ( (ProcessAdapter)getAdapter () )
						.getSelectedIndex () == position ) 
							&& position != 0 
							&& position != getAdapter ().getCount () - 1;
				( (ProcessAdapter)getAdapter () ).setSelectedIndex (position);
				if ( filterListener != null )
					filterListener.onFilterChanged (position, equal);
			}
			@Override
			public void onNothingSelected (AdapterView<?> parent) {
			}
		});
		// Starts on the "x" entry, matching the adapter's initial index of 0.
		setSelection (0);
	}
	
	/**
	 * Positions here assume every optional group is present, from "empty" at 0 through the NY
	 * group to a final "empty". An id beyond the end makes ArrayList.get throw
	 * IndexOutOfBoundsException.
	 */
	public static int getFilterDrawable (int id) {
		List<Integer> items = new ArrayList<Integer> ();
		items.add (R.drawable.empty);
        items.add (R.drawable.lookup_1);
        items.add (R.drawable.lookup_3);
        items.add (R.drawable.lookup_2);
        items.add (R.drawable.lookup_fade1);
        items.add (R.drawable.lookup_high);
        items.add (R.drawable.lookup_mid);
        items.add (R.drawable.lookup_low);
        items.add (R.drawable.lookup_xnexpress_4);
        items.add (R.drawable.lookup_ak_01);
        items.add (R.drawable.lookup_ak_02);
        items.add (R.drawable.lookup_ny_01);
        items.add (R.drawable.lookup_ny_02);
		items.add (R.drawable.empty);
		return items.get (id);
	}
	
	/**
	 * Reads the icon from the list as actually built, so the index follows the current settings.
	 */
	public int getFilterIconRes (int index) {
		return ( (ProcessAdapter)getAdapter () ).getItem (index).iconRes;
	}
	
	public String getCurrentFilterLabel () {
		ProcessAdapter adapter = (ProcessAdapter)getAdapter ();
		// Label of the highlighted entry, for example "x" right after construction.
		return 
			adapter.getItem (adapter.getSelectedIndex ()).label;
	}
	
	/**
	 * Moves only the highlight; the listener is not called.
	 */
	public void setCurrent (int id) {
		( (ProcessAdapter)getAdapter () ).setSelectedIndex (id);
	}
	
	public void setOnFilterListener (OnFilterListener listener) {
		filterListener = listener;
	}
	
	public interface OnFilterListener {
		void onFilterChanged (int id, boolean equal);
	}
	class FilterItem {
		public String key;
		public String label;
		public int iconRes;
		FilterItem (String label, int iconRes) {
			this.label = label;
			this.iconRes = iconRes;
		}
	}
	class ProcessAdapter extends ArrayAdapter<FilterItem> {
		/**
		 * Starts at 0 so "x" is highlighted.
		 */
		private int selectedIndex = 0;
		
	    public ProcessAdapter (Context context, 
	    		int textViewResourceId) {
	    	super(context, textViewResourceId);
		}
	    public ProcessAdapter (Context context, 
	    		int resource, List<FilterItem> objects) {
	    	super (context, resource, objects);
		}
	    int getSelectedIndex () {
	    	return selectedIndex;
	    }
	    void setSelectedIndex (int index) {
	    	if ( index != selectedIndex ) {
	    		selectedIndex = index;
	    		notifyDataSetChanged ();
	    	}
	    }
	    public View getView (int position, View convertView, ViewGroup parent) {
	    	LayoutInflater inflater = LayoutInflater.from (getContext ());
	    	if ( convertView == null ) 
	    		convertView = inflater.inflate (R.layout.filter_item, parent, false);
	    	// Only the highlighted row shows its marker; the visibility is set on every call
	    	// because rows are recycled.
	    	convertView.findViewById (R.id.select).setVisibility
	    		(position == selectedIndex ? View.VISIBLE : View.GONE);
	    	( (MyTextView)convertView.findViewById (R.id.text) )
	    		.setText (getItem (position).label);
            ( (MyTextView)convertView.findViewById (R.id.text) )
                    .setLetterSpacing (3.0f);
	        return convertView;
	    }
	}
}
