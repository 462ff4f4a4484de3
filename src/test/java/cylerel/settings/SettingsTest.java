/*
 * Opens settings from the camera screen with the news button, flips the autosave and shutter
 * switches, and picks medium JPEG quality. After closing, it checks each choice through
 * SettingsHelper and checks that rate starts an intent for this package's store page. Settings are
 * then reopened to see that the switch shows the stored value.
 */
package cylerel.settings;

import android.content.Intent;
import android.widget.Switch;

import com.midevan.bookeditor.R;
import com.pellevan.hypocam.MainActivity;

import cylerel.BwTest;
import cylerel.SettingsHelper;
import cylerel.camera.CameraFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen from the camera: its switches and the JPEG quality are kept; rate opens the store. */
public class SettingsTest extends BwTest {

    @Test
    public void switchesAndQualityAreKept() {
        grant();
        MainActivity host = openHost();
        click(host, R.id.news);
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment);
        click(host, R.id.autosave_switch);
        click(host, R.id.shutter_switch);
        click(host, R.id.quality);
        click(host, R.id.jpeg_medium);
        click(host, R.id.close);
        idle();
        // Medium quality is stored as 80.
        assertEquals(80, SettingsHelper.getJpegQuality(app));

        click(host, R.id.rate);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        click(host, R.id.close);
        idle();
        assertFalse(SettingsHelper.isAutoSaveEnabled(app));
        assertTrue(SettingsHelper.isSilentShutter(app));
        // Autofocus was never touched, so it is still on.
        assertTrue(SettingsHelper.isAutoFocusEnabled(app));
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CameraFragment);

        click(host, R.id.news);
        // After reopening, the switch shows autosave off, so the screen reads its state from the
        // saved settings.
        assertFalse(((Switch) host.findViewById(R.id.autosave_switch)).isChecked());
    }
}
