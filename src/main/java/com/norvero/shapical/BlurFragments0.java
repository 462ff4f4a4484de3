/*
 * A bottom-panel fragment that edits the renderer's blur effect, reading it from
 * GLSurfaceViewRenderer0.instance on each onCreateView. Two mode buttons switch between a strip of
 * blur-type buttons and an intensity seek bar. Views are built on the first call and reused
 * afterwards. The effect keeps its own snapshot: store() runs on every opening and restore() runs
 * on Cancel. Type and intensity changes go straight into the effect with no redraw request here.
 * Clicking the highlighted type again turns the blur off, and Set only returns to main mode.
 */
package com.norvero.shapical;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.midevan.bookeditor.Activity.MainActivity0;
import com.midevan.bookeditor.R;

public class BlurFragments0 extends CustomFragment0 implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Re-read at the start of every onCreateView; the strip, its buttons and the seek-bar handler
     * all use it.
     */
    private BlurEffect0 be;
    private SeekBar intensity;
    private Button blurButton;
    private Button intensityButton;
    private BlurTypeScrollView blurTypeSV;
    private View view;
    /**
     * Id of the active mode button; setAttribMode ignores a request equal to it.
     */
    private int curAttrib;
    /**
     * Last seek-bar value (0 to 100) written to the effect; an equal value is not applied again.
     */
    private int lastIntensity;
    /**
     * True only around the setAttribMode call in onCreateView, so onProgressChanged then accepts
     * progress that was not set by the user.
     */
    private boolean wasInit = false;
    private boolean firstCall = true;
    private final static int ACTIVE_COLOR = Color.parseColor("#000000");
    private final static int INACTIVE_COLOR = Color.parseColor("#ff6e6e6e");

    /**
     * Greys both mode buttons, then highlights the chosen one and shows its control. lastIntensity
     * is set before setProgress, so the seek bar's callback sees an equal value and returns. For
     * example, be.intensity 0.5 gives progress 50 and changes nothing.
     */
    private void setAttribMode(int attrib) {
        if (attrib == curAttrib)
            return;
        blurButton.setTextColor(INACTIVE_COLOR);
        intensityButton.setTextColor(INACTIVE_COLOR);
        curAttrib = attrib;
        switch (curAttrib) {
            case R.id.blurButton:
                blurButton.setTextColor(ACTIVE_COLOR);
                intensity.setVisibility(View.GONE);
                blurTypeSV.setVisibility(View.VISIBLE);
                break;
            case R.id.intensityButton:
                intensityButton.setTextColor(ACTIVE_COLOR);
                intensity.setVisibility(View.VISIBLE);
                lastIntensity = (int)(be.intensity * 100);
                intensity.setProgress(lastIntensity);
                blurTypeSV.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void init(MainActivity0 main, ControlPanel0 control) {
        super.init(main, control);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.blurButton:
            case R.id.intensityButton:
                setAttribMode(v.getId());
                break;
            case R.id.cancelButton:
                control.setState(ControlPanel0.ControlPanelState.MAIN_MODE);
                // The effect rolls back to the state saved by be.store() when the panel opened,
                // then a BLUR redraw is requested.
                be.restore();
                main.getGraphicalHandler().redraw(GraphicalHandler0.RedrawMode.BLUR);
                break;
            case R.id.setButton:
                control.setState(ControlPanel0.ControlPanelState.MAIN_MODE);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is fetched before the first-call block because building the strip reads be for
        // labels and the initial highlight.
        be = GLSurfaceViewRenderer0.instance.blurEffect;

        if (firstCall) {
            view = inflater.inflate(R.layout.bottom_panel_blur_fragment0, null);
            blurTypeSV = new BlurTypeScrollView(main);
            blurTypeSV.setVisibility(View.GONE);
            blurButton = (Button)(view.findViewById(R.id.blurButton));
            intensityButton = (Button)(view.findViewById(R.id.intensityButton));


            view.findViewById(R.id.cancelButton).setOnClickListener(this);
            view.findViewById(R.id.setButton).setOnClickListener(this);
            blurButton.setOnClickListener(this);
            intensityButton.setOnClickListener(this);

            intensity = (SeekBar) view.findViewById(R.id.seekBar);

            // Progress 0 to 100 maps to intensity 0.0 to 1.0 in onProgressChanged.
            intensity.setMax(100);
            intensity.setOnSeekBarChangeListener(this);

            LinearLayout LL = (LinearLayout)view.findViewById(R.id.blurPanelSeekbar);
            LL.addView(blurTypeSV);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) blurTypeSV.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            blurTypeSV.setLayoutParams(layoutParams);

            // Slide the type list in from the right once it has been laid out
            blurTypeSV.post(new Runnable(){
                @Override
                public void run() {
                    blurTypeSV.scrollTo(blurTypeSV.getWidth(), 0);
                    ObjectAnimator anim = ObjectAnimator.ofInt(blurTypeSV, "scrollX", 0);
                    anim.setDuration(400);
                    anim.start();
                }
            });
            firstCall = false;
        }
        // The effect saves its own state here on every opening, and Cancel restores from it.
        be.store();
        // The type may have changed since the strip was built, so the highlight is synced to
        // be.blurType.
        blurTypeSV.reset();
        // Any value other than a button id, so that the next setAttribMode call takes effect
        curAttrib = ACTIVE_COLOR;
        // Lets onProgressChanged treat programmatic changes as real while the initial mode is
        // applied.
        wasInit = true;
        setAttribMode(R.id.blurButton);
        wasInit = false;

        return view;
    }


    /**
     * Flat text button for one blur type, labelled by blurType.getString(). It starts black when
     * it matches the effect's type.
     */
    private class BlurTypeButton extends AppCompatButton {

        public BlurEffect0.BlurType blurType;

        public BlurTypeButton(Context context, BlurEffect0.BlurType blurType) {
            super(context);

            this.blurType = blurType;
            String sType = this.blurType.getString();
            setTextColor(be.blurType == this.blurType ? ACTIVE_COLOR : INACTIVE_COLOR);
            setText(sType);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.modeBtnTextSize));
            // Removes any text transformation such as all-caps, so the label shows as given.
            setTransformationMethod(null);
            setBackground(null);
        }

    }

    /**
     * Scrolling row of buttons for every type except NONE. curBlurButton is the highlighted one,
     * or null when no blur is set.
     */
    private class BlurTypeScrollView extends HorizontalScrollView implements View.OnClickListener {
        private BlurTypeButton curBlurButton;

        public BlurTypeScrollView(Context context) {
            super(context);
            setHorizontalScrollBarEnabled(false);

            init();
        }

        private void init() {
            int btnSize = (int)(main.getResources().getDimension(R.dimen.modeBtnSize));
            // Margin on each side is half the text size, truncated to whole pixels.
            int indent = (int)(getResources().getDimension(R.dimen.modeBtnTextSize) * .5f);
            LinearLayout linearLayout = new LinearLayout(main);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            BlurTypeButton btn;
            for (BlurEffect0.BlurType type : BlurEffect0.BlurType.values()) {
                if (type != BlurEffect0.BlurType.NONE) {
                    btn = new BlurTypeButton(main, type);
                    linearLayout.addView(btn);

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btn.getLayoutParams();
                    String sType = btn.getText().toString();
                    layoutParams.setMargins(indent, 0, indent, 0);
                    btn.setLayoutParams(layoutParams);
                    btn.setMinimumWidth((int)Math.floor(btn.getPaint().measureText(sType)));
                    btn.setMinimumHeight(btnSize);
                    btn.setOnClickListener(this);
                    // The type value doubles as the view id, which reset uses to find the button.
                    btn.setId(type.getValue());
                    if (be.blurType == type)
                        curBlurButton = btn;
                }
            }
            addView(linearLayout);
        }

        /**
         * A new button moves the highlight and sets its type. The highlighted button itself clears
         * the type instead, so clicks toggle between that type and no blur.
         */
        @Override
        public void onClick(View v) {
            BlurTypeButton btn = (BlurTypeButton)v;
            if (curBlurButton != btn) {
                if (curBlurButton != null)
                    curBlurButton.setTextColor(INACTIVE_COLOR);
                curBlurButton = btn;
                curBlurButton.setTextColor(ACTIVE_COLOR);
                // This is checked before setBlurType, so it catches a switch from no blur. The
                // panel then moves to intensity mode at 20%, with the effect set directly because
                // the programmatic setProgress is ignored by onProgressChanged.
                if (be.blurType == BlurEffect0.BlurType.NONE) {
                    setAttribMode(R.id.intensityButton);
                    intensity.setProgress(20);
                    be.setIntensity(.2f);
                }
                be.setBlurType(btn.blurType);
            } else {
                // Clicking the selected type again turns the blur off
                curBlurButton.setTextColor(INACTIVE_COLOR);
                curBlurButton = null;
                be.setBlurType(BlurEffect0.BlurType.NONE);
            }
        }

        /**
         * With a type set, the matching button is looked up by id and highlighted. With NONE, any
         * highlight is cleared and the seek bar is zeroed.
         */
        public void reset() {
            if (be.blurType != BlurEffect0.BlurType.NONE) {
                curBlurButton.setTextColor(INACTIVE_COLOR);
                curBlurButton = (BlurTypeButton) findViewById(be.blurType.getValue());
                curBlurButton.setTextColor(ACTIVE_COLOR);
            } else if (curBlurButton != null) {
                curBlurButton.setTextColor(INACTIVE_COLOR);
                intensity.setProgress(0);
                curBlurButton = null;
            }
        }

    }

    /**
     * Accepts only user moves, or moves while wasInit is set, and skips repeats. For example,
     * progress 40 sets intensity 0.4; no redraw is requested here.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!(fromUser || wasInit) || progress == lastIntensity)
            return;
        lastIntensity = progress;
        be.setIntensity(progress / 100f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
