/*
 * Stores a picture, opens the screen from the Settings row at index 4, checks that it is a
 * SavedArts and hands the screen and the picture to SavedPictures.checkJobs for the checks the
 * test name lists.
 */
package arts.activities;

import android.app.Activity;

import com.midevan.bookeditor.Activity.SavedPictures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertTrue;

/** My Artworks, reached from its Settings row. */
@RunWith(RobolectricTestRunner.class)
public class SavedArtsTest {

    @Test
    public void fromSettingsListsSetsSharesAndDeletes() throws Exception {
        File picture = SavedPictures.putPicture("arts");
        Activity screen = SavedPictures.fromSettingsRow(4);
        assertTrue(screen instanceof SavedArts);
        SavedPictures.checkJobs(screen, picture);
    }
}
