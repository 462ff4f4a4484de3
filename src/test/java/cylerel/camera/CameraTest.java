/*
 * Exercises the camera screen that the host opens on. The tests cover the contrast and exposure
 * panels, the grid, the flash, tap-to-focus, a shot that lands in both the album and the save
 * directory, the permission rationale and denial dialogs, and keeping the chosen camera across
 * recreation. The screen is found as the fragment in the container. The live Camera is pulled from
 * the screen's private cameraLoader field by reflection, so the asserts read the same parameters
 * the screen set. A shot needs the autofocus callback to be invoked by hand before capture goes
 * on.
 */
package cylerel.camera;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.midevan.bookeditor.R;
import com.pellevan.hypocam.MainActivity;

import cylerel.BwTest;
import cylerel.ShadowPictureCamera;
import cylerel.SettingsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera screen: its panels and buttons, a shot, and the permission and save-error dialogs. */
public class CameraTest extends BwTest {

    private static CameraFragment camera(MainActivity host) {
        // The cast fails with an exception if some other screen is in the container.
        return (CameraFragment) host.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static Camera device(MainActivity host) throws Exception {
        // The field is found by name at runtime, so renaming cameraLoader breaks these tests only
        // when they run, not when they compile.
        Field loader = CameraFragment.class.getDeclaredField("cameraLoader");
        loader.setAccessible(true);
        return ((CameraLoader) loader.get(camera(host))).getCamera();
    }

    @Test
    public void panelsButtonsAndFocusSetTheCamera() throws Exception {
        grant();
        MainActivity host = openHost();
        // The B&W tile's host opens on the camera screen.
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CameraFragment);
        click(host, R.id.camera_contrast);
        View contrastPanel = host.findViewById(R.id.adjust_contrast);
        assertEquals(View.VISIBLE, contrastPanel.getVisibility());
        ((SeekBar) contrastPanel.findViewById(R.id.seekBar)).setProgress(100);
        // Opening the exposure panel must hide the contrast panel; the 500 ms idle lets that
        // switch settle before visibility is checked.
        click(host, R.id.camera_exposure);
        idleFor(500);
        assertEquals(View.GONE, contrastPanel.getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.adjust_exposure).getVisibility());
        ((SeekBar) host.findViewById(R.id.adjust_exposure).findViewById(R.id.seekBar)).setProgress(75);
        // The condition never holds, and the test still passes, so this call only lets a second of
        // work run while the exposure change is applied.
        waitFor(1000, () -> false);

        click(host, R.id.camera_grid);
        // One tap on the grid button sets grid mode 1.
        assertEquals(1, ((OverlayPreview) host.findViewById(R.id.overlay)).getGridMode());
        click(host, R.id.camera_flash);
        // The flash mode is read from the device's parameters, so this checks that the setting
        // reached the camera and not just the button.
        assertNotEquals(Camera.Parameters.FLASH_MODE_OFF, device(host).getParameters().getFlashMode());

        View overlay = host.findViewById(R.id.overlay);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 30 ms apart count as a tap on the overlay, and after
        // idling it must leave exactly one focus area on the camera.
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 100, 0));
        idle();
        assertEquals(1, device(host).getParameters().getFocusAreas().size());

        // this.host is the inherited activity controller, not the local activity; pausing it
        // stores the settings. The slider values come back as contrast 1.5 from progress 100 and
        // exposure 0.5 from progress 75.
        this.host.pause();
        assertEquals(1.5f, PreferenceManager.getDefaultSharedPreferences(app).getFloat("contrast", 0), 0.01f);
        assertEquals(0.5f, PreferenceManager.getDefaultSharedPreferences(app).getFloat("exposure", 0), 0.01f);
    }

    @Test
    public void aShotGoesIntoTheAlbumAndDevelopedIntoTheSaveDirectory() throws Exception {
        grant();
        // Set before the host opens, so the shadow camera returns a solid red 64 x 48 JPEG when
        // the shot is taken.
        ShadowPictureCamera.pictureBytes = jpeg(64, 48, 0xFFFF0000);
        MainActivity host = openHost();
        click(host, R.id.shoot);
        // Capture waits on autofocus, and reporting success lets the shot continue.
        shadowOf(device(host)).invokeAutoFocusCallback(true, null);
        File saveDirectory = new File(SettingsHelper.getSaveDirectory(app));
        // The developed file appears later, so the test polls the save directory for up to 5000
        // ms.
        waitFor(5000, () -> saveDirectory.list() != null && saveDirectory.list().length > 0);

        // The album keeps one _thumb.jpg per picture in the app's files directory, so exactly one
        // file means exactly one shot was added.
        String[] album = app.getFilesDir().list((dir, name) -> name.endsWith("_thumb.jpg"));
        assertEquals(1, album.length);
        File[] developed = saveDirectory.listFiles();
        assertEquals(1, developed.length);
        Bitmap picture = BitmapFactory.decodeFile(developed[0].getPath());
        int pixel = picture.getPixel(10, 10);
        // Equal red, green and blue channels show that the red input was developed to grey.
        assertEquals((pixel >> 16) & 0xff, pixel & 0xff);
        assertEquals((pixel >> 16) & 0xff, (pixel >> 8) & 0xff);
    }

    @Test
    public void theRationaleDialogHasTheCameraScreenAskForCameraAndStorage() {
        // With the rationale forced for the camera permission, opening the host shows the
        // confirmation dialog before any request is made.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        MainActivity host = openHost();
        CameraFragment screen = camera(host);
        DialogFragment rationale = (DialogFragment) screen.getChildFragmentManager().findFragmentByTag("dialog");
        assertTrue(rationale instanceof CameraFragment.ConfirmationDialog);
        ((AlertDialog) rationale.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        // Only the positive button of the rationale starts the request, and it must ask for camera
        // and storage together, in that order.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
        int granted = PackageManager.PERMISSION_GRANTED;
        // Feeding both grants back through the activity must remove the child fragment tagged
        // dialog.
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{granted, granted});
        idle();
        assertNull(screen.getChildFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void aShotThatCantBeSavedShowsTheErrorDialog() throws Exception {
        grant();
        MainActivity host = openHost();
        // pictureBytes is not set before this shot, and the failed save must end in the
        // ErrorDialog under the tag dialog.
        click(host, R.id.shoot);
        shadowOf(device(host)).invokeAutoFocusCallback(true, null);
        idle();
        assertTrue(camera(host).getChildFragmentManager().findFragmentByTag("dialog") instanceof CameraFragment.ErrorDialog);
    }

    @Test
    public void theChosenCameraIsKeptWhenTheScreenIsRecreated() {
        grant();
        MainActivity host = openHost();
        // The switch opens camera id 1, and recreating through the controller must open id 1
        // again, so the choice survives the restart.
        click(host, R.id.camera_switch);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        this.host.recreate();
        idle();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void aDeniedCameraShowsItsDialog() {
        // grant() is not called here, so opening the host asks for permissions; answering both as
        // denied must show the ErrorDialog.
        MainActivity host = openHost();
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        int denied = PackageManager.PERMISSION_DENIED;
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{denied, denied});
        idle();
        assertTrue(camera(host).getChildFragmentManager().findFragmentByTag("dialog") instanceof CameraFragment.ErrorDialog);
    }
}
