/*
 * Color-filter panel that inflates a layout with ok, cancel and a CameraColorView, and passes that
 * view's filter choices to one OnProcessPanelListener. Call setValue first, because it stores the
 * value that cancel puts back. getValue reads the filter the view currently holds.
 */
package cylerel.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cylerel.MyTextView;
import cylerel.camera.CameraColorView;

import com.midevan.bookeditor.R;

public class ProcessColor extends LinearLayout {

	public static interface OnProcessPanelListener {
		void onOk();

		void onColorChanged(float value);

		void onCancel();
	}

	private OnProcessPanelListener listener;
	private int savedValue;

	public ProcessColor(Context context) {
		super(context);
		initView(context);
	}

	public ProcessColor(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.edit_color, this);

		findViewById(R.id.ok).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onOk();
				}
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CameraColorView) findViewById(R.id.colorScrollView)).setColorFilter(savedValue);
				if (listener != null) {
					listener.onColorChanged(savedValue);
				}
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		((CameraColorView) findViewById(R.id.colorScrollView))
				.setOnValueChangeListener(new CameraColorView.OnColorChangeListener() {

					@Override
					public void onColorChanged(int value) {
						if (listener != null) {
							listener.onColorChanged(value);
						}
					}
				});
	}

	public int getValue() {
		return ((CameraColorView) findViewById(R.id.colorScrollView)).getColorFilter();
	}

	public void setLabel(String text) {
		((MyTextView) findViewById(R.id.textView)).setText(text);
		((MyTextView) findViewById(R.id.textView)).setLetterSpacing(4);
	}

	public void setOnProcessPanelListener(OnProcessPanelListener listener) {
		this.listener = listener;
	}

	public void setValue(int value) {
		savedValue = value;
		((CameraColorView) findViewById(R.id.colorScrollView)).setColorFilter(savedValue);
	}

}
