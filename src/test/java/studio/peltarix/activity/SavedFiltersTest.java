/*
 * Two Robolectric tests of the screen that SavedPictures.fromSettingsRow(2) returns. The first
 * requires that screen to be a SavedFilters and hands it, with the file putPicture returned, to
 * checkJobs. The second puts no picture first. It then requires the Book Editor/studio folder
 * under external storage to be a directory once the screen is open, and the nodtaa view to be
 * VISIBLE.
 */
package studio.peltarix.activity;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import com.midevan.bookeditor.Activity.SavedPictures;
import com.midevan.bookeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My Filter Pics, reached from its Settings row. */
@RunWith(RobolectricTestRunner.class)
public class SavedFiltersTest {

    @Test
    public void fromSettingsListsSetsSharesAndDeletes() throws Exception {
        File picture = SavedPictures.putPicture("studio");
        Activity screen = SavedPictures.fromSettingsRow(2);
        assertTrue(screen instanceof SavedFilters);
        SavedPictures.checkJobs(screen, picture);
    }

    @Test
    public void withNoAppFolderYetMakesItAndSaysThereAreNone() {
        File folder = new File(Environment.getExternalStorageDirectory(), "Book Editor/studio");
        Activity screen = SavedPictures.fromSettingsRow(2);
        assertTrue(folder.isDirectory());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nodtaa).getVisibility());
    }
}
