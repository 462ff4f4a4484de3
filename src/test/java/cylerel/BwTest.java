/*
 * Shared base for the editor's Robolectric tests. Before each test it sets up the emulated device:
 * cleared FileProvider roots, GL ES 2, a back and a front camera, and an empty shot. Its helpers
 * then reach the host activity as a user does, through the tile's Enter screen. Most helpers end
 * by running the main looper, until idle or for a stretch of emulated time, because the screens
 * post their work. waitFor also lets real time pass so background threads can progress. Tests call
 * grant before openHost when the host needs camera and storage permissions.
 */
package cylerel;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.midevan.bookeditor.Activity.Enter_Activity;
import com.midevan.bookeditor.AppFlow;
import com.midevan.bookeditor.R;
import com.pellevan.hypocam.MainActivity;

import cylerel.album.AlbumHelper;
import cylerel.album.AlbumView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the black-and-white editor's tests: one Robolectric set-up for all of them (the host loads
 * a native library, which a JVM loads once). The device has a back and a front camera and GLES 2.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPictureCamera.class)
public abstract class BwTest {

    protected final Application app = RuntimeEnvironment.getApplication();
    /** The host that openHost started. */
    protected ActivityController<MainActivity> host;

    @Before
    public void device() throws Exception {
        // The share screen hands renders on through the FileProvider.
        AppFlow.clearFileProviderRoots();
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        // 0x20000 reports GL ES 2.0.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Registered before every test; ids 0 and 1 are the back camera at 90 degrees and the
        // front camera at 270.
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        // pictureBytes is static and outlives a test, so each test starts from an empty shot and
        // sets its own JPEG.
        ShadowPictureCamera.pictureBytes = new byte[0];
    }

    protected void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The B&W tile's Enter screen (extras as the home tab gives them), its Enter pressed: the host. */
    protected MainActivity openHost() {
        Intent tile = new Intent(app, Enter_Activity.class);
        // The class extra names the activity Enter is expected to start; the test then builds that
        // activity from the intent Enter actually started.
        tile.putExtra("class", "com.pellevan.hypocam.MainActivity");
        tile.putExtra("title", "Black White Editor");
        tile.putExtra("img", "black");
        tile.putExtra("picclass", "com.midevan.bookeditor.Activity.SavedBlackWhite");
        tile.putExtra("pic", "My Black White Pics");
        Activity enter = Robolectric.buildActivity(Enter_Activity.class, tile).setup().get();
        enter.findViewById(R.id.enter).performClick();
        // Robolectric does not launch a started activity by itself, so the intent Enter started is
        // taken and built into the host here; setup takes it through create, start and resume.
        Intent next = AppFlow.nextStarted();
        host = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Runs the work posted during the host's start-up before it is returned.
        idle();
        return host.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Clicks the view; DebouncingOnClickListener drops a second click in the same frame, so the looper runs on. */
    protected static void click(View view) {
        view.performClick();
        // 10 ms of emulated time moves past the current frame, so a click that follows is not
        // dropped.
        idleFor(10);
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Taps a HorizontalListView's item as a finger would (down and up, then the tap is confirmed). */
    protected static void tapItem(View list, int index) {
        View item = ((android.view.ViewGroup) list).getChildAt(index);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up comes 50 ms after down, a short press; the 500 ms of idling afterwards runs the
        // delayed confirmation of the tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(500);
    }

    /** The picture (JPEG bytes) put into the album, then the host's album opened and the picture selected; returns its path. */
    protected String selectInAlbum(MainActivity host, byte[] picture) {
        // saveImage returns the stored picture's path; the album is opened after saving so it
        // lists the picture, and selecting child 0 takes it to be listed first.
        String path = AlbumHelper.saveImage(app, picture);
        click(host, R.id.library);
        idle();
        AlbumView album = host.findViewById(R.id.listView);
        click(album.getChildAt(0).findViewById(R.id.image));
        return path;
    }

    /** A JPEG of the given size in one colour. */
    protected static byte[] jpeg(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 95 of 100; JPEG is lossy, so a one-colour picture decodes close to its colour
        // but not always exactly.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    protected static File writeJpeg(File file, int width, int height, int color) throws Exception {
        // Creates missing folders, so a path under a directory that does not exist yet, such as
        // DCIM, can be written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(width, height, color));
        }
        return file;
    }

    /** Runs the main looper while background work goes on, for up to ms or until done holds. */
    protected static void waitFor(long ms, java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + ms;
        // done is tested before the clock, so a condition that already holds ends the loop at
        // once; on timeout the loop just stops and the caller's own assertion reports the failure.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idleFor(20);
            // idleFor only advances the emulated clock; the real 20 ms pause gives background
            // threads time to run between looper rounds.
            AppFlow.pause(20);
        }
        // A final idle runs whatever the last round posted.
        idle();
    }
}
