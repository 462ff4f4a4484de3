/*
 * Shows the camera settings switches and an interstitial ad around leaving the screen. onCreate
 * starts loading one ad; onViewCreated binds the click handlers and sets the three switches from
 * stored settings. Leaving through close or showAdAndSaveSettings writes the switch states back to
 * storage. If the preloaded ad is ready, it is shown and the write happens in its listener.
 * Otherwise a fresh ad is requested, to be shown whenever it loads, and the write happens at once.
 * The quality row opens the JPEG quality screen on top of this one, and the rate row opens the
 * store listing.
 */
package cylerel.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import cylerel.MyFragment;
import cylerel.SettingsHelper;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.midevan.bookeditor.R;

/**
 * Interface that hosts the camera settings
 */
public class SettingsFragment extends MyFragment {
    /**
     * Switch states are only read from storage here and are written back only by the leave paths
     * below, so toggles are not saved until the screen is left.
     */
    private void restoreSwitches(View fragmentView) {
        ((Switch) fragmentView.findViewById(R.id.autosave_switch)).setChecked(
                SettingsHelper.isAutoSaveEnabled(getContext()));
        ((Switch) fragmentView.findViewById(R.id.autofocus_switch)).setChecked(
                SettingsHelper.isAutoFocusEnabled(getContext()));
        ((Switch) fragmentView.findViewById(R.id.shutter_switch)).setChecked(
                SettingsHelper.isShutterEnabled(getContext()));
    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Loaded in onCreate so it has time to become ready before the user leaves; it stays null only
     * before onCreate runs.
     */
    private InterstitialAd interstitialAd;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @OnClick(R.id.close)
    void onClickClose() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            // The listener is attached after show, and both the save and the pop wait for it, so
            // in this branch nothing is saved until the ad reports that it was closed or failed.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    SettingsHelper.setAutoSaveEnabled(getContext(),
                            ((Switch) getView().findViewById(R.id.autosave_switch)).isChecked());
                    SettingsHelper.setAutoFocusEnabled(getContext(),
                            ((Switch) getView().findViewById(R.id.autofocus_switch)).isChecked());
                    SettingsHelper.setShutterEnabled(getContext(),
                            ((Switch) getView().findViewById(R.id.shutter_switch)).isChecked());
                    getActivity().getSupportFragmentManager().popBackStack();
                }

                // Does the same save and pop as onAdClosed, so a failure reported by the ad still
                // leaves the screen with the settings written.
                @Override
                public void onAdFailedToLoad(int i) {
                    SettingsHelper.setAutoSaveEnabled(getContext(),
                            ((Switch) getView().findViewById(R.id.autosave_switch)).isChecked());
                    SettingsHelper.setAutoFocusEnabled(getContext(),
                            ((Switch) getView().findViewById(R.id.autofocus_switch)).isChecked());
                    SettingsHelper.setShutterEnabled(getContext(),
                            ((Switch) getView().findViewById(R.id.shutter_switch)).isChecked());
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        } else {
            // No ready ad: request a separate one that shows itself from onAdLoaded if it arrives,
            // without holding up the save and pop that follow.
            final InterstitialAd ad = new InterstitialAd(getActivity());
            ad.setAdUnitId(getString(R.string.Admob_Intrestial));
            AdRequest adRequest = new AdRequest.Builder().build();
            ad.loadAd(adRequest);
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdLoaded() {
                    if (ad.isLoaded()) {
                        ad.show();
                    }
                }
            });
            // In this branch the settings are saved and the screen is popped immediately, so the
            // fragment may already be off the back stack when the new ad appears.
            SettingsHelper.setAutoSaveEnabled(getContext(),
                    ((Switch) getView().findViewById(R.id.autosave_switch)).isChecked());
            SettingsHelper.setAutoFocusEnabled(getContext(),
                    ((Switch) getView().findViewById(R.id.autofocus_switch)).isChecked());
            SettingsHelper.setShutterEnabled(getContext(),
                    ((Switch) getView().findViewById(R.id.shutter_switch)).isChecked());
            getActivity().getSupportFragmentManager().popBackStack();
        }

    }

    @OnClick(R.id.quality)
    void onClickQuality() {
        // Replaces this fragment in the container and adds the step to the back stack, so the
        // quality screen's popBackStack returns here.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, QualitySettingsFragment.newInstance())
                .addToBackStack("quality")
                .commit();
    }

    @OnClick(R.id.rate)
    void onClickRate() {
        // Points the view intent at this app's own store page through the market scheme; the catch
        // below covers a device with no app registered for that scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri
                .parse("market://details?id=" + getActivity().getPackageName()));
        if (intent != null) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app on this device can open the store link.
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same ad unit string as the fallback ads created in the leave paths.
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(
                getString(R.string.Admob_Intrestial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a light theme wrapped around the activity, so this layout is styled with
        // that theme whatever the activity's own theme is.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.AppThemeLight));
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public boolean showAdAndSaveSettings() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    SettingsHelper.setAutoSaveEnabled(getContext(),
                            ((Switch) getView().findViewById(R.id.autosave_switch)).isChecked());
                    SettingsHelper.setAutoFocusEnabled(getContext(),
                            ((Switch) getView().findViewById(R.id.autofocus_switch)).isChecked());
                    SettingsHelper.setShutterEnabled(getContext(),
                            ((Switch) getView().findViewById(R.id.shutter_switch)).isChecked());
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    SettingsHelper.setAutoSaveEnabled(getContext(),
                            ((Switch) getView().findViewById(R.id.autosave_switch)).isChecked());
                    SettingsHelper.setAutoFocusEnabled(getContext(),
                            ((Switch) getView().findViewById(R.id.autofocus_switch)).isChecked());
                    SettingsHelper.setShutterEnabled(getContext(),
                            ((Switch) getView().findViewById(R.id.shutter_switch)).isChecked());
                }
            });
        } else {
            final InterstitialAd ad = new InterstitialAd(getActivity());
            ad.setAdUnitId(getString(R.string.Admob_Intrestial));
            AdRequest adRequest = new AdRequest.Builder().build();
            ad.loadAd(adRequest);
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdLoaded() {
                    if (ad.isLoaded()) {
                        ad.show();
                    }
                }
            });
            SettingsHelper.setAutoSaveEnabled(getContext(),
                    ((Switch) getView().findViewById(R.id.autosave_switch)).isChecked());
            SettingsHelper.setAutoFocusEnabled(getContext(),
                    ((Switch) getView().findViewById(R.id.autofocus_switch)).isChecked());
            SettingsHelper.setShutterEnabled(getContext(),
                    ((Switch) getView().findViewById(R.id.shutter_switch)).isChecked());
        }
        return false;
    }

    @Override
    public void onViewCreated(View fragmentView, Bundle savedInstanceState) {
        // Binds first so the handlers are attached, then fills the switches from storage.
        ButterKnife.bind(this, fragmentView);
        restoreSwitches(fragmentView);
    }
}
