/*
 * Drives the art flow end to end under Robolectric: a home tile opens Select_Activity, a picked
 * photo opens UploadActivity, which loads its styles from the art service at
 * Constant.artServiceUrl, uploads on a style tap and polls until a result or an error arrives.
 * Because that service answers on real threads, the helpers wait in wall time while idling the
 * main looper. The private fields generatedImageUrl and timer are read by reflection, so renaming
 * them in UploadActivity breaks these tests.
 */
package arts.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.midevan.bookeditor.Activity.SavedPictures;
import com.midevan.bookeditor.Activity.Select_Activity;
import com.midevan.bookeditor.AppFlow;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Art effects against the art-style service stand-in (stubs/art-service, 127.0.0.1:8703). */
@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {

    /** The art tile on the home screen, then Select_Activity's enter: the photo picker it opens. */
    private Select_Activity selectFromArtTile() {
        SavedPictures.tapTile(3);
        Select_Activity select = (Select_Activity) AppFlow.start(AppFlow.nextStarted());
        select.findViewById(R.id.enter).performClick();
        return select;
    }

    /** Picks the file as the photo and opens the screen that Select_Activity starts with it. */
    private UploadActivity pick(File photo) throws Exception {
        Select_Activity select = selectFromArtTile();
        Intent picker = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // Answering the picker with the file's URI plays the part of the user choosing that photo.
        shadowOf(select).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        UploadActivity upload = (UploadActivity) AppFlow.start(AppFlow.nextStarted());
        RecyclerView styles = upload.findViewById(R.id.gridView);
        // Styles arrive from the service, so the test waits up to 10 s for the adapter to have
        // items.
        waitFor(() -> styles.getAdapter() != null && styles.getAdapter().getItemCount() > 0, 10000);
        // Measure and layout give the list real children; without them
        // findViewHolderForAdapterPosition in tapFirstStyle finds nothing.
        styles.measure(0, 0);
        styles.layout(0, 0, 2000, 300);
        return upload;
    }

    /**
     * A 40 by 30 PNG whose left 20 columns are one colour and right 20 another, written to
     * external storage so the app can read it through a file URI.
     */
    private static File photo() throws Exception {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, x < 20 ? 0xC81E1E : 0x1E64C8);
            }
        }
        File file = new File(Environment.getExternalStorageDirectory(), "photo.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Each round runs 50 ms of looper time and pauses 20 ms, until the condition holds or ms of
     * wall time pass; the final assert checks the condition once more, so success on the last
     * round still passes and a timeout fails with the wait in its message.
     */
    private static void waitFor(Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            AppFlow.pause(20);
        }
        assertTrue("waited " + ms + " ms", condition.call());
    }

    /** Taps the first style: uploads the photo, then polls every 5 s. */
    private static void tapFirstStyle(UploadActivity upload) {
        RecyclerView styles = upload.findViewById(R.id.gridView);
        styles.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(View.VISIBLE, upload.findViewById(R.id.upload_progress).getVisibility());
    }

    @Test
    public void artTilePhotoPickedShowsItAndTheServiceStyles() throws Exception {
        UploadActivity upload = pick(photo());
        assertNotNull(((android.widget.ImageView) upload.findViewById(R.id.preview)).getDrawable());
        // The service offers three styles, and while there is no result the style-save button
        // stays hidden.
        assertEquals(3, ((RecyclerView) upload.findViewById(R.id.gridView)).getAdapter().getItemCount());
        assertEquals(View.GONE, upload.findViewById(R.id.load_style_progress).getVisibility());
        assertEquals(View.GONE, upload.findViewById(R.id.btnStyle).getVisibility());

        // Back press on this screen finishes it.
        upload.onBackPressed();
        assertTrue(upload.isFinishing());
    }

    @Test
    public void uploadPolledToDoneThenSavedToArtsAndSharedOrOfferedToDiscover() throws Exception {
        UploadActivity upload = pick(photo());
        tapFirstStyle(upload);
        // Up to 15 s covers the upload and the 5 s polls, until the share button shows that the
        // result is ready.
        waitFor(() -> upload.findViewById(R.id.btnShare).getVisibility() == View.VISIBLE, 15000);
        assertEquals(View.VISIBLE, upload.findViewById(R.id.btnStyle).getVisibility());
        assertEquals(View.GONE, upload.findViewById(R.id.upload_progress).getVisibility());

        // The app shows and saves the picture from the service's hidden address, which can't be
        // reached here: the picture the stand-in made goes into the image cache under that address.
        Field field = UploadActivity.class.getDeclaredField("generatedImageUrl");
        field.setAccessible(true);
        String url = (String) field.get(upload);
        // The file name is the text after the last slash: a URL ending in /a/b.png gives b.png,
        // which the service also serves under images/generated/.
        String name = url.substring(url.lastIndexOf('/') + 1);
        try (InputStream in = new URL(Constant.artServiceUrl + "images/generated/" + name).openStream()) {
            // Saving under the original URL lets ImageLoader find the picture in its disk cache
            // instead of fetching it.
            ImageLoader.getInstance().getDiskCache().save(url, in, null);
        }

        upload.findViewById(R.id.btnStyle).performClick();
        File arts = new File(Environment.getExternalStorageDirectory(), upload.getString(R.string.app_name) + "/arts");
        // Waits for exactly one non-empty file in the app-named arts folder, then checks that
        // SavedArts lists one item.
        waitFor(() -> arts.list() != null && arts.list().length == 1 && arts.listFiles()[0].length() > 0, 10000);
        SavedArts saved = Robolectric.buildActivity(SavedArts.class).setup().get();
        assertEquals(1, ((RecyclerView) saved.findViewById(R.id.saved_ll)).getAdapter().getItemCount());

        // Share asks first through a dialog; its positive button leads to a chooser wrapping an
        // ACTION_SEND with the picture as its stream.
        upload.findViewById(R.id.btnShare).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && Intent.ACTION_CHOOSER.equals(next.getAction());
        }, 10000);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // The negative button leads to the sign-in snackbar instead of a share.
        upload.findViewById(R.id.btnShare).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = upload.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Please Login First", snackbar.getText().toString());
    }

    @Test
    public void errorAnswerStopsThePollingAndSaysSo() throws Exception {
        // A text file passed as the photo makes the service answer with an error.
        File notAPicture = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notAPicture)) {
            out.write("not a picture".getBytes());
        }
        UploadActivity upload = pick(notAPicture);
        tapFirstStyle(upload);
        waitFor(() -> ShadowToast.getLatestToast() != null, 15000);
        assertEquals("An error occurred while processing your image. Try again later.", ShadowToast.getTextOfLatestToast());
        // After the error the preview is back, the progress is hidden and no share is offered.
        assertEquals(View.GONE, upload.findViewById(R.id.upload_progress).getVisibility());
        assertEquals(View.VISIBLE, upload.findViewById(R.id.preview).getVisibility());
        assertEquals(View.GONE, upload.findViewById(R.id.btnShare).getVisibility());
        // The poll timer is cancelled too, not only its task: it takes no more work.
        Field field = UploadActivity.class.getDeclaredField("timer");
        field.setAccessible(true);
        Timer timer = (Timer) field.get(upload);
        // java.util.Timer throws IllegalStateException on schedule once cancelled, which proves
        // the timer itself was cancelled.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void noPhotoPickedStartsNothingAndNoPhotoExtraFailsInOnCreate() {
        Select_Activity select = selectFromArtTile();
        Intent picker = shadowOf(select).getNextStartedActivityForResult().intent;
        // A cancelled pick must start no activity.
        shadowOf(select).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertNull(AppFlow.nextStarted());

        // UploadActivity needs the "imageUri" extra: as its comment says, Uri.parse throws without it.
        assertThrows(NullPointerException.class,
                () -> Robolectric.buildActivity(UploadActivity.class, new Intent()).setup());
    }
}
