/*
 * Angle arithmetic for the camera screen, all in static methods; the constructor keeps nothing.
 * computeRotation turns raw sensor angles into a steady quarter turn, getDisplayRotation reads the
 * window's rotation, and getCameraRotation combines a rotation with the chosen camera's sensor
 * mounting.
 */
package cylerel.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Rotation arithmetic of the camera screen: the device's orientation snapped to quarter turns, the
 * display's rotation, and the angle a shot must be turned by for a given camera.
 */
public class CameraHelper {
    public CameraHelper(Context context) {
    }

    /**
     * Snaps an OrientationEventListener angle (0..359) to 0, 90, 180 or 270. Near a boundary (within
     * 10 degrees past the 45-degree line) the previous rotation is kept, so it doesn't flicker.
     */
    public static int computeRotation(int orientation, int lastRotation) {
        // Adding 45 rounds to the nearest quarter: 50 gives 95 / 90 * 90 = 90, and 350 gives 360 %
        // 360 = 0.
        int snapped = ((orientation + 45) / 90 * 90) % 360;
        if (snapped != lastRotation) {
            int distance = Math.abs(orientation - lastRotation);
            distance = Math.min(distance, 360 - distance);
            // With lastRotation 0, an angle of 50 is 50 degrees away, below 55, so 0 is kept; 56
            // switches to 90.
            if (distance < 45 + 10) {
                return lastRotation;
            }
        }
        return snapped;
    }

    /** The display's rotation in degrees. */
    public static int getDisplayRotation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * The angle that a picture of the camera must be turned by, for the device turned by rotation
     * degrees: the sensor's mounting added for the back camera, taken away for the front one.
     */
    public static int getCameraRotation(int rotation, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            // If the camera's info can't be read, the rotation is passed through unchanged.
            return rotation;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A sensor at 270 and rotation 90 give (270 - 90 + 360) % 360 = 180; adding 360 keeps
            // the result non-negative.
            return (info.orientation - rotation + 360) % 360;
        }
        // A sensor at 90 and rotation 90 give 180.
        return (info.orientation + rotation) % 360;
    }
}
