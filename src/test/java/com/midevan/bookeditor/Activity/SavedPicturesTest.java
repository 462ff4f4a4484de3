/*
 * Runs each saved-pictures screen through the same checks. A test puts a picture with
 * SavedPictures.putPicture under a folder name, opens the screen from a Settings row or a home
 * tile, and asserts the screen's class. It then hands the screen and the returned file to
 * SavedPictures.checkJobs. The Discover share path is tested twice: signed out, it must end at the
 * sign-in screen; signed in, it must leave a progress dialog showing.
 */
package com.midevan.bookeditor.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.amazonaws.mobilehelper.auth.signin.ui.SignInActivity;
import com.midevan.bookeditor.AppFlow;
import com.midevan.bookeditor.Utils.SharedPreference_Book;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saved-pictures screens of this package, reached from their Settings rows and tiles. */
@RunWith(RobolectricTestRunner.class)
public class SavedPicturesTest {

    @Test
    public void myCollagesFromItsTileListsSetsSharesAndDeletes() throws Exception {
        File picture = SavedPictures.putPicture("collage");
        Activity screen = SavedPictures.fromTile(0);
        assertTrue(screen instanceof MyInstaCreationsActivity);
        SavedPictures.checkJobs(screen, picture);
    }

    @Test
    public void blackWhiteFromSettingsListsSetsSharesAndDeletes() throws Exception {
        File picture = SavedPictures.putPicture("B&WPhotoEditor");
        // The assertions here pin the Settings mapping: row 5 must open SavedBlackWhite, row 6
        // SavedOverlay and row 7 SavedCrystal. Reordering those rows breaks these tests.
        Activity screen = SavedPictures.fromSettingsRow(5);
        assertTrue(screen instanceof SavedBlackWhite);
        SavedPictures.checkJobs(screen, picture);
    }

    @Test
    public void overlayFromSettingsListsSetsSharesAndDeletes() throws Exception {
        File picture = SavedPictures.putPicture("Overlay");
        Activity screen = SavedPictures.fromSettingsRow(6);
        assertTrue(screen instanceof SavedOverlay);
        SavedPictures.checkJobs(screen, picture);
    }

    @Test
    public void crystalFromSettingsListsSetsSharesAndDeletes() throws Exception {
        File picture = SavedPictures.putPicture("crystals");
        Activity screen = SavedPictures.fromSettingsRow(7);
        assertTrue(screen instanceof SavedCrystal);
        SavedPictures.checkJobs(screen, picture);
    }

    @Test
    public void shareToDiscoverSignedOutOffersSignIn() throws Exception {
        SavedPictures.putPicture("Overlay");
        Activity screen = SavedPictures.fromSettingsRow(6);
        // The share button sits on the view that SavedPictures.openFirst returns for the first
        // listed picture. Clicking it opens a dialog whose option is then matched by its exact
        // text.
        SavedPictures.openFirst(screen).findViewById(com.midevan.bookeditor.R.id.share).performClick();
        SavedPictures.clickInLatestDialog("Share to Discover (POST)");
        TextView text = screen.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Please Login First", text.getText().toString());
        // The Snackbar's action is clicked by its text "OK". The app's next started activity must
        // then be the sign-in screen.
        AppFlow.clickText(screen.getWindow().getDecorView(), "OK");
        Intent next = AppFlow.nextStarted();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void shareToDiscoverSignedInStartsTheUpload() throws Exception {
        SavedPictures.putPicture("crystals");
        Activity screen = SavedPictures.fromSettingsRow(7);
        // The flag is set after the screen is built but before the share click, so the login check
        // made at click time sees the user signed in.
        new SharedPreference_Book().setLoggedIn(screen, true);
        SavedPictures.openFirst(screen).findViewById(com.midevan.bookeditor.R.id.share).performClick();
        SavedPictures.clickInLatestDialog("Share to Discover (POST)");
        // Idling lets the upload start and put up its dialog. The test only checks that a showing
        // ProgressDialog is the latest dialog, not that the upload ends.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bannerAndBack() {
        Activity screen = SavedPictures.fromSettingsRow(5);
        SavedPictures.checkBannerAndBack(screen);
    }
}
