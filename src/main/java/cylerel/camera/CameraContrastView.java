/*
 * Binds an existing layout (looked up by id) with a SeekBar, a label and a reset button to a float
 * range. The bar always runs 0..100, and the value is derived from the stored progress as a linear
 * map onto minValue..maxValue. User drags and the reset button call the listener with the layout
 * id and the new value. setValue moves the bar without calling it, because it stores the progress
 * before the bar's callback compares against it.
 */
package cylerel.camera;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.midevan.bookeditor.R;

public class CameraContrastView {
    private View rootView;
    /**
     * Range ends and reset target, fixed at construction; the value maps linearly onto them.
     */
    private float minValue;
    private float maxValue;
    private float initialValue;
    // Position of the value between minValue and maxValue, on a 0..100 scale
    private int progress = 0;

    private OnValueChangeListener listener;

    public CameraContrastView (final View parent, final int id, final float minValue, final float maxValue, final float initialValue) {
        rootView = parent.findViewById (id);

        this.minValue = minValue;
        this.maxValue = maxValue;
        this.initialValue = initialValue;

        // The int cast truncates: with min -1, max 1 and initial 0, (0 - -1) / 2 * 100 gives
        // progress 50.
        progress = (int)( ( (initialValue - minValue) / (maxValue - minValue) ) * 100.0f );

        ( (SeekBar)rootView.findViewById (R.id.seekBar) ).setMax (100);
        ( (SeekBar)rootView.findViewById (R.id.seekBar) ).setProgress (progress);
        // The bar is set before its listener is attached, so construction produces no change
        // callback.
        updateLabel (rootView);

        ( (SeekBar)rootView.findViewById (R.id.seekBar) )
                .setOnSeekBarChangeListener (new SeekBar.OnSeekBarChangeListener () {
                    @Override
                    public void onStopTrackingTouch (SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch (SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged (SeekBar seekBar,
                                                   int progress, boolean fromUser) {
                        // Equal progress means setValue or the reset button already stored it
                        // before moving the bar, so no callback reaches the listener from those
                        // paths here.
                        if ( progress != CameraContrastView.this.progress ) {
                            CameraContrastView.this.progress = progress;
                            updateLabel (parent);
                            if ( listener != null )
                                listener.onValueChanged (id, getValue ());
                        }
                    }
                });

        // Resets the value to the initial one
        rootView.findViewById (R.id.button)
                .setOnClickListener (new View.OnClickListener () {
                    @Override
                    public void onClick (View v) {
                        // The field is assigned before setProgress so the bar callback sees no
                        // change; the listener is then called once, just below.
                        progress = (int)( ( (initialValue - minValue) / (maxValue - minValue) ) * 100.0f );
                        ( (SeekBar)rootView.findViewById (R.id.seekBar) )
                                .setProgress (progress);
                        updateLabel (parent);
                        if ( listener != null )
                            listener.onValueChanged (id, getValue ());
                    }
                });
    }

    private void updateLabel (View parent) {
        // One decimal, with a "+" added only for positive values: 0.5 shows "+0.5", 0 shows "0.0",
        // and negatives already carry "-". String.format uses the default locale, so the decimal
        // mark can differ.
        String text = String.format ("%.1f", getValue ());
        text = getValue () > 0.0f ? ("+" + text) : text;
        ( (TextView)rootView.findViewById (R.id.textView) ).setText (text);
    }

    public View getRootView () {
        return rootView;
    }

    /**
     * Same mapping as the constructor; storing progress first keeps the bar callback from calling
     * the listener.
     */
    public void setValue (float value) {
        progress = (int)( ( (value - minValue) / (maxValue - minValue) ) * 100.0f );
        ( (SeekBar)rootView.findViewById (R.id.seekBar) ).setProgress (progress);
        updateLabel (rootView);
    }

    public void setListener (OnValueChangeListener listener) {
        this.listener = listener;
    }

    public interface OnValueChangeListener {
        void onValueChanged (int resId, float value);
    }

    public float getValue () {
        // Inverse of the progress mapping: progress 50 with min -1 and max 1 gives 0.5 * 2 - 1 =
        // 0.
        return progress / 100.0f * (maxValue - minValue) + minValue;
    }
}
