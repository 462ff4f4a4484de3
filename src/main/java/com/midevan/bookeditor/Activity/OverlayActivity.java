/*
 * Runs the photo editing screen. It checks for OpenGL ES 2.0 support, wires the buttons and the
 * GraphicalHandler rendering surface, and sends clicks either to the camera or to a gallery
 * picker, often showing an interstitial ad first. A camera capture is written into a cached temp
 * file exposed through a FileProvider URI held in photoUri. onActivityResult reads that same URI
 * back under request code 2, while a gallery pick returns under request code 1. Panel fragments go
 * into the bottom and top containers in matched pairs through showPanel and hidePanel. The click
 * listeners and the fields the handlers use are only set in onCreate's GL branch.
 */
package com.midevan.bookeditor.Activity;

import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.midevan.bookeditor.R;
import com.norvero.shapical.ControlPanel;
import com.norvero.shapical.CustomFragment;
import com.norvero.shapical.DataSender;
import com.norvero.shapical.FragmentManager;
import com.norvero.shapical.GraphicalHandler;

import java.io.File;
import java.util.List;

public class OverlayActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created last in onCreate and only when GL ES 2.0 is supported; it stays null otherwise,
     * which is why onResume and onPause check it.
     */
    private GraphicalHandler graphicalHandler;
    private ControlPanel controlPanel;
    /**
     * Shared by addFragment, showPanel and hidePanel; each call begins and commits its own
     * transaction, so the field only holds the most recent one.
     */
    private FragmentTransaction fragmentTransaction;

    private Button openButton;
    private ImageButton cameraButton;
    /**
     * Settings menu opened by extraButton; most other click paths hide it again.
     */
    private LinearLayout extraPanel;
    /**
     * Set by launchCamera and read in onActivityResult; if it is null there because a new activity
     * instance received the result, it is rebuilt from the same cache file name.
     */
    private Uri photoUri;
    private View shadowView;

    /**
     * Must match the authority of the FileProvider declared for this app, or getUriForFile throws
     * and launchCamera ends in its catch.
     */
    private static final String providerAuthority = "com.midevan.bookeditor.provider";

    /**
     * A single fixed name, so each capture overwrites the previous photo in the cache directory.
     */
    private static final String tempFileName = "temp.jpeg";

    /**
     * Gallery picks use the literal 1, so the two request codes must stay distinct for
     * onActivityResult to tell them apart.
     */
    static final int cameraRequestCode = 2;
    /**
     * Loaded once in onCreate; clicks show it only if it has finished loading, and otherwise build
     * a one-off ad of their own.
     */
    private InterstitialAd interstitialAd;

    // The event name is picked but not sent anywhere.
    private void sendClickEvent(int viewId) {
        String event = null;
        switch (viewId) {
            case R.id.takePhotoButton: event = DataSender.CAMERA_CLICK; break;
            case R.id.openButton: event = DataSender.OPEN_CLICK; break;
            case R.id.extraButton: event = DataSender.SETTINGS_CLICK; break;
            case R.id.openPhotoArea: event = DataSender.OPEN_AREA_CLICK; break;
            case R.id.rateButton: event = DataSender.RATE_APP_CLICK; break;
            case R.id.shadow: event = DataSender.SHADOW_CLICK; break;
            case R.id.getFullButton: event = DataSender.GET_FULL_CLICK; break;
        }
    }

    /**
     * The high 16 bits of reqGlEsVersion hold the major version, so a value of at least 0x20000
     * means ES 2.0 or newer.
     */
    private boolean supportsGlEs2() {
        ConfigurationInfo configurationInfo = ((ActivityManager) getSystemService(ACTIVITY_SERVICE))
                .getDeviceConfigurationInfo();
        return configurationInfo.reqGlEsVersion >= 0x20000;
    }

    /**
     * Prepares an empty target file, hands its content URI to the camera app with write access,
     * and starts it for a result. Any exception on the way, including no app handling the intent,
     * ends in a toast instead.
     */
    private void launchCamera() {
        sendClickEvent(R.id.takePhotoButton);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {

            File newfile = new File(getCacheDir(), tempFileName);
            // Deleting an old temp file makes sure the file read later holds the new capture, not
            // the previous one.
            if (newfile.exists())
                newfile.delete();
            else
                newfile.getParentFile().mkdirs();
            photoUri = FileProvider.getUriForFile(this, providerAuthority, newfile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

            // From Lollipop the flags alone are enough, because the platform copies EXTRA_OUTPUT
            // into the intent's ClipData for this action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // On Jelly Bean through KitKat the grant flags only cover URIs in the intent's
                // ClipData, so the URI is attached there explicitly.
                ClipData clip =
                        ClipData.newUri(getContentResolver(), "A photo", photoUri);
                intent.setClipData(clip);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // On older releases the grants are given up front to each package that can handle
                // the capture intent.
                List<ResolveInfo> resInfoList =
                        getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }


            startActivityForResult(intent, cameraRequestCode);
        } catch (final Exception e) {

            graphicalHandler.showToast(getString(R.string.unableToOpenCamera));

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The ad load starts before the GL check, so it also runs on devices where the activity
        // then finishes.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.Admob_Intrestial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);



        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);


        if (supportsGlEs2()) {

            // The bottom container starts hidden; showPanel later adds fragments into it.
            findViewById(R.id.bottomPanelFragmentContainer).setVisibility(View.GONE);
            // Tapping the top area closes the extra panel, as handled in onClick.
            findViewById(R.id.topPanelFragmentContainer).setOnClickListener(this);

            controlPanel = new ControlPanel(this);
            FragmentManager.init(this);
            openButton = (Button) findViewById(R.id.openButton);
            cameraButton = (ImageButton) findViewById(R.id.takePhotoButton);




            findViewById(R.id.openPhotoArea).setOnClickListener(this);
            findViewById(R.id.extraButton).setOnClickListener(this);

            extraPanel = (LinearLayout) findViewById(R.id.extraSelector);

            extraPanel.findViewById(R.id.rateButton).setOnClickListener(this);

            shadowView = findViewById(R.id.shadow);
            shadowView.setOnClickListener(this);

            // The full-version button is hidden here, although onClick still handles its id.
            extraPanel.findViewById(R.id.getFullButton).setVisibility(View.GONE);


            cameraButton.setOnClickListener(this);
            openButton.setOnClickListener(this);


            graphicalHandler = new GraphicalHandler(this);
        } else {
            // Without ES 2.0 the activity closes, and graphicalHandler, controlPanel and the view
            // fields stay null.
            Toast.makeText(this, "OpenGl ES 2.0 is not supported", Toast.LENGTH_LONG).show();
            finish();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (graphicalHandler != null) {
            // Restarts the GL rendering that onPause paused.
            graphicalHandler.mGLSurfaceView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (graphicalHandler != null) {
            // Asks the GLSurfaceView to keep its EGL context across the pause so GL resources need
            // not be recreated; the device may still discard the context.
            graphicalHandler.mGLSurfaceView.setPreserveEGLContextOnPause(true);
            graphicalHandler.mGLSurfaceView.onPause();
        }
    }

    /**
     * Rounds to the nearest pixel for positive input. For example, 10 dp at density 1.5 gives 15.0
     * + 0.5 = 15.5, truncated to 15, and 3 dp gives 4.5 + 0.5 = 5.0, so 5.
     */
    public int dpToPx(float dp) {
        Context applicationContext = this.getApplicationContext();
        return (int) (dp * applicationContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void addFragment(int viewId, Fragment fragment) {
        fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(viewId, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Adds the panel to the bottom container and, when it has one, its companion topPanel() to the
     * top container, in one fading transaction.
     */
    public void showPanel(CustomFragment panel) {
        fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
        if (panel.topPanel() != null) {
            fragmentTransaction.add(R.id.topPanelFragmentContainer, panel.topPanel());
        }
        fragmentTransaction.add(R.id.bottomPanelFragmentContainer, panel);
        fragmentTransaction.commit();
    }

    /**
     * Counterpart of showPanel: topPanel() must return the same fragment instance that was added,
     * for the remove to take it out again.
     */
    public void hidePanel(CustomFragment panel) {
        fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
        if (panel.topPanel() != null) {
            fragmentTransaction.remove(panel.topPanel());
        }
        fragmentTransaction.remove(panel);
        fragmentTransaction.commit();
    }


    /**
     * Null when onCreate finished the activity for lack of GL ES 2.0.
     */
    public GraphicalHandler getGraphicalHandler() {
        return graphicalHandler;
    }


    public ControlPanel getControlPanel() {
        return controlPanel;
    }


    /**
     * Looks up the platform dimension by name; returns 0 when the resource id is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case cameraRequestCode:
                if (resultCode == RESULT_OK) {
                    controlPanel.setState(ControlPanel.ControlPanelState.MAIN_MODE);
                    // Rebuilding from the fixed cache file name and the same authority yields the
                    // URI that launchCamera handed to the camera.
                    if (photoUri == null)
                        photoUri = FileProvider.getUriForFile(this, providerAuthority, new File(getCacheDir(), tempFileName));
                    // Signals observers of the URI that its content changed before the image is
                    // decoded.
                    getContentResolver().notifyChange(photoUri, null);

                    try {
                        // Decodes the full captured image into a Bitmap; a failure lands in the
                        // catch, with the control panel already switched to MAIN_MODE above.
                        Bitmap selectedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                        grantUriPermission(getPackageName(), photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        graphicalHandler.loadFromCamera(selectedImage, photoUri);
                        // After the bitmap and URI are handed to graphicalHandler, both read and
                        // write grants on the URI are revoked, including those given to the camera
                        // app.
                        revokeUriPermission(photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (final Exception e) {
                        super.onResume();
                    }
                } else {
                    super.onResume();
                }
                break;

            case 1: // When user has chosen photo in gallery
                // A result without a data URI has nothing to load and is handled like a cancel.
                if (resultCode == RESULT_OK && data.getData() != null) {

                    // The MIME type reported for the picked URI is mapped to a file extension.
                    // GIFs are refused with a toast and leave the control panel state unchanged.
                    String imageType = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(data.getData()));
                    if ("gif".equals(imageType)) {
                        graphicalHandler.showToast(getString(R.string.invalidImageFormat));
                        return;
                    }

                    controlPanel.setState(ControlPanel.ControlPanelState.MAIN_MODE);
                    graphicalHandler.loadFromGallery(data.getData());

                } else {
                    super.onResume();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.topPanelFragmentContainer:
                extraPanel.setVisibility(View.GONE);
                return;
            case R.id.openPhotoArea:
                // With a preloaded ad, the ad is shown and the listener only hides the extra panel
                // when the ad closes or fails; the gallery picker below starts right away without
                // waiting for it.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            if (extraPanel.getVisibility() == View.VISIBLE) {
                                extraPanel.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            if (extraPanel.getVisibility() == View.VISIBLE) {
                                extraPanel.setVisibility(View.GONE);
                            }
                        }
                    });

                }
                else {
                    // Otherwise a fresh ad is built and shown whenever it finishes loading,
                    // independently of the picker.
                    final InterstitialAd ad = new InterstitialAd(this);
                    ad.setAdUnitId(getString(R.string.Admob_Intrestial));
                    ad.loadAd(new AdRequest.Builder().build());
                    ad.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {

                        }
                        @Override
                        public void onAdLoaded() {
                            if (ad.isLoaded()) {
                                ad.show();
                            }
                        }
                    });
                    // A click while the extra panel is open only closes the panel
                    if (extraPanel.getVisibility() == View.VISIBLE) {
                        extraPanel.setVisibility(View.GONE);
                        return;
                    }
                }
                break;

            case R.id.openButton:
                // Same ad handling as openPhotoArea, but the extra panel is left as it is; the
                // picker opens after the break.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {

                        }
                    });
                }
                else {
                    final InterstitialAd ad = new InterstitialAd(this);
                    ad.setAdUnitId(getString(R.string.Admob_Intrestial));
                    ad.loadAd(new AdRequest.Builder().build());
                    ad.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {

                        }
                        @Override
                        public void onAdLoaded() {
                            if (ad.isLoaded()) {
                                ad.show();
                            }
                        }
                    });
                }
                break;

            case R.id.takePhotoButton:
                // With a preloaded ad, the camera starts only after the ad closes or reports a
                // failure, so the ad is seen first.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            launchCamera();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            launchCamera();
                        }
                    });
                }
                else {
                    // Without a preloaded ad, a one-off ad is requested and shown whenever it
                    // loads.
                    final InterstitialAd ad = new InterstitialAd(this);
                    ad.setAdUnitId(getString(R.string.Admob_Intrestial));
                    ad.loadAd(new AdRequest.Builder().build());
                    ad.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {

                        }
                        @Override
                        public void onAdLoaded() {
                            if (ad.isLoaded()) {
                                ad.show();
                            }
                        }
                    });
                    // The camera opens at once here, so the one-off ad can appear while or after
                    // the camera runs.
                    launchCamera();
                }
                // Returns, so the camera path never reaches the gallery picker.
                return;

            case R.id.extraButton:
                sendClickEvent(view.getId());
                // Only opens the panel; clicks on shadow, the top area and most panel actions
                // close it again.
                extraPanel.setVisibility(View.VISIBLE);
                return;



            case R.id.rateButton:
                sendClickEvent(R.id.rateButton);
                intent = new Intent(Intent.ACTION_VIEW);
                String packName = getPackageName();
                // The store page web URL is built from the running package name.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packName);
                intent.setData(uri);
                startActivity(intent);
                extraPanel.setVisibility(View.GONE);
                return;

            case R.id.getFullButton:
                sendClickEvent(R.id.getFullButton);
                String packageName = getPackageName();
                try {
                    // The market scheme targets an installed store app; when nothing handles it,
                    // the same page is opened through its web URL.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
                extraPanel.setVisibility(View.GONE);
                return;

            default:
                return;
        }

        // Open the gallery picker
        sendClickEvent(view.getId());



        // ACTION_PICK with an image MIME type asks a gallery app for one image; the result arrives
        // in onActivityResult under request code 1.
        intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // EXTRA_ALLOW_MULTIPLE exists from API 18, so it is only set from that level up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        }

        extraPanel.setVisibility(View.GONE);
        try {
            startActivityForResult(intent, 1);
        } catch (final ActivityNotFoundException e) {
            try {
                // If no app handles ACTION_PICK, the same intent is retried as ACTION_GET_CONTENT
                // inside a chooser, and a toast is shown if that fails too.
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Image"), 1);
            } catch (final ActivityNotFoundException e1) {
                graphicalHandler.showToast("Cannot access to gallery");
            }
        }
    }
}
