/*
 * Bottom panel for the overlay effect, with a Color tab showing a palette bar and an Opacity tab
 * showing a 0–100 seek bar; moving either bar updates the OverlayEffect and redraws. Each time the
 * panel is created, it snapshots the effect's color, palette position and opacity. Cancel restores
 * that snapshot, and Set marks the handler changed only if color or opacity moved. Until Set has
 * been pressed once, opening the panel forces opacity to 20%.
 */
package com.norvero.shapical;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.midevan.bookeditor.Activity.OverlayActivity;
import com.midevan.bookeditor.R;

public class OverlayFragments extends CustomFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
    /**
     * Text colors marking the selected tab and the other tab.
     */
    private static final int ACTIVE_COLOR = Color.parseColor("#000000");
    private static final int INACTIVE_COLOR = Color.parseColor("#ff6e6e6e");

    /**
     * Snapshot of the effect's settings, taken in onCreateView.
     */
    private class BackUp
    {
        private int mColor;
        private int mColorPos;
        private float mOpacity;

        public void restore()
        {
            mOE.setOpacity(mOpacity);
            mOE.setOverlayColor(mColor);
            mOE.setColorPos(mColorPos);
        }

        public void store()
        {
            mColor = mOE.overlayColor();
            mColorPos = mOE.colorPos();
            mOpacity = mOE.opacity();
        }

        /**
         * Only color and opacity are compared; the palette position is not.
         */
        public boolean wereChanges()
        {
            return mOE.overlayColor() != mColor ||
                    mOE.opacity() != mOpacity;
        }
    }

    private BackUp mBackUp;
    /**
     * Becomes true on the first Set; before that, each opening resets opacity to 20%.
     */
    private boolean mWasFirstChange = false;
    private Button mColorButton;
    private Button mOpacityButton;
    private int mCurAttrib;
    private SeekBar mOpacity;
    private PaletteSeekBar mPalette;
    private boolean mFirstCall = true;
    /**
     * True while onCreateView sets up the bars, so onProgressChanged also applies changes that do
     * not come from the user.
     */
    private boolean mInit = false;
    private View mView;
    private OverlayEffect mOE;

    /**
     * Switches tabs only when attrib differs from the current one: both labels are greyed, the
     * chosen one is darkened and its bar shown. After the first Set, the opacity bar shows the
     * stored opacity (e.g. 0.35 gives 35); before that, it shows 20.
     */
    private void setAttribMode(int attrib)
    {
        if (attrib != mCurAttrib)
        {
            mColorButton.setTextColor(INACTIVE_COLOR);
            mOpacityButton.setTextColor(INACTIVE_COLOR);

            mCurAttrib = attrib;
            switch (mCurAttrib)
            {
                case R.id.colorButton :
                    mColorButton.setTextColor(ACTIVE_COLOR);
                    mOpacity.setVisibility(View.GONE);
                    mPalette.setVisibility(View.VISIBLE);
                    mPalette.setMode(PaletteSeekBar.Mode.PALETTE, 0, mOE.colorPos());
                    break;
                case R.id.opacityButton :
                    mOpacityButton.setTextColor(ACTIVE_COLOR);
                    mOpacity.setVisibility(View.VISIBLE);
                    mPalette.setVisibility(View.GONE);
                    mOpacity.setProgress(mWasFirstChange ? (int)(mOE.opacity()*100) : 20);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void init(OverlayActivity ma, ControlPanel c)
    {
        super.init(ma, c);
        mBackUp = new BackUp();
    }

    @Override
    public void onClick(View view)
    {
        switch ((view.getId()))
        {
            case R.id.colorButton :
            case R.id.opacityButton :
                setAttribMode(view.getId());
                break;
            // The state switch comes first; then the snapshot is restored and the overlay is
            // redrawn with the old values.
            case R.id.cancelButton :
                mControl.setState(ControlPanel.ControlPanelState.MAIN_MODE);
                mBackUp.restore();
                mMain.getGraphicalHandler().redraw(GraphicalHandler.RedrawMode.OVERLAY);
                break;
            case R.id.setButton :
                // Later openings now keep the user's opacity instead of resetting it.
                mWasFirstChange = true;
                if (mBackUp.wereChanges())
                    mMain.getGraphicalHandler().setChanged(true);
                mControl.setState(ControlPanel.ControlPanelState.MAIN_MODE);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (mFirstCall)
        {
            mView = inflater.inflate(R.layout.bottom_panel_overlay_fragment, null);
            mOE = ((OverlayEffect) mMain.getGraphicalHandler().getEffect(Effect.EffectName.OVERLAY_EFFECT));
            mView.findViewById(R.id.cancelButton).setOnClickListener(this);
            mView.findViewById(R.id.setButton).setOnClickListener(this);
            mColorButton = (Button) mView.findViewById(R.id.colorButton);
            mOpacityButton = (Button) mView.findViewById(R.id.opacityButton);
            mColorButton.setOnClickListener(this);
            mOpacityButton.setOnClickListener(this);
            mOpacity = (SeekBar) mView.findViewById(R.id.seekBar);
            mOpacity.setMax(100);
            mOpacity.setOnSeekBarChangeListener(this);
            // The palette bar is built in code with the effect's current color and placed with the
            // opacity bar's layout params in the same container, so the two take the same spot and
            // only one is visible.
            mPalette = new PaletteSeekBar(mMain, mOE.overlayColor());
            mPalette.setVisibility(View.GONE);
            mPalette.setLayoutParams(mOpacity.getLayoutParams());
            mPalette.setMode(PaletteSeekBar.Mode.PALETTE, 0, mOE.colorPos());
            mPalette.setOnSeekBarChangeListener(this);
            ((LinearLayout) mView.findViewById(R.id.overlayPanelSeekbar)).addView(mPalette);
            mPalette.setUpMargins();
            mFirstCall = false;
        }

        // Snapshot taken on every opening, before the defaults below are applied, so Cancel
        // returns to the settings from before this opening.
        mBackUp.store();

        // Setting mCurAttrib to a color value rather than a button id makes the setAttribMode call
        // below treat color as a new tab and redo its layout.
        mCurAttrib = ACTIVE_COLOR;
        mInit = true;
        if (!mWasFirstChange)
        {
            mOE.setOpacity(20.f / 100.f);
            mOpacity.setProgress(20);
        }

        setAttribMode(R.id.colorButton);
        mInit = false;

        if (!mWasFirstChange)
            mMain.getGraphicalHandler().redraw();

        return mView;
    }

    public void onProgressChanged(SeekBar seekBar, int p, boolean b)
    {
        // b is true for user moves; mInit also lets programmatic setProgress calls during
        // onCreateView reach the effect.
        if (b || mInit)
        {
            // An exact class check tells the palette bar from the opacity bar. The palette stores
            // both its color and position p, while the opacity bar maps 0–100 to 0–1, e.g. 20
            // gives 0.2.
            if (seekBar.getClass() == PaletteSeekBar.class)
            {
                mOE.setOverlayColor(mPalette.getColor());
                mOE.setColorPos(p);
            }
            else
                mOE.setOpacity(p / 100.f);

            mMain.getGraphicalHandler().redraw(GraphicalHandler.RedrawMode.OVERLAY);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {}
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
