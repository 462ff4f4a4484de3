/*
 * Hosts the image-editing screen. onCreate checks the device's OpenGL ES level. When 2.0 or newer
 * is reported, it wires the buttons to onClick and creates the GraphicalHandler0 and ControlPanel0
 * that the rest of the class delegates to; otherwise it shows a toast and finishes. onClick shows
 * or loads an interstitial ad, then either launches the camera or falls through to a gallery pick,
 * and onActivityResult hands the chosen image to the graphical handler by request code. The camera
 * path writes to a cache file exposed through a FileProvider URI kept in photoUri, which is saved
 * and restored across recreation. Panel fragments are added and removed in pairs.
 */
package com.midevan.bookeditor.Activity;

import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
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
import com.norvero.shapical.AppName;
import com.norvero.shapical.ControlPanel0;
import com.norvero.shapical.CustomFragment0;
import com.norvero.shapical.DataSender0;
import com.norvero.shapical.FragmentManager0;
import com.norvero.shapical.GLSurfaceViewRenderer0;
import com.norvero.shapical.GraphicalHandler0;
import com.norvero.shapical.Utils0;

import java.io.File;
import java.util.List;

/**
 * Acts as the single click listener for every view registered in onCreate; onClick tells them
 * apart by view id.
 */
public class MainActivity0 extends AppCompatActivity implements View.OnClickListener {
    private Button openButton;
    private ImageButton takePhotoButton;
    private LinearLayout extraSelector;
    private GraphicalHandler0 graphicalHandler;
    private ControlPanel0 controlPanel;
    /**
     * Holds the latest fragment transaction; addFragment, showPanelFragment and hidePanelFragment
     * each begin a fresh one and commit it at once, so no transaction is reused.
     */
    private FragmentTransaction transaction;
    private View shadowButton;

    /**
     * Assigned in onCreate to the most recently created activity, giving static access to it;
     * nothing in this class clears it.
     */
    public static MainActivity0 instance;

    /**
     * Content URI of the camera output file; launchCamera sets it and onActivityResult reads it,
     * possibly after the activity was recreated, which is why it goes through saved instance
     * state.
     */
    private Uri photoUri;
    /**
     * getUriForFile resolves the temp file through the provider registered under this authority;
     * if that fails, the exception lands in launchCamera's catch and a toast is shown.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.midevan.bookeditor.provider";
    private static final String TEMP_IMAGE_FILE_NAME = "temp.jpeg";
    /**
     * Request code that routes the capture result in onActivityResult; it must differ from
     * REQUEST_SELECT_IMAGE.
     */
    static final int REQUEST_CAMERA = 2;

    private InterstitialAd interstitialAd;

    /**
     * Maps each of the six clickable view ids to its DataSender0 click constant; any other id
     * returns without choosing one.
     */
    private void logButtonClick(int id) {
        String dataValue;
        switch (id) {
            case R.id.openButton:
                dataValue = DataSender0.OPEN_CLICK;
                break;
            case R.id.takePhotoButton:
                dataValue = DataSender0.CAMERA_CLICK;
                break;
            case R.id.extraButton:
                dataValue = DataSender0.SETTINGS_CLICK;
                break;
            case R.id.rateButton:
                dataValue = DataSender0.RATE_APP_CLICK;
                break;
            case R.id.shadow:
                dataValue = DataSender0.SHADOW_CLICK;
                break;
            case R.id.openPhotoArea:
                dataValue = DataSender0.OPEN_AREA_CLICK;
                break;
            default:
                return;
        }
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Persists photoUri so a camera result that arrives after recreation still knows which
        // file the photo was written to.
        savedInstanceState.putParcelable("photoUri", photoUri);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoUri = savedInstanceState.getParcelable("photoUri");
    }

    /**
     * Reads total device RAM and converts bytes to megabytes by dividing by 1024 twice, e.g.
     * 2147483648 bytes becomes 2048 MB. Below 800 MB it shows a warning dialog whose button only
     * dismisses it.
     */
    private void warnIfLowMemory() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long totalMemInMb = memoryInfo.totalMem/1024/1024;
        if (totalMemInMb < 800) {
            Utils0.showInfoBox(this, getString(R.string.warning), getString(R.string.warningMsg), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }

            });
        }
    }

    /**
     * Display size in pixels, filled in onCreate from the default display.
     */
    public PointF screenSize = new PointF();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main0);

        // Starts loading one interstitial at creation; onClick shows it only once isLoaded reports
        // true, and otherwise builds a new one on demand.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.Admob_Intrestial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        final Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        screenSize.set(size.x, size.y);

        // Published before the GL check, so it is set even when the activity finishes right away
        // for lack of OpenGL ES 2.0.
        instance = this;
        if (checkGlEsSupport()) {
            // The bottom panel container starts hidden; the top container doubles as a tap target
            // that closes the extra selector in onClick.
            findViewById(R.id.bottomPanelFragmentContainer).setVisibility(View.GONE);
            findViewById(R.id.topPanelFragmentContainer).setOnClickListener(this);
            controlPanel = new ControlPanel0(this);
            FragmentManager0.init(this);
            openButton = (Button) findViewById(R.id.openButton);
            takePhotoButton = (ImageButton) findViewById(R.id.takePhotoButton);
            findViewById(R.id.openPhotoArea).setOnClickListener(this);
            findViewById(R.id.extraButton).setOnClickListener(this);
            extraSelector = (LinearLayout) findViewById(R.id.extraSelector);
            extraSelector.findViewById(R.id.rateButton).setOnClickListener(this);
            shadowButton = findViewById(R.id.shadow);
            shadowButton.setOnClickListener(this);
            takePhotoButton.setOnClickListener(this);
            openButton.setOnClickListener(this);
            // Created after the views and control panel. A null graphicalHandler is how onResume
            // and onPause recognise the unsupported-GL path where none of this ran.
            graphicalHandler = new GraphicalHandler0(this);
            warnIfLowMemory();
        } else {
            Toast.makeText(this, "OpenGl ES 2.0 is not supported", Toast.LENGTH_LONG).show();
            finish();
        }
    }


    /**
     * reqGlEsVersion packs the major version in its upper 16 bits and the minor in the lower, so
     * 0x20000 is 2.0 and 0x30000 is 3.0. For the CRYSTAL app it also records ES 3 support and
     * picks CRYSTAL_FACTOR: 1 with ES 3, 2 without. For example, 0x30001 (3.1) gives OPENGL_ES_3
     * true and factor 1.
     */
    private boolean checkGlEsSupport() {
        final ActivityManager activityManager = (ActivityManager)
                getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo =
                activityManager.getDeviceConfigurationInfo();
        if (Utils0.APP_NAME == AppName.CRYSTAL) {
            Utils0.OPENGL_ES_3 = configurationInfo.reqGlEsVersion >= 0x30000;
            GLSurfaceViewRenderer0.CRYSTAL_FACTOR = Utils0.OPENGL_ES_3 ? 1f : 2f;
        }
        return configurationInfo.reqGlEsVersion >= 0x20000;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (graphicalHandler != null) {
            graphicalHandler.mGLSurfaceView.onResume();
            // Reset to false after each resume, so the next pause keeps the EGL context only when
            // onPause finds an image loaded.
            graphicalHandler.mGLSurfaceView.setPreserveEGLContextOnPause(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (graphicalHandler != null) {
            // Keeps the EGL context across the pause only while an image is loaded, so the loaded
            // image's GL state can survive; otherwise the context may be released.
            if (GLSurfaceViewRenderer0.instance.imageLoaded) {
                graphicalHandler.mGLSurfaceView.setPreserveEGLContextOnPause(true);
            }
            graphicalHandler.mGLSurfaceView.onPause();
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast truncates; e.g. 3 dp at
     * density 2.5 is 7.5, plus 0.5 gives 8.
     */
    public int dpToPx(float dp) {
        float density = getApplicationContext()
                .getResources()
                .getDisplayMetrics()
                .density;
        return (int) (dp * density + 0.5f);
    }

    public void addFragment(int containerSrcId, Fragment fragment) {
        transaction = getFragmentManager().beginTransaction();
        transaction.add(containerSrcId, fragment);
        transaction.commit();
    }

    /**
     * Adds the panel to the bottom container and, when it supplies one, its top panel to the top
     * container, in one transaction so both fade in together. hidePanelFragment removes the same
     * pair, relying on topPanel() returning the fragment added here.
     */
    public void showPanelFragment(CustomFragment0 panel) {
        transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
        if (panel.topPanel() != null) {
            transaction.add(R.id.topPanelFragmentContainer, panel.topPanel());
        }
        transaction.add(R.id.bottomPanelFragmentContainer, panel);
        transaction.commit();
    }

    public void hidePanelFragment(CustomFragment0 panel) {
        transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
        if (panel.topPanel() != null) {
            transaction.remove(panel.topPanel());
        }
        transaction.remove(panel);
        transaction.commit();
    }

    public GraphicalHandler0 getGraphicalHandler() {
        return graphicalHandler;
    }

    public ControlPanel0 getControlPanel() {
        return controlPanel;
    }

    /**
     * Request code for gallery picks, matched in onActivityResult against REQUEST_CAMERA.
     */
    static final int REQUEST_SELECT_IMAGE = 1;

    /**
     * Prepares an empty cache file, wraps it in a content URI and asks a camera app to write into
     * it. Write and read access is granted to suit the OS level. Lollipop and later use the flags
     * alone. Jelly Bean through KitKat need ClipData for the flags to cover the URI. Older
     * versions grant the URI explicitly to each matching camera package. Any exception along the
     * way, including no camera app, ends in a toast.
     */
    private void launchCamera() {
        logButtonClick(R.id.takePhotoButton);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File temp = new File(getCacheDir(), TEMP_IMAGE_FILE_NAME);
            // A leftover photo from an earlier capture is deleted so the camera writes a fresh
            // file; when absent, the cache directory is created if needed.
            if (temp.exists()) {
                temp.delete();
            } else {
                temp.getParentFile().mkdirs();
            }

            photoUri = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, temp);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                intent.setClipData(ClipData.newUri(getContentResolver(), "A photo", photoUri));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            graphicalHandler.showToast(getString(R.string.unableToOpenCamera));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SELECT_IMAGE:
                if (resultCode == RESULT_OK && data.getData() != null) {
                    String imageFormat = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(data.getData()));
                    // For example, a URI of type image/gif maps to gif and is refused, while
                    // image/jpeg maps to jpg and is loaded.
                    if ("gif".equals(imageFormat)) {
                        graphicalHandler.showToast(getString(R.string.invalidImageFormat));
                    } else {
                        graphicalHandler.loadFromGallery(data.getData());
                    }
                } else {
                    super.onResume();
                }
                break;
            case REQUEST_CAMERA:
                if (resultCode != RESULT_OK) {
                    super.onResume();
                } else {
                    // Returns the control panel to main mode before the new photo is loaded.
                    controlPanel.setState(ControlPanel0.ControlPanelState.MAIN_MODE);
                    try {
                        // Signals that photoUri's content changed and decodes it. The read grant
                        // is taken for this package around loadFromCamera, and both grants are
                        // revoked afterwards.
                        this.getContentResolver().notifyChange(photoUri, null);
                        Bitmap photoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                        grantUriPermission(getPackageName(), photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        graphicalHandler.loadFromCamera(photoBitmap, photoUri);
                        revokeUriPermission(photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (Exception e) {
                        super.onResume();
                    }
                }
                break;
        }
    }


    /**
     * Camera, open and open-area clicks each try to show the preloaded interstitial; if it is not
     * ready, a new one is loaded and shown when it arrives. The camera case launches the camera
     * once the preloaded ad closes or fails, or at once on the fallback path. Open and open-area
     * break out of the switch to reach the gallery picker below, while the other cases return.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takePhotoButton:
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // The camera opens only after the ad is closed or fails, so the ad comes
                    // before the capture screen.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            launchCamera();
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            launchCamera();
                        }
                    });
                } else {
                    // The fallback ad loads in the background and appears whenever it arrives,
                    // while the camera launches right away without waiting for it.
                    final InterstitialAd interstitial = new InterstitialAd(this);
                    interstitial.setAdUnitId(getString(R.string.Admob_Intrestial));
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitial.loadAd(adRequest);
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            if (interstitial.isLoaded()) {
                                interstitial.show();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                        }
                    });
                    launchCamera();
                }
                return;
            case R.id.rateButton:
                logButtonClick(R.id.rateButton);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Play Store page URL ends with id= followed by the running package's name.
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent);
                extraSelector.setVisibility(View.GONE);
                return;
            case R.id.openButton:
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {

                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }
                    });
                } else {
                    final InterstitialAd interstitial = new InterstitialAd(this);
                    interstitial.setAdUnitId(getString(R.string.Admob_Intrestial));
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitial.loadAd(adRequest);

                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            if (interstitial.isLoaded()) {
                                interstitial.show();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                        }
                    });
                }
                break;
            case R.id.openPhotoArea:
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            if (extraSelector.getVisibility() == View.VISIBLE) {
                                extraSelector.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            if (extraSelector.getVisibility() == View.VISIBLE) {
                                extraSelector.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    final InterstitialAd interstitial = new InterstitialAd(this);
                    interstitial.setAdUnitId(getString(R.string.Admob_Intrestial));
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitial.loadAd(adRequest);
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            if (interstitial.isLoaded()) {
                                interstitial.show();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                        }
                    });
                    // With the fallback ad, a tap while the extra selector is open only closes it
                    // and skips the gallery picker. When the preloaded ad is shown instead, its
                    // listener closes the selector and the picker still opens below.
                    if (extraSelector.getVisibility() == View.VISIBLE) {
                        extraSelector.setVisibility(View.GONE);
                        return;
                    }
                }
                break;
            case R.id.extraButton:
                logButtonClick(R.id.extraButton);
                extraSelector.setVisibility(View.VISIBLE);
                return;
            case R.id.topPanelFragmentContainer:
                extraSelector.setVisibility(View.GONE);
                return;
            default:
                return;
        }

        // openButton and openPhotoArea continue here to pick an image from the gallery
        logButtonClick(v.getId());
        // Tries ACTION_PICK for one image first. If no app handles it, retries as
        // ACTION_GET_CONTENT through a chooser, and shows a toast when that also finds nothing.
        // Results arrive under REQUEST_SELECT_IMAGE.
        Intent intentImage = new Intent(Intent.ACTION_PICK);
        intentImage.setType("image/*");
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // EXTRA_ALLOW_MULTIPLE exists only from API 18, so it is set just there; false asks
            // for a single image.
            intentImage.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        }
        extraSelector.setVisibility(View.GONE);
        try {
            startActivityForResult(intentImage, REQUEST_SELECT_IMAGE);
        } catch (ActivityNotFoundException e1) {
            try {
                intentImage.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intentImage, "Select Image"), REQUEST_SELECT_IMAGE);
            } catch (ActivityNotFoundException ex) {
                graphicalHandler.showToast("Cannot access to gallery");
            }
        }
    }
}
