/*
 * Shows a row of edit-tool icons and reports the selected position to a listener. The adapter
 * sizes the list from processIcons, so the icon order alone defines which position means which
 * tool. Items carry no data; the position is their only identity.
 */
package cylerel.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cylerel.common.HorizontalListView;

import com.midevan.bookeditor.R;

public class EditProcessView extends HorizontalListView {
	/**
	 * A position's meaning comes only from this order: position 2 is the crop icon, so whoever
	 * receives the listener's value must use the same order.
	 */
	static final int[] processIcons = new int[] { 
		R.drawable.edit_exposure, 
		R.drawable.edit_contrast,
		R.drawable.edit_crop, 
		R.drawable.edit_rotate, 
		R.drawable.edit_color, 
		R.drawable.edit_fade, 
		R.drawable.edit_noise, 
		R.drawable.edit_vignette,
		R.drawable.edit_highlights,
		R.drawable.edit_shadows};

	private OnProcessListener processListener;
	
	public EditProcessView (Context context) {
		super (context, null);
		setupList ();
	}
	
	public EditProcessView (Context context, AttributeSet attrs) {
		super (context, attrs);
		setupList ();
	}

	private void setupList () {
		setAdapter (new ProcessAdapter (getContext ()));
		// Clicks do nothing; selection alone calls the listener.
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
				// Called for every selection, including the same tool picked again.
				if ( processListener != null )
					processListener.onProcessSelected (position);
			}
			@Override
			public void onNothingSelected (AdapterView<?> parent) {
			}
		});
	}
	
	public void setOnProcessListener (OnProcessListener listener) {
		processListener = listener;
	}
	
	public interface OnProcessListener {
		void onProcessSelected (int id);
	}
	
	class ProcessAdapter extends BaseAdapter {
		private Context context;
		
		public ProcessAdapter (Context context) {
			this.context = context;
		}

		@Override
		public int getCount () {
			// One row per icon, so adding an icon adds a row.
			return processIcons.length; 
		}

		@Override
		public Object getItem (int arg0) {
			// Rows carry no data object; getItemId returns the position instead.
			return null;
		}

		@Override
		public long getItemId (int arg0) {
			return arg0;
		}

	    public View getView (int position, View convertView, ViewGroup parent) {
	    	LayoutInflater inflater = LayoutInflater.from (getContext ());
	    	if ( convertView == null ) 
	    		convertView = inflater.inflate (R.layout.process_item, parent, false);
	    	( (ImageView)convertView.findViewById (R.id.image) )
	    		.setImageResource (processIcons[position]);
	        return convertView;
	    }
	}
}
