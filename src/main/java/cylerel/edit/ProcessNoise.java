/*
 * Noise panel in which an EditNoiseView lists noise entries, and each pick is passed to the
 * listener through onNoiseChanged. Picking a nonzero entry a second time slides in a ProcessValue
 * sub-panel over the adjustment container to edit intensity. Intensity changes go out through the
 * same onNoiseChanged callback. restoreState sets the entry that cancel falls back to and the
 * starting intensity. dismissPanel closes an open sub-panel.
 */
package cylerel.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cylerel.MyTextView;

import com.midevan.bookeditor.R;

public class ProcessNoise extends FrameLayout {

	public static interface OnProcessPanelListener {
		void onOk();

		void onNoiseChanged(float value);

		void onCancel();
	}

	private OnProcessPanelListener listener;
	/**
	 * Entry set by restoreState; cancel selects it again and reports it.
	 */
	private int savedNoise;
    /**
     * Intensity from 0 to 1; each new sub-panel starts from it and updates it.
     */
    private float intensity = 1;
	/**
	 * Open sub-panel, or null; it stays set until the closing animation ends.
	 */
	private ViewGroup subPanel;

	public ProcessNoise(Context context) {
		super(context);
		initView(context);
	}

	public ProcessNoise(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.edit_noise, this);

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
				((EditNoiseView) findViewById(R.id.noiseScrollView)).setNoise(savedNoise);
				if (listener != null) {
					listener.onNoiseChanged(savedNoise);
				}
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		((EditNoiseView) findViewById(R.id.noiseScrollView))
				.setOnValueChangeListener(new EditNoiseView.OnColorChangeListener() {

					@Override
					public void onNoiseChanged(int value, boolean pickedAgain) {
						// Picking any value other than 0 again opens the intensity editor
						// instead of applying the entry. Value 0 is applied even when picked again.
						if (pickedAgain && value != 0) {
							showValuePanel(((EditNoiseView) findViewById(R.id.noiseScrollView)).getCurrentNoiseLabel());
						} else {
							if (listener != null) {
								listener.onNoiseChanged(value);
							}
						}
					}
				});
	}

	private void showSubPanel(LinearLayout view) {
		// The sub-panel fills the adjustment container, which is then made visible and animated
		// in.
		view.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		((ViewGroup) findViewById(R.id.adjustment)).addView(view);

		findViewById(R.id.adjustment).setVisibility(View.VISIBLE);
		subPanel = view;
		final Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.edit_panel_in);
		findViewById(R.id.adjustment).startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	private void showValuePanel(String parameter) {
		final ProcessValue panel = new ProcessValue(getContext());
		showSubPanel(panel);

		panel.setLabel(parameter);
		// Range 0 to 1, starting at the stored intensity, with 0 as the target of the sub-panel's
		// reset button.
		panel.setRangeAndValue(intensity, 0, 1, 0);

		panel.setOnProcessPanelListener(new ProcessValue.OnProcessPanelListener() {

			@Override
			public void onOk() {
                intensity = panel.getValue();
				hideSubPanel();
			}

			@Override
			public void onValueChanged(float value) {
                // Intensity goes out through onNoiseChanged, the callback also used for noise
                // entries. A sub-panel cancel also arrives here first, because ProcessValue
                // reports its initial value before onCancel, so intensity reverts.
                intensity = value;
                if (listener != null) {
                    listener.onNoiseChanged(value);
                }
			}

			@Override
			public void onCancel() {
				hideSubPanel();
			}
		});
	}

	private void hideSubPanel() {
		if (subPanel != null) {
			final Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.edit_panel_out);
			findViewById(R.id.adjustment).startAnimation(anim);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					((ViewGroup) findViewById(R.id.adjustment)).removeView(subPanel);
					findViewById(R.id.adjustment).setVisibility(View.GONE);
					subPanel = null;
				}
			});
		}
	}

    public void restoreState(int noise, float intensity) {
        savedNoise = noise;
        this.intensity = intensity;
        ((EditNoiseView) findViewById(R.id.noiseScrollView)).setNoise(noise);
    }

	/**
	 * Returns true when a sub-panel was open and is now closing, and false when there was none.
	 */
	public boolean dismissPanel() {
		if (subPanel == null) {
			return false;
		} else {
			hideSubPanel();
			return true;
		}
	}

    public float getIntensity() {
        return intensity;
    }

    /**
     * Index of the selected noise entry; intensity is read separately through getIntensity.
     */
    public int getValue() {
        return ((EditNoiseView) findViewById(R.id.noiseScrollView)).getNoiseIndex();
    }

	public void setLabel(String text) {
		((MyTextView) findViewById(R.id.textView)).setText(text);
		((MyTextView) findViewById(R.id.textView)).setLetterSpacing(4);
	}

	public void setOnProcessPanelListener(OnProcessPanelListener listener) {
		this.listener = listener;
	}

}
