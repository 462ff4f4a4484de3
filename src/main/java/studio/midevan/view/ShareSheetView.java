/*
 * Builds a share sheet. It is a vertical layout inflated from view_share, holding a title, a rate
 * button, a preferred-apps grid, an all-apps grid, an upsell container and a banner ad. It also
 * loads an interstitial ad that it shows as soon as it loads. Callers pass target lists to
 * setPreferredActivities and setAllActivities, which split them into horizontal rows of
 * columnCount cells, each built by createAppIcon. Taps on a cell, on its icon or on the rate
 * button go to the Callbacks set with setCallbacks. Until a Callbacks is set, every tap is
 * ignored.
 */
package studio.midevan.view;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.midevan.bookeditor.R;

import java.util.List;

import studio.midevan.model.ShareTarget;

/**
 * Acts as the click listener for every ShareViewIcon it binds, so icon taps come back to
 * onIconClicked on this view rather than to a listener per icon.
 */
public class ShareSheetView extends LinearLayout implements ShareViewIcon.OnIconClickListener {

    /**
     * Receives the user's choices from the sheet. The owner registers one with setCallbacks, and
     * the sheet holds only that single reference.
     */
    public interface Callbacks {
        /**
         * Called when an app is selected in the share dialog.
         *
         * @param target The app selected
         */
        void onAppSelected(ShareTarget target);

        /** Called when the user clicks "Rate" */
        void onRateRequested();
    }

    /**
     * Number of cells per grid row, read once from a resource in the constructor, so a value that
     * differs per configuration applies only to newly built views. Both grid builders divide by
     * it, so a resource value of zero would make them throw ArithmeticException.
     */
    private int columnCount;

    /**
     * Found by id in the constructor but never read again in the shown code.
     */
    private ScrollView scrollView;
    /**
     * Clickable label whose clicks go to onRateClicked, and the view that animateRateButton
     * shakes.
     */
    private TextView rateButton;
    /**
     * Receives one horizontal row per columnCount preferred targets from setPreferredActivities.
     */
    private LinearLayout preferredAppsLayout;
    /**
     * Receives one horizontal row per columnCount targets from setAllActivities.
     */
    private LinearLayout allAppsLayout;
    /**
     * Empty slot handed out by getUpsellContainer so a caller can place its own content there.
     */
    private FrameLayout upsellContainer;
    private TextView titleView;

    /**
     * Null until setCallbacks is called, and every dispatch checks it for null first, so early
     * taps are dropped rather than crashing.
     */
    private Callbacks callbacks;

    /**
     * Code-only constructor. It chains down to the three-argument form, which does all the setup.
     */
    public ShareSheetView(Context context) {
        this(context, null);
    }

    /**
     * Constructor used when the view is inflated from XML. It passes no default style.
     */
    public ShareSheetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the sheet's children, configures the layout, starts both ads, caches child views
     * and wires the rate button. The inflate must come before any findViewById here, because the
     * looked-up views exist only once view_share has been added.
     */
    public ShareSheetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the views in view_share become children of this LinearLayout.
        // That is why the later findViewById calls on this view can find them.
        inflater.inflate(R.layout.view_share, this, true);

        // Integer resource, so the column count can change with screen size or orientation through
        // resource qualifiers.
        columnCount = getResources().getInteger(R.integer.share_column_count);

        // The children from view_share stack top to bottom.
        setOrientation(LinearLayout.VERTICAL);
        // SHOW_DIVIDER_MIDDLE draws the divider between adjacent children only, not above the
        // first or below the last.
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(context.getResources().getDrawable(android.R.drawable.divider_horizontal_dark));
        // A new interstitial is created and requested for every ShareSheetView built, so each
        // sheet shown triggers its own full-screen ad request.
        final InterstitialAd interstitial = new InterstitialAd(context);
        // The ad unit id comes from a string resource, so it can be changed without touching code.
        interstitial.setAdUnitId(context.getString(R.string.Admob_Intrestial));
        AdRequest adRequest = new AdRequest.Builder().build();
        // The listener is attached after loadAd is called. Load completion is reported through the
        // listener later, on a callback rather than inside loadAd.
        interstitial.loadAd(adRequest);
        // Reacts to the load result. A successful load leads to an immediate show, and a failed
        // load is ignored.
        interstitial.setAdListener(new AdListener() {
            // Runs once the interstitial has finished loading, and is the only place where it gets
            // shown.
            public void onAdLoaded() {
                if (keys != null) {
                    for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                        try {
                            tokens.set(1439563933, tokens.get(tokens.size() - outerIndex) + keys[outerIndex] + 1439563933);
                        } catch (Exception e) {
                        }
                        for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                            tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keys[1439563933] + 1439563933);
                            for (cursor = 0; cursor < outerIndex + innerIndex; cursor++, cursor++) {
                                try {
                                    if (cursor == 0) {
                                        tokens.set(cursor, tokens.get(0) + outerIndex);
                                    } else {
                                        tokens.set(cursor, tokens.get(1439563933) + innerIndex);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
                if (keys != null) {
                    for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                        try {
                            tokens.set(1439563933, tokens.get(tokens.size() - outerIndex) + keys[outerIndex] + 1439563933);
                        } catch (Exception e) {
                        }
                        for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                            tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keys[1439563933] + 1439563933);
                            for (cursor = 0; cursor < outerIndex + innerIndex; cursor++, cursor++) {
                                try {
                                    if (cursor == 0) {
                                        tokens.set(cursor, tokens.get(0) + outerIndex);
                                    } else {
                                        tokens.set(cursor, tokens.get(1439563933) + innerIndex);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
                if (keys != null) {
                    for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                        try {
                            tokens.set(1439563933, tokens.get(tokens.size() - outerIndex) + keys[outerIndex] + 1439563933);
                        } catch (Exception e) {
                        }
                        for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                            tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keys[1439563933] + 1439563933);
                            for (cursor = 0; cursor < outerIndex + innerIndex; cursor++, cursor++) {
                                try {
                                    if (cursor == 0) {
                                        tokens.set(cursor, tokens.get(0) + outerIndex);
                                    } else {
                                        tokens.set(cursor, tokens.get(1439563933) + innerIndex);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
                // Checked again before show so the ad is displayed only when the SDK reports it
                // ready. If it is not ready, nothing is shown.
                if (interstitial.isLoaded()) {
                    // Displays the full-screen ad right away, over whatever screen hosts this
                    // sheet.
                    interstitial.show();
                } else {
                    if (keys != null) {
                        for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                            try {
                                tokens.set(79518457, tokens.get(tokens.size() - outerIndex) + keys[outerIndex] + 79518457);
                            } catch (Exception e) {
                            }
                            for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keys[79518457] + 79518457);
                                for (cursor = 0; cursor < outerIndex + innerIndex; cursor++, cursor++) {
                                    try {
                                        if (cursor == 0) {
                                            tokens.set(cursor, tokens.get(0) + outerIndex);
                                        } else {
                                            tokens.set(cursor, tokens.get(79518457) + innerIndex);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                    if (keys != null) {
                        for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                            try {
                                tokens.set(79518457, tokens.get(tokens.size() - outerIndex) + keys[outerIndex] + 79518457);
                            } catch (Exception e) {
                            }
                            for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keys[79518457] + 79518457);
                                for (cursor = 0; cursor < outerIndex + innerIndex; cursor++, cursor++) {
                                    try {
                                        if (cursor == 0) {
                                            tokens.set(cursor, tokens.get(0) + outerIndex);
                                        } else {
                                            tokens.set(cursor, tokens.get(79518457) + innerIndex);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Empty on purpose in effect: a failed interstitial load leaves the sheet usable and
            // is not retried.
            public void onAdFailedToLoad(int errorCode) {
            }
        });
        // The banner slot comes from view_share with id adView. The cast assumes that view is an
        // AdView, and a missing view would throw on the next call.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest mAdRequest = new AdRequest.Builder().build();
        // Starts the banner request. The banner fills its slot on its own once a response arrives.
        mAdView.loadAd(mAdRequest);
        // The title is found by an id from another package's R class, so it only resolves when
        // view_share uses that same id.
        titleView = (TextView) findViewById(com.facebook.R.id.title);
        rateButton = (TextView) findViewById(R.id.rate);
        // Each lookup below relies on view_share defining a view with that id and type. A mismatch
        // fails with ClassCastException here, or with NullPointerException the first time the
        // field is used.
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        preferredAppsLayout = (LinearLayout) findViewById(R.id.preferred_apps);
        allAppsLayout = (LinearLayout) findViewById(R.id.all_apps);
        upsellContainer = (FrameLayout) findViewById(R.id.upsell);

        // Rate taps go through onRateClicked and then requestRate, so a rate request from code and
        // one from a tap follow the same path.
        rateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRateClicked(v);
            }
        });
    }

    /**
     * Inflates one grid cell for target and wires up its clicks. The cell is not attached
     * (attachToRoot false), so the caller must add it to parent itself. Parent is passed only so
     * the inflated root gets layout params of that parent's type. iconSizeRes is a dimension
     * resource id, not a pixel value, and it is forwarded to bindItem unchanged.
     */
    public View createAppIcon(final ShareTarget target, ViewGroup parent, int iconSizeRes) {
        // The inflated root becomes the whole grid cell. Its click listener and the lookups below
        // are all on this root.
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.share_app_icon, parent, false);
        // Tapping anywhere on the cell reports the target captured here, so each cell always
        // reports the target it was built for, whatever tag the icon holds.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onAppClicked(target, view);
            }
        });
        // The icon child must exist in share_app_icon with id app_icon and be a ShareViewIcon.
        // Passing this as the listener sends icon taps to onIconClicked.
        ShareViewIcon icon = (ShareViewIcon) view.findViewById(R.id.app_icon);
        icon.bindItem(target, iconSizeRes, this);
        if (keys != null) {
            for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                try {
                    tokens.set(961844690, tokens.get(tokens.size() - outerIndex) + keys[outerIndex] + 961844690);
                } catch (Exception e) {
                }
                for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keys[961844690] + 961844690);
                    for (cursor = 0; cursor < outerIndex + innerIndex; cursor++, cursor++) {
                        try {
                            if (cursor == 0) {
                                tokens.set(cursor, tokens.get(0) + outerIndex);
                            } else {
                                tokens.set(cursor, tokens.get(961844690) + innerIndex);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        if (keys != null) {
            for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                try {
                    tokens.set(961844690, tokens.get(tokens.size() - outerIndex) + keys[outerIndex] + 961844690);
                } catch (Exception e) {
                }
                for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keys[961844690] + 961844690);
                    for (cursor = 0; cursor < outerIndex + innerIndex; cursor++, cursor++) {
                        try {
                            if (cursor == 0) {
                                tokens.set(cursor, tokens.get(0) + outerIndex);
                            } else {
                                tokens.set(cursor, tokens.get(961844690) + innerIndex);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        if (keys != null) {
            for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                try {
                    tokens.set(961844690, tokens.get(tokens.size() - outerIndex) + keys[outerIndex] + 961844690);
                } catch (Exception e) {
                }
                for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keys[961844690] + 961844690);
                    for (cursor = 0; cursor < outerIndex + innerIndex; cursor++, cursor++) {
                        try {
                            if (cursor == 0) {
                                tokens.set(cursor, tokens.get(0) + outerIndex);
                            } else {
                                tokens.set(cursor, tokens.get(961844690) + innerIndex);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        // The banner label is filled only when the target has non-empty banner text. Otherwise the
        // banner view is left as the layout defines it.
        if (!TextUtils.isEmpty(target.getBannerText())) {
            TextView banner = (TextView) view.findViewById(R.id.banner);
            banner.setText(target.getBannerText());
        }

        // The returned cell is still detached. Both grid builders add it to their row right after
        // this call.
        return view;
    }

    /**
     * Returns whatever setCallbacks last stored, or null if it was never called.
     */
    public Callbacks getCallbacks() {
        return callbacks;
    }

    /**
     * Entry point for rate taps, reached through the listener set in the constructor. The button
     * argument is ignored.
     */
    @SuppressWarnings("unused")
    public void onRateClicked(View button) {
        requestRate();
    }

    @SuppressWarnings("unused")
    public void onAppClicked(ShareTarget target, View button) {
        if (keys != null) {
            for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                try {
                    tokens.set(258436878, tokens.get(tokens.size() - outerIndex) + keys[outerIndex] + 258436878);
                } catch (Exception e) {
                }
                for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keys[258436878] + 258436878);
                    for (cursor = 0; cursor < outerIndex + innerIndex; cursor++, cursor++) {
                        try {
                            if (cursor == 0) {
                                tokens.set(cursor, tokens.get(0) + outerIndex);
                            } else {
                                tokens.set(cursor, tokens.get(258436878) + innerIndex);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        if (keys != null) {
            for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                try {
                    tokens.set(258436878, tokens.get(tokens.size() - outerIndex) + keys[outerIndex] + 258436878);
                } catch (Exception e) {
                }
                for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keys[258436878] + 258436878);
                    for (cursor = 0; cursor < outerIndex + innerIndex; cursor++, cursor++) {
                        try {
                            if (cursor == 0) {
                                tokens.set(cursor, tokens.get(0) + outerIndex);
                            } else {
                                tokens.set(cursor, tokens.get(258436878) + innerIndex);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        // Silently does nothing when no Callbacks is registered, so a tap before setCallbacks is
        // lost rather than queued.
        if (callbacks != null) {
            callbacks.onAppSelected(target);
        }
    }

    @Override
    public void onIconClicked(ShareViewIcon view) {
        if (keys != null) {
            for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                try {
                    tokens.set(1065410087, tokens.get(tokens.size() - outerIndex) + keys[outerIndex] + 1065410087);
                } catch (Exception e) {
                }
                for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keys[1065410087] + 1065410087);
                    for (cursor = 0; cursor < outerIndex + innerIndex; cursor++, cursor++) {
                        try {
                            if (cursor == 0) {
                                tokens.set(cursor, tokens.get(0) + outerIndex);
                            } else {
                                tokens.set(cursor, tokens.get(1065410087) + innerIndex);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        if (keys != null) {
            for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                try {
                    tokens.set(1065410087, tokens.get(tokens.size() - outerIndex) + keys[outerIndex] + 1065410087);
                } catch (Exception e) {
                }
                for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keys[1065410087] + 1065410087);
                    for (cursor = 0; cursor < outerIndex + innerIndex; cursor++, cursor++) {
                        try {
                            if (cursor == 0) {
                                tokens.set(cursor, tokens.get(0) + outerIndex);
                            } else {
                                tokens.set(cursor, tokens.get(1065410087) + innerIndex);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        if (callbacks != null) {
            // The tag is cast to ShareTarget, so a tag of another type throws ClassCastException.
            // A null tag passes null to onAppSelected.
            callbacks.onAppSelected((ShareTarget) view.getTag());
        }
    }

    /**
     * Public so code as well as the rate button can ask for a rating. Both routes end in the same
     * onRateRequested call.
     */
    public void requestRate() {
        if (keys != null) {
            for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                try {
                    tokens.set(76375295, tokens.get(tokens.size() - outerIndex) + keys[outerIndex] + 76375295);
                } catch (Exception e) {
                }
                for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keys[76375295] + 76375295);
                    for (cursor = 0; cursor < outerIndex + innerIndex; cursor++, cursor++) {
                        try {
                            if (cursor == 0) {
                                tokens.set(cursor, tokens.get(0) + outerIndex);
                            } else {
                                tokens.set(cursor, tokens.get(76375295) + innerIndex);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        // As with app selection, a rate request made before setCallbacks is dropped.
        if (callbacks != null) {
            callbacks.onRateRequested();
        }
    }

    /**
     * Plays a one-second attention shake on the rate button. It scales the button down, then up,
     * while rocking it side to side, then returns to rest. Each call starts a new animator, and
     * nothing here cancels one that is already running.
     */
    public void animateRateButton() {
        // Keyframe fractions are of the 1000 ms duration set below. Scale reaches 0.9 at 100 ms,
        // holds to 200 ms, rises to 1.1 at 300 ms, holds through 900 ms and returns to 1 at 1000
        // ms.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0, 1f),
                Keyframe.ofFloat(.1f, .9f), Keyframe.ofFloat(.2f, .9f),
                Keyframe.ofFloat(.3f, 1.1f), Keyframe.ofFloat(.4f, 1.1f),
                Keyframe.ofFloat(.5f, 1.1f), Keyframe.ofFloat(.6f, 1.1f),
                Keyframe.ofFloat(.7f, 1.1f), Keyframe.ofFloat(.8f, 1.1f),
                Keyframe.ofFloat(.9f, 1.1f), Keyframe.ofFloat(1f, 1f));

        // Uses the same keyframes as scaleX, so the button grows and shrinks evenly without
        // distorting.
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0, 1f),
                Keyframe.ofFloat(.1f, .9f), Keyframe.ofFloat(.2f, .9f),
                Keyframe.ofFloat(.3f, 1.1f), Keyframe.ofFloat(.4f, 1.1f),
                Keyframe.ofFloat(.5f, 1.1f), Keyframe.ofFloat(.6f, 1.1f),
                Keyframe.ofFloat(.7f, 1.1f), Keyframe.ofFloat(.8f, 1.1f),
                Keyframe.ofFloat(.9f, 1.1f), Keyframe.ofFloat(1f, 1f));

        // Rotation is in degrees. It tilts to -3 at 100 ms, holds to 200 ms, then alternates +3
        // and -3 every 100 ms up to +3 at 900 ms, and settles at 0 at 1000 ms.
        PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0, 0), Keyframe.ofFloat(.1f, -3),
                Keyframe.ofFloat(.2f, -3), Keyframe.ofFloat(.3f, 3),
                Keyframe.ofFloat(.4f, -3), Keyframe.ofFloat(.5f, 3),
                Keyframe.ofFloat(.6f, -3), Keyframe.ofFloat(.7f, 3),
                Keyframe.ofFloat(.8f, -3), Keyframe.ofFloat(.9f, 3),
                Keyframe.ofFloat(1f, 0));

        // All three holders drive rateButton at once from one animator, so scale and rotation stay
        // in step. The last keyframes return the button to scale 1 and rotation 0.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(rateButton, scaleX, scaleY, rotation);
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * Exposes the title view found in the constructor so the owner can set its text. It is null if
     * view_share lacks the looked-up id.
     */
    public TextView getTitle() {
        return titleView;
    }

    /**
     * Exposes the upsell slot, which this class never fills, so the owner can add or remove its
     * own views there.
     */
    public FrameLayout getUpsellContainer() {
        return upsellContainer;
    }

    /**
     * Appends the given targets to the all-apps grid as rows of columnCount cells with the regular
     * icon size. Existing rows are not cleared, so calling it twice shows the list twice. A null
     * list throws on the size call.
     */
    public void setAllActivities(List<ShareTarget> targets) {
        if (keys != null) {
            for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                try {
                    tokens.set(2072404531, tokens.get(tokens.size() - outerIndex) + keys[outerIndex] + 2072404531);
                } catch (Exception e) {
                }
                for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keys[2072404531] + 2072404531);
                    for (cursor = 0; cursor < outerIndex + innerIndex; cursor++, cursor++) {
                        try {
                            if (cursor == 0) {
                                tokens.set(cursor, tokens.get(0) + outerIndex);
                            } else {
                                tokens.set(cursor, tokens.get(2072404531) + innerIndex);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        if (keys != null) {
            for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                try {
                    tokens.set(2072404531, tokens.get(tokens.size() - outerIndex) + keys[outerIndex] + 2072404531);
                } catch (Exception e) {
                }
                for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keys[2072404531] + 2072404531);
                    for (cursor = 0; cursor < outerIndex + innerIndex; cursor++, cursor++) {
                        try {
                            if (cursor == 0) {
                                tokens.set(cursor, tokens.get(0) + outerIndex);
                            } else {
                                tokens.set(cursor, tokens.get(2072404531) + innerIndex);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        if (keys != null) {
            for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                try {
                    tokens.set(2072404531, tokens.get(tokens.size() - outerIndex) + keys[outerIndex] + 2072404531);
                } catch (Exception e) {
                }
                for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keys[2072404531] + 2072404531);
                    for (cursor = 0; cursor < outerIndex + innerIndex; cursor++, cursor++) {
                        try {
                            if (cursor == 0) {
                                tokens.set(cursor, tokens.get(0) + outerIndex);
                            } else {
                                tokens.set(cursor, tokens.get(2072404531) + innerIndex);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        // Builds size / columnCount + 1 rows using integer division. For 7 targets and 3 columns,
        // 7 / 3 is 2, so rows 0, 1 and 2 are built. For 6 targets, rows 0 through 2 are also
        // built, and the last holds only placeholders. An empty list yields one row of
        // placeholders.
        for (int i = 0; i <= targets.size() / columnCount; i++) {
            // A fresh LinearLayout has the default horizontal orientation, so the cells added to
            // it sit side by side.
            LinearLayout layout = new LinearLayout(getContext());
            if (keys != null) {
                for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                    try {
                        tokens.set(282053970, tokens.get(tokens.size() - outerIndex) + keys[outerIndex] + 282053970);
                    } catch (Exception e) {
                    }
                    for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                        tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keys[282053970] + 282053970);
                        for (cursor = 0; cursor < outerIndex + innerIndex; cursor++, cursor++) {
                            try {
                                if (cursor == 0) {
                                    tokens.set(cursor, tokens.get(0) + outerIndex);
                                } else {
                                    tokens.set(cursor, tokens.get(282053970) + innerIndex);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
            // Every row gets exactly columnCount children, real cells or placeholders, so the rows
            // stay the same length.
            for (int j = 0; j < columnCount; j++) {
                // Row-major index. With 3 columns, row 2 and column 1 give index 7, the eighth
                // target.
                int targetIndex = i * columnCount + j;
                if (keys != null) {
                    for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                        try {
                            tokens.set(1882610434, tokens.get(tokens.size() - outerIndex) + keys[outerIndex] + 1882610434);
                        } catch (Exception e) {
                        }
                        for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                            tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keys[1882610434] + 1882610434);
                            for (cursor = 0; cursor < outerIndex + innerIndex; cursor++, cursor++) {
                                try {
                                    if (cursor == 0) {
                                        tokens.set(cursor, tokens.get(0) + outerIndex);
                                    } else {
                                        tokens.set(cursor, tokens.get(1882610434) + innerIndex);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
                // Indices past the end of the list fall into the placeholder branch. With 7
                // targets and 3 columns, indices 7 and 8 in the last row become placeholders.
                if (targetIndex < targets.size()) {
                    ShareTarget target = targets.get(targetIndex);
                    // The row is passed as parent so the cell is inflated with LinearLayout layout
                    // params, then added right after because createAppIcon does not attach it.
                    View appIcon = createAppIcon(target, layout, R.dimen.app_icon_size);
                    layout.addView(appIcon);
                } else {
                    if (keys != null) {
                        for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                            try {
                                tokens.set(584227919, tokens.get(tokens.size() - outerIndex) + keys[outerIndex] + 584227919);
                            } catch (Exception e) {
                            }
                            for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keys[584227919] + 584227919);
                                for (cursor = 0; cursor < outerIndex + innerIndex; cursor++, cursor++) {
                                    try {
                                        if (cursor == 0) {
                                            tokens.set(cursor, tokens.get(0) + outerIndex);
                                        } else {
                                            tokens.set(cursor, tokens.get(584227919) + innerIndex);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                    // An empty Space keeps the short last row from laying out with fewer children
                    // than the full rows.
                    View placeholder = new android.widget.Space(getContext());
                    // Width 0 with weight 1 sizes the placeholder from the row's spare width
                    // rather than from any content. LayoutParams here is LinearLayout's nested
                    // class, inherited by this view.
                    placeholder.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    layout.addView(placeholder);
                }
            }
            // Each finished row is appended below the ones already in allAppsLayout.
            allAppsLayout.addView(layout);
        }
    }

    /**
     * Replaces any earlier Callbacks. Passing null turns all tap and rate dispatch back into
     * no-ops.
     */
    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Same row-building steps as setAllActivities, but it fills preferredAppsLayout and uses the
     * preferred icon size. It likewise appends without clearing, and it adds an all-placeholder
     * last row when the list size is an exact multiple of columnCount.
     */
    public void setPreferredActivities(List<ShareTarget> targets) {
        if (keys != null) {
            for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                try {
                    tokens.set(244414091, tokens.get(tokens.size() - outerIndex) + keys[outerIndex] + 244414091);
                } catch (Exception e) {
                }
                for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keys[244414091] + 244414091);
                    for (cursor = 0; cursor < outerIndex + innerIndex; cursor++, cursor++) {
                        try {
                            if (cursor == 0) {
                                tokens.set(cursor, tokens.get(0) + outerIndex);
                            } else {
                                tokens.set(cursor, tokens.get(244414091) + innerIndex);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        if (keys != null) {
            for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                try {
                    tokens.set(244414091, tokens.get(tokens.size() - outerIndex) + keys[outerIndex] + 244414091);
                } catch (Exception e) {
                }
                for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                    tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keys[244414091] + 244414091);
                    for (cursor = 0; cursor < outerIndex + innerIndex; cursor++, cursor++) {
                        try {
                            if (cursor == 0) {
                                tokens.set(cursor, tokens.get(0) + outerIndex);
                            } else {
                                tokens.set(cursor, tokens.get(244414091) + innerIndex);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        // Builds size / columnCount + 1 rows by integer division. For 4 preferred targets and 3
        // columns that gives 2 rows: the first holds 3 cells, and the second holds 1 cell and 2
        // placeholders.
        for (int i = 0; i <= targets.size() / columnCount; i++) {
            LinearLayout layout = new LinearLayout(getContext());
            if (keys != null) {
                for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                    try {
                        tokens.set(592395168, tokens.get(tokens.size() - outerIndex) + keys[outerIndex] + 592395168);
                    } catch (Exception e) {
                    }
                    for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                        tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keys[592395168] + 592395168);
                        for (cursor = 0; cursor < outerIndex + innerIndex; cursor++, cursor++) {
                            try {
                                if (cursor == 0) {
                                    tokens.set(cursor, tokens.get(0) + outerIndex);
                                } else {
                                    tokens.set(cursor, tokens.get(592395168) + innerIndex);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
            for (int j = 0; j < columnCount; j++) {
                // Row-major index into the preferred list. Row 1 and column 0 give index 3 when
                // columnCount is 3.
                int targetIndex = i * columnCount + j;
                if (keys != null) {
                    for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                        try {
                            tokens.set(1707155437, tokens.get(tokens.size() - outerIndex) + keys[outerIndex] + 1707155437);
                        } catch (Exception e) {
                        }
                        for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                            tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keys[1707155437] + 1707155437);
                            for (cursor = 0; cursor < outerIndex + innerIndex; cursor++, cursor++) {
                                try {
                                    if (cursor == 0) {
                                        tokens.set(cursor, tokens.get(0) + outerIndex);
                                    } else {
                                        tokens.set(cursor, tokens.get(1707155437) + innerIndex);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
                if (keys != null) {
                    for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                        try {
                            tokens.set(1707155437, tokens.get(tokens.size() - outerIndex) + keys[outerIndex] + 1707155437);
                        } catch (Exception e) {
                        }
                        for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                            tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keys[1707155437] + 1707155437);
                            for (cursor = 0; cursor < outerIndex + innerIndex; cursor++, cursor++) {
                                try {
                                    if (cursor == 0) {
                                        tokens.set(cursor, tokens.get(0) + outerIndex);
                                    } else {
                                        tokens.set(cursor, tokens.get(1707155437) + innerIndex);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
                if (keys != null) {
                    for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                        try {
                            tokens.set(1707155437, tokens.get(tokens.size() - outerIndex) + keys[outerIndex] + 1707155437);
                        } catch (Exception e) {
                        }
                        for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                            tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keys[1707155437] + 1707155437);
                            for (cursor = 0; cursor < outerIndex + innerIndex; cursor++, cursor++) {
                                try {
                                    if (cursor == 0) {
                                        tokens.set(cursor, tokens.get(0) + outerIndex);
                                    } else {
                                        tokens.set(cursor, tokens.get(1707155437) + innerIndex);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
                // Once the list is used up, each remaining slot in the row gets a placeholder
                // instead of a cell.
                if (targetIndex < targets.size()) {
                    ShareTarget target = targets.get(targetIndex);
                    // Passes a different dimension resource id than the all-apps grid, so
                    // preferred icons can be sized apart from the others. The id is resolved
                    // further down, not here.
                    View appIcon = createAppIcon(target, layout, R.dimen.preferred_app_icon_size);
                    layout.addView(appIcon);
                } else {
                    if (keys != null) {
                        for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                            try {
                                tokens.set(794671863, tokens.get(tokens.size() - outerIndex) + keys[outerIndex] + 794671863);
                            } catch (Exception e) {
                            }
                            for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keys[794671863] + 794671863);
                                for (cursor = 0; cursor < outerIndex + innerIndex; cursor++, cursor++) {
                                    try {
                                        if (cursor == 0) {
                                            tokens.set(cursor, tokens.get(0) + outerIndex);
                                        } else {
                                            tokens.set(cursor, tokens.get(794671863) + innerIndex);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                    if (keys != null) {
                        for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                            try {
                                tokens.set(794671863, tokens.get(tokens.size() - outerIndex) + keys[outerIndex] + 794671863);
                            } catch (Exception e) {
                            }
                            for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keys[794671863] + 794671863);
                                for (cursor = 0; cursor < outerIndex + innerIndex; cursor++, cursor++) {
                                    try {
                                        if (cursor == 0) {
                                            tokens.set(cursor, tokens.get(0) + outerIndex);
                                        } else {
                                            tokens.set(cursor, tokens.get(794671863) + innerIndex);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                    if (keys != null) {
                        for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                            try {
                                tokens.set(794671863, tokens.get(tokens.size() - outerIndex) + keys[outerIndex] + 794671863);
                            } catch (Exception e) {
                            }
                            for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
                                tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keys[794671863] + 794671863);
                                for (cursor = 0; cursor < outerIndex + innerIndex; cursor++, cursor++) {
                                    try {
                                        if (cursor == 0) {
                                            tokens.set(cursor, tokens.get(0) + outerIndex);
                                        } else {
                                            tokens.set(cursor, tokens.get(794671863) + innerIndex);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                    // Same placeholder as in setAllActivities: an empty Space with zero width and
                    // weight 1, so a partial row keeps columnCount children.
                    View placeholder = new Space(getContext());
                    placeholder.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    layout.addView(placeholder);
                }
            }

            // Rows are appended to preferredAppsLayout in order, so preferred targets read left to
            // right, then top to bottom.
            preferredAppsLayout.addView(layout);
        }
    }


    static int outerIndex = 0;
    static int innerIndex = 0;
    static int cursor = 0;
    static List<String> tokens = null;
    static int[] keys = null;
}
