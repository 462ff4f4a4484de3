package cylerel;

import android.support.v4.app.Fragment;

import com.midevan.bookeditor.R;
import com.pellevan.hypocam.MainActivity;

import cylerel.camera.CameraFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The B&W tile opens the host, whose first screen is the camera. */
public class HostTest extends BwTest {

    @Test
    public void theTileOpensTheCameraScreen() {
        grant();
        MainActivity host = openHost();
        Fragment shown = host.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof CameraFragment);
    }
}
