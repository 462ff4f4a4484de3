/*
 * A bottom-panel fragment that edits the blur effect obtained from the graphical handler. Two mode
 * buttons switch the panel between a horizontal strip of blur-type buttons and an intensity seek
 * bar. Each onCreateView snapshots the effect's type and intensity into BackUp, syncs the strip's
 * highlight and shows the type strip. Views are built only on the first call and reused
 * afterwards. Type clicks and seek-bar moves write straight into the effect and request a BLUR
 * redraw. Cancel restores the snapshot, while Set marks the handler changed only when the effect
 * differs from the snapshot; init must run before onCreateView because it creates BackUp.
 */
package com.norvero.shapical;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.midevan.bookeditor.Activity.OverlayActivity;
import com.midevan.bookeditor.R;

public class BlurFragments extends CustomFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * The effect being edited, looked up once on the first onCreateView; the strip, its buttons
     * and BackUp all read and write it.
     */
    private BlurEffect mBE;
    private SeekBar mIntensity;
    private Button mBlurButton;
    private Button mIntensityButton;
    private BlurTypeScrollView mBlurTypeSV;
    private View mView;
    /**
     * Id of the mode button currently shown as active; setAttribMode ignores a request equal to
     * it.
     */
    private int mCurAttrib;
    /**
     * Last seek-bar value (0 to 100) pushed to the effect, so a repeated identical value neither
     * re-sets the effect nor redraws.
     */
    private int mLastIntensity;
    /**
     * True only while onCreateView calls setAttribMode; it lets onProgressChanged accept progress
     * changes that were not made by the user.
     */
    private boolean mInit = false;
    /**
     * Guards the one-time view construction in onCreateView.
     */
    private boolean mFirstCall = true;
    private final static int ACTIVE_COLOR = Color.parseColor("#000000");
    private final static int INACTIVE_COLOR = Color.parseColor("#ff6e6e6e");
    /**
     * Snapshot taken each time the panel opens; Cancel and Set compare against or restore from it.
     */
    private BackUp mBackUp;

    /**
     * Greys both mode buttons, then highlights the chosen one and shows its control. For
     * intensity, mLastIntensity is set before setProgress, so the resulting onProgressChanged sees
     * an equal value and returns without redrawing. For example, an intensity of 0.5 gives
     * progress 50 with no effect update.
     */
    private void setAttribMode(int attrib) {
        if (attrib == mCurAttrib)
            return;
        mBlurButton.setTextColor(INACTIVE_COLOR);
        mIntensityButton.setTextColor(INACTIVE_COLOR);
        mCurAttrib = attrib;
        switch (mCurAttrib) {
            case R.id.blurButton:
                mBlurButton.setTextColor(ACTIVE_COLOR);
                mIntensity.setVisibility(View.GONE);
                mBlurTypeSV.setVisibility(View.VISIBLE);
                break;
            case R.id.intensityButton:
                mIntensityButton.setTextColor(ACTIVE_COLOR);
                mIntensity.setVisibility(View.VISIBLE);
                mLastIntensity = (int)(mBE.intensity() * 100);
                mIntensity.setProgress(mLastIntensity);
                mBlurTypeSV.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Creates BackUp here because onCreateView calls mBackUp.store() on every opening.
     */
    @Override
    public void init(OverlayActivity main, ControlPanel control) {
        super.init(main, control);
        mBackUp = new BackUp();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.blurButton:
            case R.id.intensityButton:
                setAttribMode(v.getId());
                break;
            // The panel returns to main mode before the snapshot is written back, then the blur is
            // redrawn with the restored values.
            case R.id.cancelButton:
                mControl.setState(ControlPanel.ControlPanelState.MAIN_MODE);
                mBackUp.restore();
                mMain.getGraphicalHandler().redraw(GraphicalHandler.RedrawMode.BLUR);
                break;
            case R.id.setButton:
                // wereChanges compares exact float and enum values, so any seek-bar move that ends
                // on a different value counts as a change.
                if (mBackUp.wereChanges())
                    mMain.getGraphicalHandler().setChanged(true);
                mControl.setState(ControlPanel.ControlPanelState.MAIN_MODE);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Later calls reuse mView, its listeners and the type strip, so only the steps after this
        // block run on each opening.
        if (mFirstCall) {
            mView = inflater.inflate(R.layout.bottom_panel_blur_fragment, null);
            // This must precede building the strip, because the strip's buttons read mBE for their
            // labels and highlight.
            mBE = (BlurEffect)(mMain.getGraphicalHandler().getEffect(Effect.EffectName.BLUR_EFFECT));

            mBlurTypeSV = new BlurTypeScrollView(mMain);
            mBlurTypeSV.setVisibility(View.GONE);
            mBlurButton = (Button)(mView.findViewById(R.id.blurButton));
            mIntensityButton = (Button)(mView.findViewById(R.id.intensityButton));

            mView.findViewById(R.id.cancelButton).setOnClickListener(this);
            mView.findViewById(R.id.setButton).setOnClickListener(this);
            mBlurButton.setOnClickListener(this);
            mIntensityButton.setOnClickListener(this);

            mIntensity = (SeekBar) mView.findViewById(R.id.seekBar);

            // Progress 0 to 100 maps to intensity 0.0 to 1.0 through division by 100 in
            // onProgressChanged.
            mIntensity.setMax(100);
            mIntensity.setOnSeekBarChangeListener(this);

            LinearLayout LL = (LinearLayout)mView.findViewById(R.id.blurPanelSeekbar);
            LL.addView(mBlurTypeSV);

            // addView gave the strip LinearLayout params; only the width is changed, to wrap its
            // row of buttons.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBlurTypeSV.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mBlurTypeSV.setLayoutParams(layoutParams);

            // Slide the type list in from the right once it has been laid out
            mBlurTypeSV.post(new Runnable(){
                @Override
                public void run() {
                    // scrollX is animated from the strip's full width down to 0 over 400 ms.
                    mBlurTypeSV.scrollTo(mBlurTypeSV.getWidth(), 0);
                    ObjectAnimator anim = ObjectAnimator.ofInt(mBlurTypeSV, "scrollX", 0);
                    anim.setDuration(400);
                    anim.start();
                }
            });
            mFirstCall = false;
        }

        // The snapshot is retaken on every opening, so Cancel reverts to the values the panel was
        // opened with.
        mBackUp.store();
        // The effect's type may have changed since the strip was built, so the highlight is
        // resynced here.
        mBlurTypeSV.reset();
        // Any value other than a button id, so that the next setAttribMode call takes effect
        mCurAttrib = ACTIVE_COLOR;
        // While mInit is true, onProgressChanged treats programmatic progress changes like user
        // ones.
        mInit = true;
        setAttribMode(R.id.blurButton);

        mInit = false;
        return mView;
    }


    /**
     * Flat text button for one blur type. Its label comes from mBE.blurTypeName, and it starts
     * black when the type matches the effect's current type.
     */
    private class BlurTypeButton extends Button {

        public BlurEffect.BlurType blurType;

        public BlurTypeButton(Context context, BlurEffect.BlurType blurType) {
            super(context);

            String sType = mBE.blurTypeName(blurType);
            this.blurType = blurType;
            setTextColor(mBE.blurType() == this.blurType ? ACTIVE_COLOR : INACTIVE_COLOR);
            setText(sType);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.modeBtnTextSize));
            // Removes any text transformation, such as all-caps, so the type name shows exactly as
            // returned.
            setTransformationMethod(null);
            setBackground(null);
        }

    }

    /**
     * Horizontally scrolling row with one button for every blur type except NONE. curBlurButton is
     * the highlighted button, or null when the effect has no type.
     */
    private class BlurTypeScrollView extends HorizontalScrollView implements View.OnClickListener {

        private BlurTypeButton curBlurButton;

        public BlurTypeScrollView(Context context) {
            super(context);
            setHorizontalScrollBarEnabled(false);

            init();
        }

        private void init() {
            int btnSize = (int)(mMain.getResources().getDimension(R.dimen.modeBtnSize));
            // Each button gets a left and right margin of half the text size; for example, a 40 px
            // text size gives 20 px on each side.
            int indent = (int)(getResources().getDimension(R.dimen.modeBtnTextSize) * .5f);
            LinearLayout linearLayout = new LinearLayout(mMain);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            BlurTypeButton btn;
            for (BlurEffect.BlurType type : BlurEffect.BlurType.values()) {
                if (type != BlurEffect.BlurType.NONE) {
                    btn = new BlurTypeButton(mMain, type);
                    linearLayout.addView(btn);

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btn.getLayoutParams();
                    String sType = btn.getText().toString();
                    layoutParams.setMargins(indent, 0, indent, 0);
                    btn.setLayoutParams(layoutParams);
                    // Minimum width is the floor of the label's measured width, so short names
                    // still fit on one line.
                    btn.setMinimumWidth((int)Math.floor(btn.getPaint().measureText(sType)));
                    btn.setMinimumHeight(btnSize);
                    btn.setOnClickListener(this);
                    // Each button's id is its type value, so reset can find it with findViewById.
                    btn.setId(type.getValue());
                    if (mBE.blurType() == type)
                        curBlurButton = btn;
                }
            }
            addView(linearLayout);
        }

        /**
         * Clicking the already highlighted button does nothing. Otherwise the highlight moves to
         * the clicked button, the type is applied and the blur is redrawn.
         */
        @Override
        public void onClick(View v) {
            BlurTypeButton btn = (BlurTypeButton)v;
            if (curBlurButton != btn) {
                if (curBlurButton != null)
                    curBlurButton.setTextColor(INACTIVE_COLOR);
                curBlurButton = btn;
                curBlurButton.setTextColor(ACTIVE_COLOR);
                // This is checked before setBlurType, so it detects a switch away from no blur.
                // The panel then jumps to intensity mode and starts at 20%. setProgress(20) is
                // programmatic with mInit false, so the effect is set directly on the next line.
                if (mBE.blurType() == BlurEffect.BlurType.NONE) {
                    setAttribMode(R.id.intensityButton);
                    mIntensity.setProgress(20);
                    mBE.setIntensity(.2f);
                }
                mBE.setBlurType(btn.blurType);
                mMain.getGraphicalHandler().redraw(GraphicalHandler.RedrawMode.BLUR);
            }
        }

        /**
         * When the effect has a type, the matching button is found by id and highlighted. When the
         * type is NONE, the highlight is cleared and the seek bar is zeroed.
         */
        public void reset() {
            if (mBE.blurType() != BlurEffect.BlurType.NONE) {
                curBlurButton.setTextColor(INACTIVE_COLOR);
                curBlurButton = (BlurTypeButton) findViewById(mBE.blurType().getValue());
                curBlurButton.setTextColor(ACTIVE_COLOR);
            } else if (curBlurButton != null) {
                curBlurButton.setTextColor(INACTIVE_COLOR);
                mIntensity.setProgress(0);
                curBlurButton = null;
            }
        }

    }

    /**
     * Only user moves, or any move while mInit is set, are applied, and a value equal to
     * mLastIntensity is ignored. For example, progress 73 sets intensity 0.73 and redraws.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!(fromUser || mInit) || progress == mLastIntensity)
            return;
        mLastIntensity = progress;
        mBE.setIntensity(progress / 100f);
        mMain.getGraphicalHandler().redraw(GraphicalHandler.RedrawMode.BLUR);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Holds the effect's type and intensity from the last store. restore writes both back, and
     * wereChanges reports whether either differs now.
     */
    private class BackUp {
        private BlurEffect.BlurType mBlurType;
        private float mIntensity;

        public void restore() {
            mBE.setBlurType(mBlurType);
            mBE.setIntensity(mIntensity);
        }

        public void store() {
            mBlurType = mBE.blurType();
            mIntensity = mBE.intensity();
        }

        public boolean wereChanges() {
            return mBE.blurType() != mBlurType || mBE.intensity() != mIntensity;
        }

    }
}
