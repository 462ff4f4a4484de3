/*
 * Lets the user pick one of three JPEG quality levels and stores the choice when the screen is
 * closed. When the view is created, the saved quality is read and mapped to one of the three
 * option views. The selected flag on those views is the only record of the current choice. Each
 * option click clears all three flags and sets its own, so at most one stays selected. Closing
 * maps the selection back to a number, saves it and pops the back stack.
 */
package cylerel.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cylerel.MyFragment;
import cylerel.SettingsHelper;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midevan.bookeditor.R;

/**
 * Interface that hosts the settings to choose the camera JPEG quality
 */
public class QualitySettingsFragment extends MyFragment {
    private void applySavedQuality(View fragmentView) {
        int jpegQuality = SettingsHelper.getJpegQuality(getContext());
        // Saved values fall into bands: 70 or less selects low, 71 to 80 selects medium, and
        // anything higher selects high. A stored 75 shows as medium and 90 shows as high.
        if (jpegQuality <= 70) {
            fragmentView.findViewById(R.id.jpeg_low).setSelected(true);
        } else if (jpegQuality <= 80) {
            fragmentView.findViewById(R.id.jpeg_medium).setSelected(true);
        } else {
            fragmentView.findViewById(R.id.jpeg_high).setSelected(true);
        }
    }

    public static QualitySettingsFragment newInstance() {
        return new QualitySettingsFragment();
    }

    private void clearQualitySelection() {
        getView().findViewById(R.id.jpeg_low).setSelected(false);
        getView().findViewById(R.id.jpeg_medium).setSelected(false);
        getView().findViewById(R.id.jpeg_high).setSelected(false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @OnClick(R.id.close)
    void onClickClose() {
        int jpegQuality;
        if (getView().findViewById(R.id.jpeg_low).isSelected()) {
            jpegQuality = 70;
        } else if (getView().findViewById(R.id.jpeg_medium).isSelected()) {
            jpegQuality = 80;
        } else {
            jpegQuality = 100;
        }
        SettingsHelper.setJpegQuality(getContext(), jpegQuality);
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @OnClick(R.id.jpeg_low)
    void onClickToggle1() {
        clearQualitySelection();
        getView().findViewById(R.id.jpeg_low).setSelected(true);
    }

    @OnClick(R.id.jpeg_medium)
    void onClickToggle2() {
        clearQualitySelection();
        getView().findViewById(R.id.jpeg_medium).setSelected(true);
    }

    @OnClick(R.id.jpeg_high)
    void onClickToggle3() {
        clearQualitySelection();
        getView().findViewById(R.id.jpeg_high).setSelected(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_quality, container, false);
    }

    @Override
    public void onViewCreated(View fragmentView, Bundle savedInstanceState) {
        ButterKnife.bind(this, fragmentView);
        applySavedQuality(fragmentView);
    }
}
