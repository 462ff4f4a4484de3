/*
 * Exercises the album screen through the host. album() saves two pictures and opens the list; each
 * test then selects an item and works the toolbar buttons, answering the delete question through
 * its dialog fragment. The import test fills an in-memory media store with three files, walks the
 * picker's folder list and grid, hands the picker's result back to the host, and waits for the
 * album to grow. The share test saves the older picture through the share screen and checks that
 * the written file is grey.
 */
package cylerel.album;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.midevan.bookeditor.R;
import com.pellevan.hypocam.MainActivity;

import cylerel.BwTest;
import cylerel.MediaStoreProvider;
import cylerel.QuestionFragment;
import cylerel.SettingsHelper;
import cylerel.imagepicker.GalleryGridView;
import cylerel.imagepicker.Image;
import cylerel.imagepicker.ImagePickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album: its pictures newest first, selecting, flagging, deleting, importing and sharing. */
public class AlbumTest extends BwTest {

    /**
     * Paths of the two pictures that album() saves, set again on each call.
     */
    private String older;
    private String newer;

    /** Two shots in the album, the second newer; the host's album screen. */
    private AlbumView album(MainActivity host) {
        older = AlbumHelper.saveImage(app, jpeg(40, 30, 0xFF204080));
        newer = AlbumHelper.saveImage(app, jpeg(40, 30, 0xFF80C040));
        // Backdates the older picture's thumbnail by a minute; the tests rely on newer being at
        // index 0 and older at index 1.
        new File(older.replace(".jpg", "_thumb.jpg")).setLastModified(System.currentTimeMillis() - 60000);
        click(host, R.id.library);
        idle();
        return (AlbumView) host.findViewById(R.id.listView);
    }

    private static void select(AlbumView album, int index) {
        click(album.getChildAt(index).findViewById(R.id.image));
    }

    private static void answerOk(MainActivity host) {
        // The question is found in the child fragment manager of the fragment in the container,
        // under the tag "dialog".
        QuestionFragment question = (QuestionFragment) host.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentByTag("dialog");
        click(question.getView().findViewById(R.id.buttonOk));
    }

    @Test
    public void listsNewestFirstFlagsAndDeletesAfterItsQuestion() {
        grant();
        MainActivity host = openHost();
        AlbumView album = album(host);
        assertEquals(2, album.getAdapter().getItemCount());
        select(album, 0);
        assertEquals(newer, AlbumHelper.getFilePath(album.getSelectedItem()));
        assertTrue(host.findViewById(R.id.album_edit).isEnabled());

        click(host, R.id.album_flag);
        idle();
        assertEquals(View.VISIBLE, album.getChildAt(0).findViewById(R.id.flag).getVisibility());

        click(host, R.id.album_delete);
        // The file is kept until the question is answered.
        assertTrue(new File(newer).exists());
        answerOk(host);
        idle();
        assertFalse(new File(newer).exists());
        assertEquals(1, album.getAdapter().getItemCount());
    }

    @Test
    public void importsThePicturesPickedInThePicker() throws Exception {
        grant();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        String[] names = {"b.jpg", "a.jpg", "c.jpg"};
        for (int i = 0; i < names.length; i++) {
            // The colours are 0xFF000000, 0xFF404040 and 0xFF808080 for i = 0, 1 and 2: black and
            // two greys.
            File file = writeJpeg(new File(dcim, names[i]), 30, 20, 0xFF000000 | (i * 0x404040));
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, file.getPath());
            row.put(MediaStore.Images.Media.DISPLAY_NAME, names[i]);
            row.put(MediaStore.Images.Media.BUCKET_ID, "7");
            row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
            // date_added is 1000, 1001 and 1002 for b, a and c, so c.jpg is the newest.
            row.put(MediaStore.Images.Media.DATE_ADDED, 1000 + i);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        MainActivity host = openHost();
        AlbumView album = album(host);
        click(host, R.id.album_add);
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();

        ListView folders = picker.findViewById(R.id.gallery_list);
        // All three rows share bucket 7, so the folder list has a single entry.
        assertEquals(1, folders.getAdapter().getCount());
        folders.performItemClick(null, 0, 0);
        GalleryGridView grid = picker.findViewById(R.id.gallery_grid);
        // Before any sort the grid shows c.jpg first, the file with the highest date_added.
        assertEquals("c.jpg", new File(((Image) grid.getAdapter().getItem(0)).uri.getPath()).getName());
        click(picker, R.id.menu);
        click(picker, R.id.sort_name);
        // After the name sort c.jpg is still first and a.jpg is third, so the names run
        // descending: c, b, a.
        assertEquals("c.jpg", new File(((Image) grid.getAdapter().getItem(0)).uri.getPath()).getName());
        assertEquals("a.jpg", new File(((Image) grid.getAdapter().getItem(2)).uri.getPath()).getName());
        // Picks positions 1 and 2, b.jpg and a.jpg, so the album should grow from two items to
        // four.
        grid.performItemClick(null, 1, 0);
        grid.performItemClick(null, 2, 0);
        click(picker, R.id.action_btn_done);

        assertTrue(picker.isFinishing());
        // The picker's recorded result is passed to the host by hand, since Robolectric does not
        // deliver it between activities.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The count reaches four only after later looper runs, so the test waits for up to five
        // seconds.
        waitFor(5000, () -> album.getAdapter().getItemCount() == 4);
        assertEquals(4, album.getAdapter().getItemCount());
    }

    @Test
    public void shareSavesTheSelectedPictureInBlackAndWhite() {
        grant();
        MainActivity host = openHost();
        AlbumView album = album(host);
        // Index 1 is the older picture; the saved file's name is checked against it below.
        select(album, 1);
        click(host, R.id.album_share);
        idle();
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ShareFragment);
        click(host, R.id.save_button);
        File saveDirectory = new File(SettingsHelper.getSaveDirectory(app));
        // list() returns null while the directory does not exist yet.
        waitFor(5000, () -> saveDirectory.list() != null && saveDirectory.list().length > 0);

        File[] saved = saveDirectory.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith(new File(older).getName().replace(".jpg", "")));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        int pixel = picture.getPixel(5, 5);
        // Compares the red channel (bits 16 to 23) with the blue channel (bits 0 to 7) of the
        // pixel at (5, 5); a grey pixel has them equal.
        assertEquals((pixel >> 16) & 0xff, pixel & 0xff);
        // After saving, the container holds the album screen again.
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AlbumFragment);
    }
}
