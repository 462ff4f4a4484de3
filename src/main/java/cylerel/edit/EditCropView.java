/*
 * Shows seven crop-ratio entries in a horizontal strip and reports the chosen ratio constant. Each
 * entry's ratio value is its position plus one, which setCrop relies on to turn a constant back
 * into a position. Picking the active entry again clears the selection and reports CROP_NONE.
 * selectedCrop tracks which position the user last applied, while the adapter's index drives the
 * highlight and getCrop.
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

public class EditCropView extends HorizontalListView {
	public static final int CROP_NONE = 0;
	public static final int RATIO_3_2 = 1;
	public static final int RATIO_4_3 = 2;
	public static final int RATIO_5_4 = 3;
	public static final int RATIO_1_1 = 4;
	public static final int RATIO_4_5 = 5;
	public static final int RATIO_3_4 = 6;
	public static final int RATIO_2_3 = 7;
	
	private OnCropChangeListener cropListener;
	/**
	 * Overwritten with -1 in setupList, so the view starts with no crop.
	 */
	private int selectedCrop = RATIO_5_4;

	public EditCropView (Context context) {
		super (context, null);
		setupList ();
	}
	
	public EditCropView (Context context, AttributeSet attrs) {
		super (context, attrs);
		setupList ();
	}

	private void setupList () {
		List<ListItem> items = new ArrayList<ListItem> ();
        // Each cropValue is its list position plus one: "3:2" sits at position 0 with RATIO_3_2 =
        // 1.
        items.add (new ListItem ("3:2", RATIO_3_2, 
                R.drawable.crop_3_2, R.drawable.crop_3_2_disabled));
        items.add (new ListItem ("4:3", RATIO_4_3, 
                R.drawable.crop_4_3, R.drawable.crop_4_3_disabled));
        items.add (new ListItem ("5:4", RATIO_5_4, 
                R.drawable.crop_5_4, R.drawable.crop_5_4_disabled));
        items.add (new ListItem ("1:1", RATIO_1_1, 
                R.drawable.crop_1_1, R.drawable.crop_1_1_disabled));
        items.add (new ListItem ("4:5", RATIO_4_5, 
                R.drawable.crop_4_5, R.drawable.crop_4_5_disabled));
        items.add (new ListItem ("3:4", RATIO_3_4, 
                R.drawable.crop_3_4, R.drawable.crop_3_4_disabled));
        items.add (new ListItem ("2:3", RATIO_2_3, 
                R.drawable.crop_2_3, R.drawable.crop_2_3_disabled));
        
		// -1 means no entry is applied, matching the adapter's initial index of -1.
		selectedCrop = -1;
		
		final CropAdapter adapter = new CropAdapter (getContext (), 
				R.layout.color_item, items);
		setAdapter (adapter);
		setOnItemClickListener (new OnItemClickListener () {
			@Override
			public void onItemClick (AdapterView arg0, View arg1, int arg2, 
					long arg3) {
				// A click only moves the highlight; the crop changes in onItemSelected.
				adapter.setSelectedIndex (arg2);
			}			
		});
		setOnItemSelectedListener (new OnItemSelectedListener () {
			@Override
			public void onItemSelected (AdapterView<?> parent, View view, int position,
					long id) {
				// Selecting the current ratio again clears the crop
				if ( selectedCrop == position ) {
					// With 1:1 (position 3) applied, picking it again sets position to -1, clears
					// the highlight and reports CROP_NONE; picking it once more finds selectedCrop
					// at -1 and applies it again.
					position = -1;
				}
				adapter.setSelectedIndex (position);
				selectedCrop = position;
				// -1 maps to CROP_NONE; any other position reports that item's ratio constant.
				int crop = position == -1 ? CROP_NONE : 
					adapter.getItem (position).cropValue;
				if ( cropListener != null )
					cropListener.onCropChanged (crop);
			}
			@Override
			public void onNothingSelected (AdapterView<?> parent) {}			
		});
	}

	public int getCrop () {
		int index = ( (CropAdapter)getAdapter () ).getSelectedIndex ();
		// Reads the adapter index rather than selectedCrop, so a crop set through setCrop is
		// reported as well.
		return index < 0 ? CROP_NONE : ( (CropAdapter)getAdapter () ).getItem (index).cropValue;
	}

    public String getCurrentCropLabel () {
        CropAdapter adapter = (CropAdapter)getAdapter ();
        // Requires an entry to be highlighted, since the selected index is passed straight to
        // getItem.
        return adapter.getItem (adapter.getSelectedIndex ()).label;
    }
	
	/**
	 * Highlights the entry for the given ratio, or none for CROP_NONE, and does not notify the
	 * listener. Resetting selectedCrop means the next pick of that entry applies it instead of
	 * clearing it.
	 */
	public void setCrop (int crop) {
        // crop - 1 turns a constant into a position: RATIO_4_3 (2) highlights position 1, and
        // CROP_NONE (0) gives -1, which highlights nothing.
        selectedCrop = -1;
		( (CropAdapter)getAdapter () ).setSelectedIndex (crop - 1);
	}
	
	public void setOnCropChangeListener (OnCropChangeListener listener) {
		cropListener = listener;
	}
	
	/**
	 * One ratio entry: the shown label, the constant reported to the listener, and the icons for
	 * highlighted and plain rows.
	 */
	class ListItem {
		String label;
		int cropValue;
		int enabledIconRes, disabledIconRes;
		ListItem (String label, int cropValue, 
				int enabledIconRes, int disabledIconRes) {
			this.label = label;
			this.cropValue = cropValue;
			this.enabledIconRes = enabledIconRes;
			this.disabledIconRes = disabledIconRes;
		}
	}
	class CropAdapter extends ArrayAdapter<ListItem> {
		/**
		 * -1 means no row is highlighted.
		 */
		private int selectedIndex = -1;
		
	    public CropAdapter (Context context, 
	    		int textViewResourceId) {
	    	super(context, textViewResourceId);
		}
	    public CropAdapter (Context context, 
	    		int resource, List<ListItem> objects) {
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
	    /**
	     * Reuses the colour-item layout; the highlighted row gets its enabled icon and every other
	     * row its disabled icon, reset on each call because rows are recycled.
	     */
	    public View getView (int position, View convertView, ViewGroup parent) {
	    	LayoutInflater inflater = LayoutInflater.from (getContext ());
	    	if ( convertView == null ) 
	    		convertView = inflater.inflate (R.layout.color_item, parent, false);
	    	( (TextView)convertView.findViewById (R.id.textView) ).setText (getItem (position).label);
	    	( (TextView)convertView.findViewById (R.id.textView) ).setTextColor
	    		(getResources ().getColor (position == selectedIndex ? 
	    				R.color.item_selected : R.color.item_unselected));
	    	((ImageView)convertView.findViewById (R.id.image)).setImageResource
	    		(position == selectedIndex ? getItem (position).enabledIconRes : 
	    			getItem (position).disabledIconRes);
	        return convertView;
	    }
	}
	
	public interface OnCropChangeListener {
		void onCropChanged (int crop);
	}
}
