/*
 * Checks when the rate prompt appears by launching the host again and again and moving the stored
 * first-launch time back, reading the launch counter from the prompt's shared preferences.
 */
package cylerel;

import android.app.Dialog;
import android.content.SharedPreferences;

import com.midevan.bookeditor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rate prompt: on the third launch of the host once two days have passed since the first; later waits again. */
public class AppRaterTest extends BwTest {

    @Test
    public void promptsOnTheThirdLaunchTwoDaysAfterTheFirst() {
        grant();
        openHost();
        openHost();
        assertNull(ShadowDialog.getLatestDialog());
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + ".appirater", 0);
        // Backdating the first launch by three days (259,200,000 ms) passes the two-day mark
        // without waiting; commit writes the value before the next launch reads it.
        long threeDays = 3L * 24 * 60 * 60 * 1000;
        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - threeDays).commit();

        openHost();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(3, prefs.getLong("launch_count", 0));
        prompt.findViewById(R.id.rateLater).performClick();
        // Clears the latest dialog, so the null check after the fourth launch can only see a
        // dialog that this launch shows.
        ShadowDialog.reset();

        openHost();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(4, prefs.getLong("launch_count", 0));
    }
}
