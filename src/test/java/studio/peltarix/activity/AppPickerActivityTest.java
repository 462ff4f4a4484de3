/*
 * Tests AppPickerActivity opened with an ACTION_SEND image/jpeg intent wrapped in its launch
 * intent. The helpers write a small file, launch the sheet and idle the main looper. They also
 * register fake share targets with the shadow package manager and search the view tree for the
 * cell of a labelled icon. The one test taps the save-to-disk icon and checks that the file moved
 * into the app's studio folder.
 */
package studio.peltarix.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.midevan.bookeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import studio.midevan.activity.ShareChooserActivity;
import studio.midevan.view.ShareViewIcon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share sheet that the filter editor's export opens with its share intent (EditorFragmentTest taps an app on it). */
@RunWith(RobolectricTestRunner.class)
public class AppPickerActivityTest {

    private static File picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "export.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Four bytes, not a real JPEG. Only the length, 4, is checked after the move.
            out.write(new byte[]{1, 2, 3, 4});
        }
        return file;
    }

    private static AppPickerActivity open(File file) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // The sheet reads the share intent from this extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppPickerActivity.class)
                .putExtra(ShareChooserActivity.EXTRA_SHARE_INTENT, share);
        AppPickerActivity sheet = Robolectric.buildActivity(AppPickerActivity.class, intent).setup().get();
        // Runs work posted during setup so the cells exist before any lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return sheet;
    }

    public static void addSharingApp(String packageName, String label) throws Exception {
        ComponentName name = new ComponentName(packageName, packageName + ".ShareActivity");
        // addActivityIfNotPresent lets repeated calls for one package reuse the same entry, and
        // only the label is updated.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(name).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(name, filter);
    }

    /** The cell whose icon shows the label, or null. */
    public static View cell(View root, String label) {
        // contentEquals compares the label with the icon's CharSequence text. The match is
        // returned as its parent, the cell.
        if (root instanceof ShareViewIcon && label.contentEquals(((ShareViewIcon) root).getText())) {
            return (View) root.getParent();
        }
        if (root instanceof ViewGroup) {
            // Depth-first over children in order, so the first matching icon wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = cell(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void saveToDiskMovesThePictureIntoTheStudioFolder() throws Exception {
        File file = picture();
        AppPickerActivity sheet = open(file);

        // The icon itself, not its cell (EditorFragmentTest taps a cell).
        cell(sheet.getWindow().getDecorView(), sheet.getString(R.string.save_to_disk)).findViewById(R.id.app_icon).performClick();

        // The source file is gone, which shows it was moved rather than copied.
        assertFalse(file.exists());
        File dir = new File(Environment.getExternalStorageDirectory(), sheet.getString(R.string.app_name) + "/studio");
        // The studio folder under external storage must hold exactly this one file, still 4 bytes
        // long.
        assertEquals(1, dir.listFiles().length);
        assertEquals(4, dir.listFiles()[0].length());
        assertTrue(sheet.isFinishing());
    }
}
