/*
 * Replaces Camera.takePicture so a shot completes at once: the shutter callback fires first, then
 * the JPEG callback gets pictureBytes and the real camera object, both on the calling thread.
 */
package cylerel;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/** Test shadow of the device camera: a shot hands out the JPEG bytes that the test set. */
@Implements(Camera.class)
public class ShadowPictureCamera extends ShadowCamera {
    /**
     * Static, so it is shared by every camera instance and every test; BwTest resets it to empty
     * before each test.
     */
    public static byte[] pictureBytes = new byte[0];

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        // The raw callback is never called; only the JPEG callback receives data.
        if (jpeg != null) {
            jpeg.onPictureTaken(pictureBytes, camera);
        }
    }
}
