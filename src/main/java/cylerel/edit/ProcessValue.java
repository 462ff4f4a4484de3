/*
 * Value panel with a SegmentedSlider, a text label, a reset button, ok and cancel. Call
 * setRangeAndValue first to set the range, the value that cancel returns to and the value that
 * reset jumps to. Each change made by the slider, the reset button or cancel is reported through
 * onValueChanged, and getValue returns the current value.
 */
package cylerel.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cylerel.MyTextView;
import cylerel.SegmentedSlider;

import com.midevan.bookeditor.R;

public class ProcessValue extends LinearLayout {

	public static interface OnProcessPanelListener {
		void onOk();

		void onValueChanged(float value);

		void onCancel();
	}

	private OnProcessPanelListener listener;
    private float minValue;
    private float maxValue;
    private float defaultValue;
    /**
     * Value given to setRangeAndValue; cancel reports it again.
     */
    private float initialValue;
    private float currentValue = 0;

    public ProcessValue(Context context) {
        super(context);
        initView(context);
	}

	public ProcessValue(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

	}

	/**
	 * The label shows one decimal place, with a plus sign only above zero: 0.5 shows +0.5 and 0
	 * shows 0.0.
	 */
	private void updateLabel() {
		String text = String.format("%.1f", getValue());
		if (getValue() > 0.f) {
			text = "+" + text;
		}
		((TextView) findViewById(R.id.textValue)).setText(text);
	}

	private void initView(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.edit_value, this);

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
                // Cancel reports the initial value through onValueChanged before onCancel, so a
                // listener that tracks changes ends with the value it started with.
                currentValue = initialValue;
                if (listener != null) {
                    listener.onValueChanged(getValue());
                }
                if (listener != null) {
                    listener.onCancel();
                }
			}
		});
		((SegmentedSlider) findViewById(R.id.seekBar))
				.setOnValueChangeListener(new SegmentedSlider.OnValueChangeListener() {
					@Override
					public void onValueChanged(float value) {
                        // Reports equal to currentValue are dropped, so the listener hears each
                        // value once.
                        if (value != currentValue) {
                            currentValue = value;
                            updateLabel();
                            if (listener != null) {
                                listener.onValueChanged(getValue());
                            }
                        }
					}
				});
		
		findViewById(R.id.button).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // currentValue is set before the slider, so if the slider reports the default
                // back, the equality check drops it and only the call below notifies the listener.
                currentValue = defaultValue;
                ((SegmentedSlider) findViewById(R.id.seekBar)).setValue(currentValue);
                updateLabel();
                if (listener != null) {
                    listener.onValueChanged(getValue());
                }
			}
		});
	}

    /**
     * ProcessNoise calls this with (intensity, 0, 1, 0): the slider runs from 0 to 1, starts at
     * intensity, and reset goes to 0.
     */
    public void setRangeAndValue(float value, float minValue, float maxValue, float defValue) {
        initialValue = value;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.defaultValue = defValue;
        currentValue = value;
        ((SegmentedSlider) findViewById(R.id.seekBar)).setRange(minValue, maxValue);
        ((SegmentedSlider) findViewById(R.id.seekBar)).setValue(currentValue);
        updateLabel();
    }

    public float getValue() {
        return currentValue;
    }

	public void setLabel(String text) {
		((MyTextView) findViewById(R.id.textView)).setText(text);
		((MyTextView) findViewById(R.id.textView)).setLetterSpacing(4);
	}

	public void setOnProcessPanelListener(OnProcessPanelListener listener) {
		this.listener = listener;
	}

}
