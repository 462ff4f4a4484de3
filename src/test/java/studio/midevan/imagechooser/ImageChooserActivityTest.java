/*
 * Robolectric tests drive ImageChooserActivity from its list rows through the results of the
 * activities it starts. Each test opens the chooser with its action intent, taps a row and answers
 * the started intent with receiveResult. It then pumps the main looper until the chooser finishes
 * or a dialog other than the progress dialog appears. Row 0 asks for a camera capture and row 1
 * for a content pick. A pick whose file does not exist drives the failure paths.
 */
package studio.midevan.imagechooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image chooser as the filter editor opens it: take photo, choose photo, a failed load. */
@RunWith(RobolectricTestRunner.class)
public class ImageChooserActivityTest {

    private ImageChooserActivity open() throws Exception {
        com.midevan.bookeditor.AppFlow.clearFileProviderRoots();
        Intent intent = new Intent(ImageChooserActivity.ACTION_CHOOSE_IMAGE);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // Fails early if the manifest does not route ACTION_CHOOSE_IMAGE to this activity, before
        // any chooser is built.
        assertEquals(ImageChooserActivity.class.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(ImageChooserActivity.class, intent).setup().get();
    }

    private void tapRow(Activity chooser, int row) {
        // Assumes the content frame's first child is the ListView; any other root view throws
        // ClassCastException here.
        ListView list = (ListView) ((android.view.ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        // The row index is passed as both position and id, with no item view.
        list.performItemClick(null, row, row);
    }

    private static void writePicture(OutputStream out) throws Exception {
        // A 40 by 30 opaque bitmap; PNG is lossless, so the quality of 100 has no effect. The
        // stream is closed here, so callers do not close it.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static void waitFor(Activity activity) throws Exception {
        // At most 100 rounds of 20 ms, about 2 s. The sleep gives background work time, and idle
        // runs what it posted to the main thread. The loop stops once the chooser is finishing or
        // the latest dialog is something other than a ProgressDialog, such as the failure alert.
        for (int i = 0; i < 100 && !activity.isFinishing()
                && (ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog() instanceof ProgressDialog); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void choosePhotoReturnsThePickedPicture() throws Exception {
        ImageChooserActivity chooser = open();
        tapRow(chooser, 1);
        ShadowActivity.IntentForResult asked = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        writePicture(new FileOutputStream(picked));

        // Delivers the pick as a file Uri, as a gallery result would.
        shadowOf(chooser).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(chooser);

        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        File local = new File(shadowOf(chooser).getResultIntent().getData().getPath());
        assertTrue(local.exists());
        // The returned file is a separate copy with the same byte count as the picked picture.
        assertEquals(picked.length(), local.length());
    }

    @Test
    public void takePhotoAsksTheCameraAndReturnsItsPicture() throws Exception {
        ImageChooserActivity chooser = open();
        tapRow(chooser, 0);
        ShadowActivity.IntentForResult asked = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        // The test plays the camera: it writes the picture to the output Uri the chooser put in
        // the capture intent.
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(chooser.getContentResolver().openOutputStream(output));

        // The data intent is null, so the chooser must read the picture from its own output Uri.
        shadowOf(chooser).receiveResult(asked.intent, Activity.RESULT_OK, null);
        waitFor(chooser);

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertTrue(new File(shadowOf(chooser).getResultIntent().getData().getPath()).length() > 0);
    }

    /** Opens the chooser and picks a photo whose file is gone, so that its load fails. */
    private ImageChooserActivity chooseMissingPhoto() throws Exception {
        ImageChooserActivity chooser = open();
        tapRow(chooser, 1);
        Intent asked = shadowOf(chooser).getNextStartedActivityForResult().intent;
        // gone.png is never written, so loading it fails.
        Uri missing = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.png"));
        shadowOf(chooser).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(missing));
        return chooser;
    }

    @Test
    public void aFailedLoadSaysSoAndOkClosesTheChooser() throws Exception {
        ImageChooserActivity chooser = chooseMissingPhoto();
        waitFor(chooser);

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(alert instanceof ProgressDialog);
        // The first shown dialog is the progress dialog, and it is dismissed by the time the alert
        // appears.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertFalse(chooser.isFinishing());
        // The neutral button closes the chooser, and it returns RESULT_CANCELED rather than a
        // picture.
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
    }

    @Test
    public void aLoadThatFailsAfterTheUserCancelledShowsNoAlert() throws Exception {
        ImageChooserActivity chooser = chooseMissingPhoto();
        // Cancels the progress dialog directly, as if the user dismissed it while the load was
        // running.
        chooser.onCancel(ShadowDialog.getLatestDialog());
        // A fixed wait of about 1 s replaces waitFor, which would stop as soon as the chooser is
        // finishing and could miss a late alert.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The progress dialog is still the latest dialog, so no alert was created after the
        // cancel.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
    }
}
