/*
 * Runs a camera screen whose preview is drawn by a GPUImage on a GLSurfaceView through a filter
 * group of exposure, contrast and color filters. Slider and color changes go through
 * scheduleFilterUpdate, which debounces them on a Timer and applies the filters on the UI thread.
 * A shot runs from toggleCapture to beginCapture, then an optional autofocus, then takePhoto.
 * takePhoto's callback writes the JPEG, flips front-camera files and hands the path to a
 * SavingTask with the current adjustments. setupPreview must create gpuImage before a CameraLoader
 * is built on it. onPause and onResume keep contrast, exposure and grid mode in default
 * SharedPreferences.
 */
package cylerel.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import cylerel.ImageTools;
import cylerel.MyFragment;
import cylerel.OnSwipeTouchListener;
import cylerel.SettingsHelper;
import cylerel.Util;
import cylerel.album.AlbumHelper;
import cylerel.gpu.MyGPUImageGrayscaleFilter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midevan.bookeditor.R;
import com.pellevan.hypocam.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

public class CameraFragment extends MyFragment {
    /**
     * onRequestPermissionsResult handles only this code itself, and ConfirmationDialog uses the
     * same code so its request is handled here too.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    private static final String LOG_TAG = "CameraFragment";
    private static final String DIALOG_TAG = "dialog";
    @BindView(R.id.overlay)
    OverlayPreview mOverlay;
    @BindView(R.id.colorScrollView)
    CameraColorView mColorListView;
    @BindView(R.id.camera_flash)
    ImageButton mFlashButton;
    @BindView(R.id.camera_switch)
    ImageButton mSwitchButton;
    @BindView(R.id.focusRect)
    FocusRectView mFocusRectView;
    @BindView(R.id.flashView)
    View mFlashView;
    /**
     * Holds the pending debounced filter update. scheduleFilterUpdate cancels it before replacing
     * it.
     */
    TimerTask filterUpdateTask;
    /**
     * onClickSwitch replaces this loader with a new one built on the new gpuImage, so code must
     * read the field each time rather than keep an earlier reference.
     */
    private CameraLoader cameraLoader = null;
    private CameraHelper cameraHelper = null;
    /**
     * Set by beginCapture and cleared by onPictureSaved or by a second press of shoot. While it is
     * true, the flash and switch buttons are disabled and the album and settings buttons do
     * nothing.
     */
    private boolean capturing = false;
    /**
     * The starting contrast of 1 and exposure of 0 match the slider start values, and onResume
     * overwrites both from preferences.
     */
    private float contrast = 1;
    private int rotation = 0;
    /**
     * -1 means no adjustment panel is open. Otherwise it holds the layout id of the visible panel.
     */
    private int activePanelId = -1;
    private float exposure = 0;
    /**
     * Side of the tap-focus square in pixels. It is 100 until onViewCreated loads the focus_size
     * dimension.
     */
    private int focusSize = 100;
    private GLSurfaceView surfaceView;
    private MyGPUImageGrayscaleFilter grayscaleFilter;
    private GPUImageContrastFilter contrastFilter;
    private GPUImageExposureFilter exposureFilter;
    private CameraContrastView exposureView;
    private CameraContrastView contrastView;
    private GPUImage gpuImage = null;
    /**
     * The last UI angle computed by rotateUi, in degrees. It becomes the start angle of the next
     * icon rotation.
     */
    private int lastOrientation = 0;
    private OrientationEventListener orientationListener = null;
    /**
     * The only Timer for this fragment. Its thread runs the debounced filter tasks, which post
     * their work back to the UI thread.
     */
    Timer timer = new Timer();
    /**
     * This callback only logs the result, since tap-to-focus needs no follow-up once focusing
     * ends.
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean focused, Camera camera) {
            Log.d(LOG_TAG, "onAutoFocus() " + focused);
        }
    };
    /**
     * takePicture receives this callback only when silent shutter is off, and the callback checks
     * the setting again at shutter time.
     */
    private final Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            if (!SettingsHelper.isSilentShutter(getActivity())) {
                AudioManager mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                mgr.playSoundEffect(4);
            }
        }
    };

    /**
     * Maps an overlay tap to camera focus and metering areas and shows the focus square for one
     * second. It does this only on API 14 and above, where Camera.Area and focus areas exist.
     */
    private void focusOnPoint(float x, float y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // This is the focus square centred on the tap, in overlay pixels. With focusSize 100
            // and a tap at (500, 300) it is (450, 250, 550, 350).
            Rect bounds = new Rect((int) (x - (focusSize / 2)), (int) (y - (focusSize / 2)), (int) (x + (focusSize / 2)), (int) (y + (focusSize / 2)));
            // Camera areas use a -1000..1000 coordinate space
            int left = ((bounds.left * 2000) / mOverlay.getWidth()) - 1000;
            // With a 1000 px tall overlay, top 250 maps to 250*2000/1000-1000 = -500. The division
            // is integer, so any fraction is truncated.
            int top = ((bounds.top * 2000) / mOverlay.getHeight()) - 1000;
            int right = ((bounds.right * 2000) / mOverlay.getWidth()) - 1000;
            int bottom = ((bounds.bottom * 2000) / mOverlay.getHeight()) - 1000;
            // The metering rect is 1.5 times the focus square, centred on the tap. With a 1000 px
            // wide overlay, focusSize 100 and a tap at x=500, left gives 425*2000/1000-1000 = -150.
            int meteringLeft = (int) (((x - focusSize * 1.5d / 2) * 2000) / mOverlay.getWidth()) - 1000;
            int meteringTop = (int) (((y - focusSize * 1.5d / 2) * 2000) / mOverlay.getHeight()) - 1000;
            // The bottom-right metering corner is computed inline, in the same way as meteringLeft
            // and meteringTop.
            applyFocusAreas(new Rect(left, top, right, bottom), new Rect(meteringLeft, meteringTop, (int) (((x + focusSize * 1.5d / 2) * 2000) / mOverlay.getWidth()) - 1000, (int) (((y + focusSize * 1.5d / 2) * 2000) / mOverlay.getHeight()) - 1000));
            if (mFocusRectView != null) {
                mFocusRectView.setFocusState(true, bounds);
                mFocusRectView.invalidate();
                // After 1000 ms the indicator is cleared with an empty rect. The Handler is
                // created on the calling thread, which is the UI thread for a touch event.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFocusRectView.setFocusState(false, new Rect(0, 0, 0, 0));
                        mFocusRectView.invalidate();
                    }
                }, 1000);
            }
        }
    }

    /**
     * The OrientationEventListener calls this method. -1 is that listener's unknown-orientation
     * value and is ignored.
     */
    private void rotateUi(int orientation) {
        if (orientation != -1) {
            rotation = CameraHelper.computeRotation(orientation, rotation);
            // The previous rotation also goes into computeRotation. The result is offset by the
            // display rotation and wrapped into 0..359.
            int rotationN = (rotation + CameraHelper.getDisplayRotation(getActivity())) % 360;
            // Icons animate only when the combined angle changes, not on every sensor event.
            if (lastOrientation != rotationN) {
                float degrees = rotationN;
                // 270 is shown as +90 and 90 as -90, while 0 and 180 pass through. The start angle
                // uses the same mapping, so a change from 90 to 0 animates from -90 to 0.
                if (rotationN == 270) {
                    degrees = 90;
                } else if (rotationN == 90) {
                    degrees = -90;
                }
                rotateViews((lastOrientation == 270) ? 90.0f : (lastOrientation == 90) ? -90.0f : lastOrientation, degrees);
                Log.d(LOG_TAG, "Orientation changed: " + lastOrientation);
                // lastOrientation keeps the unmapped angle, and the mapping is applied again on
                // the next change.
                lastOrientation = rotationN;
            }
        }
    }

    /**
     * Does nothing unless the panel is visible. The view becomes GONE only when the slide-out
     * animation ends, so it stays drawn while animating. activePanelId is reset straight away.
     */
    private void hidePanel(int panelId, int buttonId) {
        final View v = getView().findViewById(panelId);
        if (v.getVisibility() == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.camera_panel_out);
            v.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            getView().findViewById(buttonId).setSelected(false);
            activePanelId = -1;
        }
    }

    /**
     * Makes a new GPUImage and GLSurfaceView and inserts the surface at index 0 of the preview
     * FrameLayout, so it is drawn beneath the other children. It must run before a CameraLoader is
     * built, because the loader takes gpuImage.
     */
    private void setupPreview(View rootView) {
        gpuImage = new GPUImage(getContext());
        surfaceView = new GLSurfaceView(getContext());
        FrameLayout mMainLayout = (FrameLayout) rootView.findViewById(R.id.preview);
        mMainLayout.addView(surfaceView, 0);
        gpuImage.setGLSurfaceView(surfaceView);
    }

    /**
     * Ends a capture by re-enabling the buttons that beginCapture disabled and starting the saving
     * task for the file.
     */
    private void onPictureSaved(String path) {
        mFlashButton.setEnabled(true);
        mSwitchButton.setEnabled(true);
        capturing = false;
        savePicture(path);
    }

    /**
     * Pivot type Animation.RELATIVE_TO_SELF makes icons spin about their own centre. Fill-after
     * keeps them at the end angle after the 500 ms animation.
     */
    private RotateAnimation createRotateAnimation(float fromDegrees, float toDegrees) {
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setFillBefore(true);
        rotateAnimation.setDuration(500);
        // The linear interpolator gives the 500 ms turn a constant speed.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        return rotateAnimation;
    }

    /**
     * No arguments are set, because the camera id comes from saved state in onViewCreated.
     */
    public static CameraFragment newInstance() {
        return new CameraFragment();
    }

    /**
     * Works as a toggle, so tapping the button of the open panel closes it. Otherwise all three
     * panels are hidden first; only the visible one animates out. At most one panel is shown at a
     * time.
     */
    private void showPanel(int panelId, int buttonId) {
        if (activePanelId == panelId) {
            hidePanel(panelId, buttonId);
            return;
        }
        hidePanel(R.id.adjust_contrast, R.id.camera_contrast);
        hidePanel(R.id.adjust_exposure, R.id.camera_exposure);
        hidePanel(R.id.adjust_color, R.id.camera_color);
        View v = getView().findViewById(panelId);
        v.setVisibility(View.VISIBLE);
        getView().findViewById(buttonId).setSelected(true);
        v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.camera_panel_in));
        activePanelId = panelId;
    }

    /**
     * Copies the current slider values, color filter, JPEG quality, directory, file format and
     * screen size into a SavingTask. The serial executor queues the tasks, so pictures are
     * processed one at a time in shot order.
     */
    private void savePicture(String path) {
        SavingTask mSavingTask = new SavingTask(getActivity(), path);
        mSavingTask.exposure = exposureView.getValue();
        mSavingTask.contrast = contrastView.getValue();
        mSavingTask.colorFilter = mColorListView.getColorFilter();
        mSavingTask.quality = SettingsHelper.getJpegQuality(getContext());
        mSavingTask.directory = SettingsHelper.getSaveDirectory(getContext());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mSavingTask.width = displayMetrics.widthPixels;
        mSavingTask.height = displayMetrics.heightPixels;
        mSavingTask.format = SettingsHelper.getFileFormat(getActivity());
        mSavingTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
    }

    /**
     * Copies the slider values into the fields, which onPause persists, and into the GPU filters.
     * It runs on the UI thread through scheduleFilterUpdate.
     */
    private void applyFilters() {
        Log.d(LOG_TAG, exposureView.getValue() + " " + contrastView.getValue());
        exposure = exposureView.getValue();
        exposureFilter.setExposure(exposure);
        contrast = contrastView.getValue();
        contrastFilter.setContrast(contrast);
        grayscaleFilter.setColorFilter(this.mColorListView.getColorFilter());
    }

    /**
     * Turns all eight control icons together. The shoot button is not among them.
     */
    private void rotateViews(float fromDegrees, float toDegrees) {
        getView().findViewById(R.id.news).startAnimation(createRotateAnimation(fromDegrees, toDegrees));
        getView().findViewById(R.id.library).startAnimation(createRotateAnimation(fromDegrees, toDegrees));
        getView().findViewById(R.id.camera_contrast).startAnimation(createRotateAnimation(fromDegrees, toDegrees));
        getView().findViewById(R.id.camera_color).startAnimation(createRotateAnimation(fromDegrees, toDegrees));
        getView().findViewById(R.id.camera_exposure).startAnimation(createRotateAnimation(fromDegrees, toDegrees));
        getView().findViewById(R.id.camera_flash).startAnimation(createRotateAnimation(fromDegrees, toDegrees));
        getView().findViewById(R.id.camera_grid).startAnimation(createRotateAnimation(fromDegrees, toDegrees));
        getView().findViewById(R.id.camera_switch).startAnimation(createRotateAnimation(fromDegrees, toDegrees));
    }

    /**
     * Does nothing when no camera is open. It disables flash and switch so the camera cannot
     * change mid-shot, calls cameraLoader.open with the activity, and then starts focus and
     * capture.
     */
    private void beginCapture() {
        if (cameraLoader.getCamera() != null) {
            mFlashButton.setEnabled(false);
            mSwitchButton.setEnabled(false);
            capturing = true;
            cameraLoader.open(getActivity());
            autoFocusThenCapture();
        }
    }

    /**
     * Makes sure the save directory exists, then either cancels a pending capture or starts one.
     * Cancelling only clears capturing and re-enables the buttons. A picture already in flight is
     * still written, but its callback skips onPictureSaved.
     */
    private void toggleCapture() {
        File saveDirectory = new File(SettingsHelper.getSaveDirectory(getContext()));
        saveDirectory.mkdir();
        saveDirectory.mkdirs();
        if (capturing) {
            mFlashButton.setEnabled(true);
            mSwitchButton.setEnabled(true);
            capturing = false;
            return;
        }
        beginCapture();
    }

    /**
     * Runs one autofocus before the shot only when the setting is on and the camera is not already
     * in continuous-picture mode. The focus callback calls takePhoto whether or not focus
     * succeeded. If starting autofocus throws, a toast is shown and the photo is taken at once.
     */
    private void autoFocusThenCapture() {
        boolean useAutofocus = false;
        if (SettingsHelper.isAutoFocusEnabled(getContext()) && !cameraLoader.getCamera().getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            useAutofocus = true;
        }
        if (useAutofocus) {
            try {
                cameraLoader.getCamera().autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        takePhoto();
                    }
                });
                return;
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Autofocus problem", Toast.LENGTH_LONG).show();
            }
        }
        takePhoto();
    }

    /**
     * Makes mFlashView visible for the flash_fade animation and hides it again when the animation
     * ends.
     */
    private void showFlashEffect() {
        mFlashView.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.flash_fade);
        mFlashView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mFlashView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Sets the JPEG rotation, restarts the preview and takes the picture. Writing the file and
     * further handling continue in the picture callback.
     */
    private void takePhoto() {
        if (cameraLoader.getCamera() != null) {
            showFlashEffect();
            Camera.Parameters cameraParameters = cameraLoader.getCamera().getParameters();
            int jpegRotation = 0;
            // The camera-relative rotation picks the JPEG rotation, and a front camera swaps 90
            // and 270. For example, 90 gives 90 for a back camera and 270 for a front one. 180
            // gives 0 for both, and any other value gives 180.
            switch (CameraHelper.getCameraRotation(rotation, cameraLoader.getCameraId())) {
                case 90:
                    jpegRotation = cameraLoader.isFrontFacing() ? 270 : 90;
                    break;
                case 180:
                    jpegRotation = cameraLoader.isFrontFacing() ? 0 : 0;
                    break;
                case 270:
                    jpegRotation = cameraLoader.isFrontFacing() ? 90 : 270;
                    break;
                default:
                    jpegRotation = cameraLoader.isFrontFacing() ? 180 : 180;
                    break;
            }
            Log.d("XnInstant", " rot " + rotation + " " + CameraHelper.getDisplayRotation(getActivity()) + " " + jpegRotation + " " + CameraHelper.getCameraRotation(rotation, cameraLoader.getCameraId()));
            // setRotation only changes this Parameters object, so setParameters must write it back
            // before takePicture.
            cameraParameters.setRotation(jpegRotation);
            cameraLoader.getCamera().setParameters(cameraParameters);
            boolean shutterSilence = SettingsHelper.isSilentShutter(getActivity());
            try {
                // Preview start failures are only logged, so the shot is still attempted.
                cameraLoader.getCamera().startPreview();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A null shutter callback means no shutter sound. No raw callback is passed, only
                // the JPEG one.
                cameraLoader.getCamera().takePicture(shutterSilence ? null : this.shutterCallback, null, new Camera.PictureCallback() {
                            @Override
                            public void onPictureTaken(byte[] bytes, final Camera camera) {
                                // An empty path means the write failed. That branch restarts the
                                // preview and shows an ErrorDialog whose OK finishes the activity.
                                final String path = AlbumHelper.saveImage(getContext(), bytes);
                                final GLSurfaceView surface = surfaceView;
                                if (path.isEmpty()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            camera.startPreview();
                                            surface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                                            CameraFragment.ErrorDialog.newInstance("Problem to save picture file!").show(getChildFragmentManager(), DIALOG_TAG);
                                        }
                                    });
                                    return;
                                }
                                // Front-camera files go to Util.rotateImage with a flip chosen
                                // from their EXIF tag: normal gives FLIP_HORIZONTAL, 180 gives
                                // FLIP_VERTICAL and 270 gives TRANSVERSE. Any other tag, including
                                // 90, is left unchanged.
                                if (cameraLoader.isFrontFacing()) {
                                    int exifOrientation = ImageTools.getExifOrientation(path);
                                    if (exifOrientation == ExifInterface.ORIENTATION_NORMAL) {
                                        Util.rotateImage(path, ExifInterface.ORIENTATION_FLIP_HORIZONTAL);
                                    } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                                        Util.rotateImage(path, ExifInterface.ORIENTATION_FLIP_VERTICAL);
                                    } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                                        Util.rotateImage(path, ExifInterface.ORIENTATION_TRANSVERSE);
                                    }
                                }
                                // Rendering switches to on-demand until the UI thread restarts the
                                // preview, which the camera stops after takePicture. The UI thread
                                // then sets rendering back to continuous.
                                surface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        camera.startPreview();
                                        surface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                                        // capturing is false here only if shoot was pressed again
                                        // in the meantime. In that case the file stays but no
                                        // SavingTask runs.
                                        if (capturing) {
                                            onPictureSaved(path);
                                        }
                                    }
                                });
                            }
                        });
                return;
            } catch (RuntimeException e) {
                Toast.makeText(getActivity(), "Take picture failed", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    /**
     * Debounces slider and color changes. Each call cancels the pending task and schedules a new
     * one 100 ms out, so during a drag the filters are applied once changes pause for 100 ms. The
     * task runs on the Timer thread and posts applyFilters to the UI thread.
     */
    private void scheduleFilterUpdate() {
        if (filterUpdateTask != null) {
            filterUpdateTask.cancel();
        }
        filterUpdateTask = new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyFilters();
                    }
                });
            }
        };
        this.timer.schedule(this.filterUpdateTask, 100);
    }

    /**
     * Requests the camera permission.
     * If a rationale should be displayed, a confirmation dialog is shown first.
     */
    private void requestCameraPermission() {
        // shouldShowRequestPermissionRationale is true after an earlier denial. In that case the
        // dialog explains first, and its OK button makes the same request.
        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            new CameraFragment.ConfirmationDialog().show(getChildFragmentManager(), DIALOG_TAG);
        } else {
            // Camera permission has not been granted yet. Request it directly.
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CAMERA_PERMISSION);
        }
    }

    /**
     * Builds the contrast and exposure sliders on their panel layouts and routes every slider
     * change, color change and overlay tap into this fragment. It must run after ButterKnife.bind,
     * because it uses mColorListView and mOverlay. Any exception ends in a toast, and the
     * remaining wiring is skipped.
     */
    private void initAdjustViews() {
        try {
            this.contrastView = new CameraContrastView(getView(), R.id.adjust_contrast, 0.5f, 1.5f, 1.0f);
            this.contrastView.setListener(new CameraContrastView.OnValueChangeListener() {
                @Override
                public void onValueChanged(int id, float value) {
                    scheduleFilterUpdate();
                }
            });
            this.exposureView = new CameraContrastView(getView(), R.id.adjust_exposure, -1.0f, 1.0f, 0);
            this.exposureView.setListener(new CameraContrastView.OnValueChangeListener() {
                @Override
                public void onValueChanged(int id, float value) {
                    scheduleFilterUpdate();
                }
            });
            this.mColorListView.setOnValueChangeListener(new CameraColorView.OnColorChangeListener() {
                @Override
                public void onColorChanged(int color) {
                    scheduleFilterUpdate();
                }
            });
            // A tap on the overlay becomes a focus request at the tapped point.
            this.mOverlay.setOnTouchListener(new OnSwipeTouchListener(getContext()) {
                @Override
                public void onTap(float x, float y) {
                    focusOnPoint(x, y);
                }
            });
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Something Went Wrong. Please try again..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Chains exposure, then contrast, then the color filter, each seeded from the current values,
     * and installs the group on gpuImage. onClickSwitch calls it again because its new gpuImage
     * starts without this group.
     */
    private void setupFilterGroup() {
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
        exposureFilter = new GPUImageExposureFilter();
        exposureFilter.setExposure(exposure);
        filterGroup.addFilter(exposureFilter);
        contrastFilter = new GPUImageContrastFilter();
        contrastFilter.setContrast(contrast);
        filterGroup.addFilter(contrastFilter);
        grayscaleFilter = new MyGPUImageGrayscaleFilter();
        grayscaleFilter.setColorFilter(mColorListView.getColorFilter());
        filterGroup.addFilter(grayscaleFilter);
        gpuImage.setFilter(filterGroup);
    }

    /**
     * Apply the given set of {@link Camera.Area}, defining the region of interest for autofocus.
     *
     * @param cameraFocusArea   the focus areas
     * @param cameraMeteringArea the metering areas
     */
    @SuppressLint("NewApi")
    public void applyFocusAreas(Rect cameraFocusArea, Rect cameraMeteringArea) {
        // Cancels any focus in progress and sets FOCUS_MODE_AUTO with one focus area at the
        // maximum weight of 1000. The metering area is added only if the loader reports support,
        // then autofocus starts. Because the mode is no longer continuous-picture, later shots run
        // a fresh autofocus. Failures, including having no open camera, are logged and ignored.
        try {
            cameraLoader.getCamera().cancelAutoFocus();
            final List<Camera.Area> focusAreas = new ArrayList<>();
            focusAreas.add(new Camera.Area(cameraFocusArea, 1000));
            final List<Camera.Area> meteringAreas = new ArrayList<>();
            meteringAreas.add(new Camera.Area(cameraMeteringArea, 1000));
            Camera.Parameters params = cameraLoader.getCamera().getParameters();
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            params.setFocusAreas(focusAreas);
            if (cameraLoader.isMeteringSupported()) {
                params.setMeteringAreas(meteringAreas);
            }
            cameraLoader.getCamera().setParameters(params);
            cameraLoader.getCamera().autoFocus(autoFocusCallback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(LOG_TAG, "Unable to autofocus");
        }
    }

    /**
     * Key codes 6 and 7 toggle capture on key down and are reported as handled on both down and
     * up. Any other key returns false so the caller can process it.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent keyEvent) {
        boolean dealtWith = true;
        int keyCode = keyEvent.getKeyCode();
        int action = keyEvent.getAction();
        switch (keyCode) {
            case 6:
            case 7:
                if (action == KeyEvent.ACTION_DOWN) {
                    toggleCapture();
                    break;
                }
                break;
            default:
                dealtWith = false;
                break;
        }
        return dealtWith;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @OnClick(R.id.library)
    void onClickAlbum() {
        // Ignored while a capture is pending. Otherwise MainActivity opens the album.
        if (!capturing) {
            ((MainActivity) getActivity()).showAlbum();
        }
    }

    @OnClick(R.id.camera_color)
    void onClickColor(View view) {
        showPanel(R.id.adjust_color, R.id.camera_color);
    }

    @OnClick(R.id.camera_contrast)
    void onClickContrast(View view) {
        showPanel(R.id.adjust_contrast, R.id.camera_contrast);
    }

    @OnClick(R.id.camera_exposure)
    void onClickExposure(View view) {
        showPanel(R.id.adjust_exposure, R.id.camera_exposure);
    }

    @OnClick(R.id.camera_flash)
    void onClickFlash(View view) {
        // Cycles the loader's flash mode and shows the icon for the new mode: 1 on, 2 auto, 3
        // torch, anything else off. view is the flash button itself, so findViewById returns that
        // button.
        cameraLoader.switchFlash();
        switch (cameraLoader.getFlashMode()) {
            case 1:
                ((ImageButton) view.findViewById(R.id.camera_flash)).setImageResource(R.drawable.flash_on);
                return;
            case 2:
                ((ImageButton) view.findViewById(R.id.camera_flash)).setImageResource(R.drawable.flash_auto);
                return;
            case 3:
                ((ImageButton) view.findViewById(R.id.camera_flash)).setImageResource(R.drawable.flash_torch);
                return;
            default:
                ((ImageButton) view.findViewById(R.id.camera_flash)).setImageResource(R.drawable.flash_off);
                return;
        }
    }

    @OnClick(R.id.camera_grid)
    void onClickGrid(View view) {
        // Cycles the grid mode through 0, 1 and 2. From 2 the sum 3 wraps to 0, which shows
        // grid_off.
        int gridMode = mOverlay.getGridMode() + 1;
        if (gridMode >= 3) {
            gridMode = 0;
        }
        int imageId;
        switch (gridMode) {
            case 1:
                imageId = R.drawable.grid;
                break;
            case 2:
                imageId = R.drawable.grid2;
                break;
            default:
                imageId = R.drawable.grid_off;
                break;
        }
        ((ImageButton) view.findViewById(R.id.camera_grid)).setImageResource(imageId);
        mOverlay.setGridMode(gridMode);
    }

    @OnClick(R.id.news)
    void onClickNews() {
        // Ignored while a capture is pending. Otherwise MainActivity opens settings.
        if (!capturing) {
            ((MainActivity) getActivity()).showSettings();
        }
    }

    @OnClick(R.id.shoot)
    void onClickShoot() {
        toggleCapture();
    }

    @OnClick(R.id.camera_switch)
    void onClickSwitch(View view) {
        // After switchCamera, the preview is rebuilt from scratch. The old surface is removed, a
        // new GPUImage and surface are made, and a new loader is built with the id the old loader
        // now reports. The overlay gets the new loader before preview starts, and the filter group
        // is rebuilt from the current values.
        cameraLoader.switchCamera();
        gpuImage = null;
        ((FrameLayout) getView().findViewById(R.id.preview)).removeView(surfaceView);
        surfaceView = null;
        exposureFilter = null;
        contrastFilter = null;
        grayscaleFilter = null;
        setupPreview(getView());
        cameraLoader = new CameraLoader(getActivity(), gpuImage, cameraLoader.getCameraId());
        this.mOverlay.setCamera(cameraLoader);
        cameraLoader.startPreview();
        setupFilterGroup();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_camera, viewGroup, false);
    }

    @Override
    public void onPause() {
        // Saves contrast, exposure and grid mode with commit, which writes synchronously. It then
        // stops orientation events and releases the camera while the fragment is paused.
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        ed.putFloat("contrast", contrast);
        ed.putFloat("exposure", exposure);
        ed.putInt("grid", mOverlay.getGridMode());
        ed.commit();
        orientationListener.disable();
        if (cameraLoader != null) {
            cameraLoader.release();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Expects two results, camera then storage. A denied camera or any other result count
        // shows an ErrorDialog whose OK finishes the activity; a storage denial alone does not.
        // Exceptions from showing the dialog, such as one after state has been saved, are
        // swallowed.
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length != 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            try {
                ErrorDialog.newInstance("Authorization to access camera is needed!").show(getChildFragmentManager(), DIALOG_TAG);
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public void onResume() {
        // Resumes the camera, then restores contrast, exposure and grid mode from preferences into
        // both the GPU filters and the sliders, with defaults 1, 0 and 0. It relies on
        // onViewCreated having set up the filters, sliders and orientationListener.
        super.onResume();
        if (cameraLoader != null) {
            cameraLoader.resume();
        }
        orientationListener.enable();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        contrast = prefs.getFloat("contrast", 1);
        exposure = prefs.getFloat("exposure", 0);
        mOverlay.setGridMode(prefs.getInt("grid", 0));
        exposureFilter.setExposure(exposure);
        exposureView.setValue(exposure);
        contrastFilter.setContrast(contrast);
        contrastView.setValue(contrast);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stores the current camera id so onViewCreated reopens the same camera after recreation.
        bundle.putInt("cameraId", cameraLoader.getCameraId());
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // Camera 0 is used unless saved state names another id.
        int camId = 0;
        if (savedInstanceState != null) {
            camId = savedInstanceState.getInt("cameraId", 0);
        }
        // Order matters here. setupPreview creates gpuImage before the loader uses it, and
        // ButterKnife.bind fills the views before setupFilterGroup and initAdjustViews read them.
        // A missing camera permission starts a request but setup continues.
        setupPreview(rootView);
        cameraHelper = new CameraHelper(null);
        cameraLoader = new CameraLoader(getActivity(), gpuImage, camId);
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
        }
        ButterKnife.bind(this, rootView);
        setupFilterGroup();
        initAdjustViews();
        // Exceptions here are swallowed. If this block fails before the listener is assigned,
        // orientationListener stays null.
        try {
            this.mOverlay.setGridMode(0);
            this.mOverlay.setCamera(cameraLoader);
            this.orientationListener = new OrientationEventListener(getActivity()) {
                @Override
                public void onOrientationChanged(int orientation) {
                    rotateUi(orientation);
                }
            };
            this.focusSize = getResources().getDimensionPixelSize(R.dimen.focus_size);
        } catch (Exception ignored) {
        }
    }

    /**
     * The message travels in the fragment arguments, which are restored when the dialog is
     * recreated. OK finishes the host activity.
     */
    public static class ErrorDialog extends DialogFragment {

        private static final String MESSAGE_ARG = "message";

        public static ErrorDialog newInstance(String message) {
            ErrorDialog dialog = new ErrorDialog();
            Bundle args = new Bundle();
            args.putString(MESSAGE_ARG, message);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setMessage(getArguments().getString(MESSAGE_ARG))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    })
                    .create();
        }

    }

    /**
     * Explains why the camera is needed. OK has the parent fragment request the camera and storage
     * permissions, and Cancel finishes the parent fragment's activity.
     */
    public static class ConfirmationDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle args) {
            // The parent is the CameraFragment that showed this dialog through its child fragment
            // manager. Requesting through the parent routes the result to its
            // onRequestPermissionsResult.
            final Fragment parent = getParentFragment();
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.request_permission)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            parent.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_CAMERA_PERMISSION);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Activity activity = parent.getActivity();
                            // The parent may no longer be attached to an activity when Cancel is
                            // pressed, so null is checked.
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    })
                    .create();
        }
    }

}
