/*
 * Holds at most one open Camera for one camera id and hands it to GPUImage, which draws the
 * preview. startPreview, and resume through it, opens the camera lazily and sets the preview's
 * orientation; release frees it, and switchCamera releases before changing the id. The flash mode
 * index survives release and switching and is applied again whenever a camera opens, but only if
 * that camera lists the mode.
 */
package cylerel.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Opens one of the device's cameras and feeds its preview into GPUImage. Also switches between the
 * cameras and steps the flash through off, on, auto and torch (modes 0 to 3).
 */
public class CameraLoader {
    private static final String TAG = "CameraLoader";
    /**
     * The index into this array is the flashMode value: 0 off, 1 on, 2 auto, 3 torch.
     */
    private static final String[] FLASH_MODES = {Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON,
            Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_TORCH};

    private final Activity activity;
    private final GPUImage gpuImage;
    private int cameraId;
    private Camera camera;
    private int flashMode = 0;

    public CameraLoader(Activity activity, GPUImage gpuImage, int cameraId) {
        this.activity = activity;
        this.gpuImage = gpuImage;
        this.cameraId = cameraId;
    }

    public Camera getCamera() {
        return camera;
    }

    public int getCameraId() {
        return cameraId;
    }

    public boolean isFrontFacing() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            // An id that can't be queried counts as back-facing.
            return false;
        }
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public boolean isMeteringSupported() {
        // False while no camera is open; otherwise true when the camera accepts at least one
        // metering area.
        return camera != null && camera.getParameters().getMaxNumMeteringAreas() > 0;
    }

    /** Opens the camera if it isn't open: continuous focus where offered, the current flash mode. */
    public void open(Activity activity) {
        // Calling again while open keeps the camera and its settings as they are.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "Camera " + cameraId + " can't be opened", e);
            camera = null;
            return;
        }
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // Parameters are written back even when the focus mode wasn't changed; applyFlash then
        // reads them afresh.
        camera.setParameters(parameters);
        applyFlash();
    }

    /** Opens the camera and starts its preview into GPUImage, turned for the display. */
    public void startPreview() {
        open(activity);
        if (camera == null) {
            return;
        }
        // getCameraRotation turns a shot for the device's rotation; the preview turns against the
        // display's, hence the rotation taken from 360.
        int orientation = CameraHelper.getCameraRotation((360 - CameraHelper.getDisplayRotation(activity)) % 360, cameraId);
        // Example: a display at 90 and a back camera mounted at 90 give getCameraRotation(270) =
        // (90 + 270) % 360 = 0.
        gpuImage.setUpCamera(camera, orientation, isFrontFacing(), false);
    }

    public void resume() {
        startPreview();
    }

    public void release() {
        if (camera != null) {
            // The preview callback is cleared first so no further frames are delivered to it.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Nulling the field lets open() open a camera again.
            camera = null;
        }
    }

    /** Releases the camera and moves on to the next one; the caller starts its preview. */
    public void switchCamera() {
        release();
        int count = Camera.getNumberOfCameras();
        // Cycles through the ids: with 2 cameras, 1 goes to 0; with none reported, 0.
        cameraId = count > 0 ? (cameraId + 1) % count : 0;
    }

    /** Steps to the next flash mode that the camera supports. */
    public void switchFlash() {
        List<String> supported = camera != null ? camera.getParameters().getSupportedFlashModes() : null;
        // Tries each following mode in turn and takes the first the camera lists; with only off
        // supported, from 0 it tries 1, 2 and 3 and lands back on 0. With no camera open the next
        // mode is always taken.
        for (int i = 1; i <= FLASH_MODES.length; i++) {
            int next = (flashMode + i) % FLASH_MODES.length;
            if (supported == null || supported.contains(FLASH_MODES[next])) {
                flashMode = next;
                break;
            }
        }
        applyFlash();
    }

    public int getFlashMode() {
        return flashMode;
    }

    private void applyFlash() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> supported = parameters.getSupportedFlashModes();
        // A mode the camera doesn't list stays in flashMode without being sent, so it takes effect
        // on a camera that does list it.
        if (supported != null && supported.contains(FLASH_MODES[flashMode])) {
            parameters.setFlashMode(FLASH_MODES[flashMode]);
            camera.setParameters(parameters);
        }
    }
}
