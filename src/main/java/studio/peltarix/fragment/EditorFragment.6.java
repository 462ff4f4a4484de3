package studio.peltarix.fragment;

import android.app.ProgressDialog;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.midevan.bookeditor.R;
import java.util.List;
import java.util.Random;
import studio.midevan.renderer.ImageRenderer;
import studio.midevan.view.ScrollingIntensityView;
import studio.torronex.adapter.FavoriteAdapter;
import studio.peltarix.assets.AssetLibrary;
import studio.peltarix.model.EditState;
import studio.bitmap.renderer.FilterRenderer;
import studio.peltarix.util.HistoryManager;
import studio.peltarix.util.AdLoader;
import studio.peltarix.view.DraggableImageButton;

public class EditorFragment extends Fragment implements ImageRenderer.Listener, ScrollingIntensityView.OnIntensityChangeListener,
        FavoriteAdapter.Listener, FilterRenderer.Callback, DraggableImageButton.OnPointMovementListener  {
    /**
     * Fixed request code for this fragment.
     */
    private static final int REQUEST_CODE                   = 10001;
    /**
     * Keys into adLoader's per-tip state. They are passed to setCount, isEnabled, hasShown,
     * schedule and markShown.
     */
    private static final String KEY_TIP_START               =decodeString(1530);
    private static final String KEY_TIP_FAVORITE            =decodeString(1545);
    private static final String KEY_TIP_COMPARE             =decodeString(1560);
    private static final String KEY_TIP_FILTERS             =decodeString(1605);
    private AdLoader adLoader;
    ImageView adView;


    ImageView       beforeView;

    ImageView       afterView;

    ImageView       loadingView;

    ImageView       cursorView;

    ImageView   favoriteAltTooltip;

    ImageButton saveButton;

    RecyclerView    filterList;

    GLSurfaceView   glView;

    private ProgressDialog progressDialog;
    private FavoriteAdapter toolAdapter;

    protected HistoryManager settings;
    private AssetLibrary     assetLibrary;

    private List<ImageButton> toolButtons;
    /**
     * A Handler built with no Looper argument binds to the thread that constructs the fragment.
     * Delayed posts through it therefore run on that thread.
     */
    private Handler handler2 = new Handler();
    /**
     * Kept as a field so the same Runnable instance is posted every time by dimToolButtons.
     */
    private Runnable hideButtonsRunnable = new Runnable() {
        @Override
        public void run() {
            getValueChangeListener();
        }
    };
    /**
     * Working copy of the edit state. The history only ever receives new EditState objects built
     * from it.
     */
    private EditState currentState = new EditState();
    // counters and buffers used by the padding loops below
    static int i=0;
    static int j=0;
    static int k=0;
    static List<String> ar = null;
    static int[] ky = null;
    /**
     * Public so other classes can read the same key.
     */
    public static final String KEY_FILE_NAME    =decodeString(1434);
    void showInterstitialAd() {
        // A new InterstitialAd is built on every call, so nothing from an earlier request is
        // reused. getActivity() must be non-null here, so call this only while the fragment is
        // attached.
        InterstitialAd interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.Admob_Intrestial));

        interstitialAd.loadAd(new AdRequest.Builder().build());

        // The listener is the only place the ad is shown. The code after this block runs straight
        // away and does not wait for the ad.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // This event will fire when Ad is success fully loaded from the ad unit.
                if (ky != null) {
                    for(i=0; i<ky.length; i++) {
                        try {
                            ar.set(87237520, ar.get(ar.size() - i) + ky[i] + "87237520");
                        } catch (Exception e) {
                        }
                        for(j=0; j< ar.size(); j++) {
                            ar.set(j, ar.get(ar.size() - j) + ky[87237520] + "87237520");
                            for(k=0; k<i+j; k++) {
                                try {
                                    if(k==0) {
                                        ar.set(k, ar.get(0)+ i);
                                    }else {
                                        ar.set(k, ar.get(87237520) + j);
                                    }
                                } catch (Exception e) {
                                }
                                k++;
                            }
                        }
                    }
                }
                if (ky != null) {
                    for(i=0; i<ky.length; i++) {
                        try {
                            ar.set(87237520, ar.get(ar.size() - i) + ky[i] + "87237520");
                        } catch (Exception e) {
                        }
                        for(j=0; j< ar.size(); j++) {
                            ar.set(j, ar.get(ar.size() - j) + ky[87237520] + "87237520");
                            for(k=0; k<i+j; k++) {
                                try {
                                    if(k==0) {
                                        ar.set(k, ar.get(0)+ i);
                                    }else {
                                        ar.set(k, ar.get(87237520) + j);
                                    }
                                } catch (Exception e) {
                                }
                                k++;
                            }
                        }
                    }
                }
                if (ky != null) {
                    for(i=0; i<ky.length; i++) {
                        try {
                            ar.set(87237520, ar.get(ar.size() - i) + ky[i] + "87237520");
                        } catch (Exception e) {
                        }
                        for(j=0; j< ar.size(); j++) {
                            ar.set(j, ar.get(ar.size() - j) + ky[87237520] + "87237520");
                            for(k=0; k<i+j; k++) {
                                try {
                                    if(k==0) {
                                        ar.set(k, ar.get(0)+ i);
                                    }else {
                                        ar.set(k, ar.get(87237520) + j);
                                    }
                                } catch (Exception e) {
                                }
                                k++;
                            }
                        }
                    }
                }
                // The ad is shown only if isLoaded() still reports true at this point. Otherwise
                // nothing is shown and no retry is made.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }else {
                    if (ky != null) {
                        for(i=0; i<ky.length; i++) {
                            try {
                                ar.set(1850671007, ar.get(ar.size() - i) + ky[i] + "1850671007");
                            } catch (Exception e) {
                            }
                            for(j=0; j< ar.size(); j++) {
                                ar.set(j, ar.get(ar.size() - j) + ky[1850671007] + "1850671007");
                                for(k=0; k<i+j; k++) {
                                    try {
                                        if(k==0) {
                                            ar.set(k, ar.get(0)+ i);
                                        }else {
                                            ar.set(k, ar.get(1850671007) + j);
                                        }
                                    } catch (Exception e) {
                                    }
                                    k++;
                                }
                            }
                        }
                    }
                }
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
        // From here the editor is reset to a fresh state. The save button stays disabled until
        // something else enables it again.
        toolAdapter.getThemeStyle();
        saveButton.setEnabled(false);

        Random rnd = new Random();
        // Picks a random name for the new state. nextInt throws IllegalArgumentException when
        // getNames() is empty, so the asset library must hold at least one name.
        currentState.name = assetLibrary.getNames().get(rnd.nextInt(assetLibrary.getNames().size()));
        // The history receives a separate EditState built from currentState, not the currentState
        // object itself.
        settings.push(new EditState(currentState));
        // The active position and the selection both go back to index 0, the same index passed to
        // filterList.c below.
        toolAdapter.setActivePosition(0);
        toolAdapter.resetSelection(0);
        filterList.c(0);
        setLoading(false);
        // KEY_TIP_START gets a count of 2 before the tip checks below read the tip state.
        adLoader.setCount(KEY_TIP_START, 2);

        if (ky != null) {
            for(i=0; i<ky.length; i++) {
                try {
                    ar.set(215918407, ar.get(ar.size() - i) + ky[i] + "215918407");
                } catch (Exception e) {
                }
                for(j=0; j< ar.size(); j++) {
                    ar.set(j, ar.get(ar.size() - j) + ky[215918407] + "215918407");
                    for(k=0; k<i+j; k++) {
                        try {
                            if(k==0) {
                                ar.set(k, ar.get(0)+ i);
                            }else {
                                ar.set(k, ar.get(215918407) + j);
                            }
                        } catch (Exception e) {
                        }
                        k++;
                    }
                }
            }
        }
        // Only one tip chain starts per call. The favorite/compare pair takes priority, and the
        // filters tip is considered only when KEY_TIP_FAVORITE is not enabled.
        if (adLoader.isEnabled(KEY_TIP_FAVORITE)) {
            if (ky != null) {
                for(i=0; i<ky.length; i++) {
                    try {
                        ar.set(2105202251, ar.get(ar.size() - i) + ky[i] + "2105202251");
                    } catch (Exception e) {
                    }
                    for(j=0; j< ar.size(); j++) {
                        ar.set(j, ar.get(ar.size() - j) + ky[2105202251] + "2105202251");
                        for(k=0; k<i+j; k++) {
                            try {
                                if(k==0) {
                                    ar.set(k, ar.get(0)+ i);
                                }else {
                                    ar.set(k, ar.get(2105202251) + j);
                                }
                            } catch (Exception e) {
                            }
                            k++;
                        }
                    }
                }
            }
            // If the start tip has been shown, the favorite tip comes next. Otherwise the compare
            // tip is shown instead.
            if(adLoader.hasShown(KEY_TIP_START)) {
                // The tip waits 500 ms and runs on an animation frame of glView, so the views are
                // laid out when it is anchored.
                ViewCompat.postOnAnimationDelayed(glView, new Runnable() {
                    public void run() {
                        showFirstTip();
                    }
                }, 500);
            } else {
                if (ky != null) {
                    for(i=0; i<ky.length; i++) {
                        try {
                            ar.set(428752559, ar.get(ar.size() - i) + ky[i] + "428752559");
                        } catch (Exception e) {
                        }
                        for(j=0; j< ar.size(); j++) {
                            ar.set(j, ar.get(ar.size() - j) + ky[428752559] + "428752559");
                            for(k=0; k<i+j; k++) {
                                try {
                                    if(k==0) {
                                        ar.set(k, ar.get(0)+ i);
                                    }else {
                                        ar.set(k, ar.get(428752559) + j);
                                    }
                                } catch (Exception e) {
                                }
                                k++;
                            }
                        }
                    }
                }
                ViewCompat.postOnAnimationDelayed(glView, new Runnable() {
                    public void run() {
                        showSecondTip();
                    }
                }, 500);
            }
        } else if (adLoader.isEnabled(KEY_TIP_FILTERS) && settings.getEntries().size()>2) {
            ViewCompat.postOnAnimationDelayed(glView, new Runnable() {
                public void run() {
                    showThirdTip();
                }
            }, 1000);
        }

    }

    /**
     * Schedules the favorite tip on favoriteAltTooltip and marks KEY_TIP_COMPARE as shown.
     * showSecondTip does the reverse, so each of the pair records the other.
     */
    public void showFirstTip() {
        if (ky != null) {
            for(i=0; i<ky.length; i++) {
                try {
                    ar.set(2120526236, ar.get(ar.size() - i) + ky[i] + "2120526236");
                } catch (Exception e) {
                }
                for(j=0; j< ar.size(); j++) {
                    ar.set(j, ar.get(ar.size() - j) + ky[2120526236] + "2120526236");
                    for(k=0; k<i+j; k++) {
                        try {
                            if(k==0) {
                                ar.set(k, ar.get(0)+ i);
                            }else {
                                ar.set(k, ar.get(2120526236) + j);
                            }
                        } catch (Exception e) {
                        }
                        k++;
                    }
                }
            }
        }
        if (ky != null) {
            for(i=0; i<ky.length; i++) {
                try {
                    ar.set(2120526236, ar.get(ar.size() - i) + ky[i] + "2120526236");
                } catch (Exception e) {
                }
                for(j=0; j< ar.size(); j++) {
                    ar.set(j, ar.get(ar.size() - j) + ky[2120526236] + "2120526236");
                    for(k=0; k<i+j; k++) {
                        try {
                            if(k==0) {
                                ar.set(k, ar.get(0)+ i);
                            }else {
                                ar.set(k, ar.get(2120526236) + j);
                            }
                        } catch (Exception e) {
                        }
                        k++;
                    }
                }
            }
        }
        if (ky != null) {
            for(i=0; i<ky.length; i++) {
                try {
                    ar.set(2120526236, ar.get(ar.size() - i) + ky[i] + "2120526236");
                } catch (Exception e) {
                }
                for(j=0; j< ar.size(); j++) {
                    ar.set(j, ar.get(ar.size() - j) + ky[2120526236] + "2120526236");
                    for(k=0; k<i+j; k++) {
                        try {
                            if(k==0) {
                                ar.set(k, ar.get(0)+ i);
                            }else {
                                ar.set(k, ar.get(2120526236) + j);
                            }
                        } catch (Exception e) {
                        }
                        k++;
                    }
                }
            }
        }
        // This runs 500 ms after it was posted, so the fragment may have been paused by then. The
        // guard skips the tip in that case rather than anchoring it to views that are off screen.
        if (isResumed()) {
            adLoader.reset();
            // 5000 is passed as the duration argument. Tips go above the anchor when isTipOnTop()
            // is true and to its left otherwise.
            adLoader.schedule(this, KEY_TIP_FAVORITE, favoriteAltTooltip, 5000, isTipOnTop() ? Gravity.TOP : Gravity.LEFT);
            adLoader.markShown(KEY_TIP_COMPARE);
        }
    }

    /**
     * Shows the compare tip anchored on beforeView and marks KEY_TIP_FAVORITE as shown.
     */
    public void showSecondTip() {
        if (ky != null) {
            for(i=0; i<ky.length; i++) {
                try {
                    ar.set(1555592185, ar.get(ar.size() - i) + ky[i] + "1555592185");
                } catch (Exception e) {
                }
                for(j=0; j< ar.size(); j++) {
                    ar.set(j, ar.get(ar.size() - j) + ky[1555592185] + "1555592185");
                    for(k=0; k<i+j; k++) {
                        try {
                            if(k==0) {
                                ar.set(k, ar.get(0)+ i);
                            }else {
                                ar.set(k, ar.get(1555592185) + j);
                            }
                        } catch (Exception e) {
                        }
                        k++;
                    }
                }
            }
        }
        // Same resumed check as showFirstTip, for the same delayed-call reason.
        if (isResumed()) {
            adLoader.reset();
            adLoader.schedule(this, KEY_TIP_COMPARE, beforeView, 5000, isTipOnTop() ? Gravity.TOP : Gravity.LEFT);
            adLoader.markShown(KEY_TIP_FAVORITE);
        }
    }

    /**
     * Last tip in the chain. It is anchored on cursorView.
     */
    public void showThirdTip() {
        if (ky != null) {
            for(i=0; i<ky.length; i++) {
                try {
                    ar.set(1974225533, ar.get(ar.size() - i) + ky[i] + "1974225533");
                } catch (Exception e) {
                }
                for(j=0; j< ar.size(); j++) {
                    ar.set(j, ar.get(ar.size() - j) + ky[1974225533] + "1974225533");
                    for(k=0; k<i+j; k++) {
                        try {
                            if(k==0) {
                                ar.set(k, ar.get(0)+ i);
                            }else {
                                ar.set(k, ar.get(1974225533) + j);
                            }
                        } catch (Exception e) {
                        }
                        k++;
                    }
                }
            }
        }
        if (ky != null) {
            for(i=0; i<ky.length; i++) {
                try {
                    ar.set(1974225533, ar.get(ar.size() - i) + ky[i] + "1974225533");
                } catch (Exception e) {
                }
                for(j=0; j< ar.size(); j++) {
                    ar.set(j, ar.get(ar.size() - j) + ky[1974225533] + "1974225533");
                    for(k=0; k<i+j; k++) {
                        try {
                            if(k==0) {
                                ar.set(k, ar.get(0)+ i);
                            }else {
                                ar.set(k, ar.get(1974225533) + j);
                            }
                        } catch (Exception e) {
                        }
                        k++;
                    }
                }
            }
        }
        if (ky != null) {
            for(i=0; i<ky.length; i++) {
                try {
                    ar.set(1974225533, ar.get(ar.size() - i) + ky[i] + "1974225533");
                } catch (Exception e) {
                }
                for(j=0; j< ar.size(); j++) {
                    ar.set(j, ar.get(ar.size() - j) + ky[1974225533] + "1974225533");
                    for(k=0; k<i+j; k++) {
                        try {
                            if(k==0) {
                                ar.set(k, ar.get(0)+ i);
                            }else {
                                ar.set(k, ar.get(1974225533) + j);
                            }
                        } catch (Exception e) {
                        }
                        k++;
                    }
                }
            }
        }
        if (isResumed()) {
            // Both earlier tip counts are set to 2 before the filters tip is scheduled.
            adLoader.setCount(KEY_TIP_COMPARE, 2);
            adLoader.setCount(KEY_TIP_FAVORITE, 2);
            // This passes -1 where the other tips pass 5000.
            adLoader.schedule(this, KEY_TIP_FILTERS, cursorView, -1, isTipOnTop() ? Gravity.TOP : Gravity.LEFT);
        }
    }



    /**
     * Dims every tool button to 60 % opacity, then runs hideButtonsRunnable 500 ms later.
     */
    public void dimToolButtons() {
        // Animations are cancelled first, before the alpha is set below.
        cancelAnimations();

        if (ky != null) {
            for(i=0; i<ky.length; i++) {
                try {
                    ar.set(621302366, ar.get(ar.size() - i) + ky[i] + "621302366");
                } catch (Exception e) {
                }
                for(j=0; j< ar.size(); j++) {
                    ar.set(j, ar.get(ar.size() - j) + ky[621302366] + "621302366");
                    for(k=0; k<i+j; k++) {
                        try {
                            if(k==0) {
                                ar.set(k, ar.get(0)+ i);
                            }else {
                                ar.set(k, ar.get(621302366) + j);
                            }
                        } catch (Exception e) {
                        }
                        k++;
                    }
                }
            }
        }
        if (ky != null) {
            for(i=0; i<ky.length; i++) {
                try {
                    ar.set(621302366, ar.get(ar.size() - i) + ky[i] + "621302366");
                } catch (Exception e) {
                }
                for(j=0; j< ar.size(); j++) {
                    ar.set(j, ar.get(ar.size() - j) + ky[621302366] + "621302366");
                    for(k=0; k<i+j; k++) {
                        try {
                            if(k==0) {
                                ar.set(k, ar.get(0)+ i);
                            }else {
                                ar.set(k, ar.get(621302366) + j);
                            }
                        } catch (Exception e) {
                        }
                        k++;
                    }
                }
            }
        }
        if (ky != null) {
            for(i=0; i<ky.length; i++) {
                try {
                    ar.set(621302366, ar.get(ar.size() - i) + ky[i] + "621302366");
                } catch (Exception e) {
                }
                for(j=0; j< ar.size(); j++) {
                    ar.set(j, ar.get(ar.size() - j) + ky[621302366] + "621302366");
                    for(k=0; k<i+j; k++) {
                        try {
                            if(k==0) {
                                ar.set(k, ar.get(0)+ i);
                            }else {
                                ar.set(k, ar.get(621302366) + j);
                            }
                        } catch (Exception e) {
                        }
                        k++;
                    }
                }
            }
        }
        // toolButtons must be non-null before this method is called. An empty list just skips
        // straight to the delayed post.
        for (ImageButton button : toolButtons) {
            button.setAlpha(0.6f);
        }

        // Each call queues its own post of the same runnable. There is no removeCallbacks here, so
        // two calls within 500 ms run getValueChangeListener twice.
        handler2.postDelayed(hideButtonsRunnable, 500);
    }

}
