/*
 * Tests the Discover feed end to end. Each test empties the table, seeds rows and pictures with
 * DiscoverRows and opens the feed. It then acts on rows, the image dialog or the sign-in screen,
 * checking both the screen and the table. Waits go through DiscoverRows.waitFor because the app's
 * reads and writes run on other threads. Clearing DataHolder's images before reopening the feed
 * makes the app read the table again, proving a change was stored and not only shown.
 * Constant.bucketName is changed only inside try/finally.
 */
package com.midevan.bookeditor.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.mobilehelper.auth.signin.ui.SignInActivity;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.s3.model.S3Object;
import com.midevan.bookeditor.Activity.MainMideVanActivity;
import com.midevan.bookeditor.MyApp;
import com.midevan.bookeditor.Posted;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.AppFlow;
import com.midevan.bookeditor.Utils.Constant;
import com.midevan.bookeditor.Utils.DataHolder;
import com.midevan.bookeditor.Utils.SharedPreference_Book;
import com.norvero.shapical.MediaStoreForTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Discover feed against the DynamoDB and S3 stand-ins that stubs/start-servers.sh starts. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @Before
    public void emptyTable() {
        DiscoverRows.clear();
    }

    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    @Test
    public void feedShowsTheRowsOfTheTable() {
        DiscoverRows.put("Ada");
        DiscoverRows.put("Bob");
        RecyclerView list = DiscoverRows.list(DiscoverRows.openFeed(), 2, 2000);
        // The rows are compared as a set because the scan does not return them in a fixed order.
        assertEquals(new HashSet<>(Arrays.asList("Ada", "Bob")), new HashSet<>(Arrays.asList(
                text(DiscoverRows.row(list, 0), R.id.tv_user).getText().toString(),
                text(DiscoverRows.row(list, 1), R.id.tv_user).getText().toString())));
    }

    @Test
    public void emptyFeedSaysSoUntilARefreshFindsAPost() {
        MainMideVanActivity main = DiscoverRows.openFeed();
        final View noData = main.findViewById(R.id.nodata);
        // Nothing has been put yet, so the no-data view must show for the empty table.
        assertTrue(DiscoverRows.waitFor(() -> noData.getVisibility() == View.VISIBLE));
        DiscoverRows.put("Ada");
        ((DiscoverFragment) main.getSupportFragmentManager().findFragmentById(R.id.content)).onRefresh();
        DiscoverRows.list(main, 1, 2000);
        assertEquals(View.GONE, noData.getVisibility());
        // After a refresh finds a post, the refresh spinner must have stopped and the no-data view
        // must be gone.
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // Eight posts are more than one page: with the list 470 high, the first load must show
        // exactly six.
        for (int i = 0; i < 8; i++) {
            DiscoverRows.put("User" + i);
        }
        RecyclerView list = DiscoverRows.list(DiscoverRows.openFeed(), 6, 470);
        assertEquals(6, list.getAdapter().getItemCount());
        // Scrolling far past the end makes the list ask for the next page, and show then waits for
        // all eight.
        list.scrollBy(0, 5000);
        DiscoverRows.show(list, 8, 470);
    }

    /** The set of strings in the row's attribute, empty when it has none. */
    private static HashSet<String> set(String name, String attribute) {
        // A missing attribute gives null, read here as an empty set.
        AttributeValue value = DiscoverRows.get(name).get(attribute);
        return value == null ? new HashSet<String>() : new HashSet<>(value.getSS());
    }

    @Test
    public void likeAndUnlikeFollowTheTableAndListTheLikers() {
        // Ada is one of two likers, so once she signs in the button's tag starts as "liked" with a
        // count of 2.
        final String name = DiscoverRows.put("Cy", "Bob", "Ada");
        DiscoverRows.signIn("Ada");
        MainMideVanActivity main = DiscoverRows.openFeed();
        View row = DiscoverRows.row(DiscoverRows.list(main, 1, 2000), 0);
        final View like = row.findViewById(R.id.likeButton);
        assertEquals("liked", like.getTag());
        assertEquals("2", text(row, R.id.totalLikes).getText().toString());

        // Unliking must leave only Bob in the table, and the row must show "like" and 1. The wait
        // also requires the button to be clickable again before the table is checked.
        like.performClick();
        assertTrue(DiscoverRows.waitFor(() -> like.isClickable() && set(name, "likes").size() == 1));
        assertEquals("like", like.getTag());
        assertEquals("1", text(row, R.id.totalLikes).getText().toString());

        // Liking again puts Ada back in the set and the count back to 2.
        like.performClick();
        assertTrue(DiscoverRows.waitFor(() -> like.isClickable() && set(name, "likes").contains("Ada")));
        assertEquals("2", text(row, R.id.totalLikes).getText().toString());
        // Tapping the count opens a dialog listing the likers, one entry each.
        row.findViewById(R.id.totalLikes).performClick();
        ListView likers = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals(2, likers.getAdapter().getCount());
    }

    @Test
    public void commentIsWrittenAndReadBack() {
        final String name = DiscoverRows.put("Cy");
        DiscoverRows.signIn("Ada");
        MainMideVanActivity main = DiscoverRows.openFeed();
        View row = DiscoverRows.row(DiscoverRows.list(main, 1, 2000), 0);
        row.findViewById(R.id.writeComment).performClick();
        // The comment box shows only after writeComment is tapped.
        assertEquals(View.VISIBLE, row.findViewById(R.id.comntlinearlayout).getVisibility());
        ((EditText) row.findViewById(R.id.comment_text_input)).setText("Nice");
        row.findViewById(R.id.sendComment).performClick();
        final TextView count = text(row, R.id.totalCommnets);
        // The row's comment count becomes 1 once the comment is sent.
        assertTrue(DiscoverRows.waitFor(() -> count.getText().toString().equals("1")));

        // Clearing the cache and opening a new feed reads the post again from the table, so the
        // comment shown below must have been stored.
        DataHolder.setImages(new ArrayList<>());
        row = DiscoverRows.row(DiscoverRows.list(DiscoverRows.openFeed(), 1, 2000), 0);
        row.findViewById(R.id.totalCommnets).performClick();
        ListView comments = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // getView builds the first comment's view straight from the adapter, so the dialog's list
        // needs no layout.
        View comment = comments.getAdapter().getView(0, null, comments);
        assertEquals("Ada", text(comment, R.id.txt_username).getText().toString());
        assertEquals("Nice", text(comment, R.id.txt_comment).getText().toString());
    }

    @Test
    public void reportHidesThePostForTheReporter() throws Exception {
        String name = DiscoverRows.put("Cy");
        // A real picture is stored for the post because the image dialog's buttons work only once
        // it has loaded.
        DiscoverRows.putPicture(name);
        DiscoverRows.signIn("Ada");
        final RecyclerView list = DiscoverRows.list(DiscoverRows.openFeed(), 1, 2000);
        imageDialog(list).findViewById(R.id.report).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) AppFlow.findEditText(reason.getWindow().getDecorView())).setText("Spam");
        ((android.support.v7.app.AlertDialog) reason).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The post must leave the reporter's list, and her name must be in the row's blockers set.
        assertTrue(DiscoverRows.waitFor(() -> list.getAdapter().getItemCount() == 0
                && set(name, "blockers").contains("Ada")));

        DataHolder.setImages(new ArrayList<>());
        // A reload from the table must still show no posts for Ada, so the hiding comes from the
        // stored blockers and not from the local list.
        final View noData = DiscoverRows.openFeed().findViewById(R.id.nodata);
        assertTrue(DiscoverRows.waitFor(() -> noData.getVisibility() == View.VISIBLE));
    }

    /** Taps the first post's image and waits for its dialog's picture (the buttons then work). */
    private static Dialog imageDialog(RecyclerView list) {
        DiscoverRows.row(list, 0).findViewById(R.id.image).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // The wait ends when the share button's alpha reaches exactly 1, which this helper takes
        // as the sign that the picture has loaded.
        assertTrue(DiscoverRows.waitFor(() -> dialog.findViewById(R.id.share).getAlpha() == 1.0f));
        return dialog;
    }

    @Test
    public void postPictureIsSetAsWallpaper() throws Exception {
        DiscoverRows.putPicture(DiscoverRows.put("Cy"));
        MainMideVanActivity main = DiscoverRows.openFeed();
        imageDialog(DiscoverRows.list(main, 1, 2000)).findViewById(R.id.set_wallpaper).performClick();
        assertEquals("Set as Wallpaper Successfully", ShadowToast.getTextOfLatestToast());
        // The wallpaper must be the 40-pixel-wide picture that DiscoverRows.putPicture stored.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(main)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(40, wallpaper.getWidth());
    }

    @Test
    public void postPictureIsSharedThroughTheMediaStore() throws Exception {
        DiscoverRows.putPicture(DiscoverRows.put("Cy"));
        // MediaStoreForTest is installed before the feed opens, so the share goes through it.
        MediaStoreForTest.install();
        MainMideVanActivity main = DiscoverRows.openFeed();
        imageDialog(DiscoverRows.list(main, 1, 2000)).findViewById(R.id.share).performClick();
        // The share intent is read from the activity. Its stream must be a media store URI whose
        // bytes decode as a bitmap.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(MediaStore.AUTHORITY, picture.getAuthority());
        assertNotNull(BitmapFactory.decodeStream(main.getContentResolver().openInputStream(picture)));
    }

    @Test
    public void postedPictureReachesS3AndTheTableAndTheFeed() throws Exception {
        DiscoverRows.signIn("Ada");
        MainMideVanActivity main = DiscoverRows.openFeed();
        // The upload is started directly with a 30 x 20 bitmap and the name "mine"; the table and
        // bucket must then both hold "mine.png".
        new Posted.uploadonserver(main, Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888), "mine").execute();
        // The toast signals that the upload's background work has finished.
        assertTrue(DiscoverRows.waitFor(() -> "Posted Successfully".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("Ada", DiscoverRows.get("mine.png").get("user_name").getS());
        S3Object picture = MyApp.clientManager.s3Client().getObject(Constant.bucketName, "mine.png");
        assertTrue(picture.getObjectMetadata().getContentLength() > 0);

        DataHolder.setImages(new ArrayList<>());
        // Reloading the feed from the table shows the new row with Ada as its user.
        View row = DiscoverRows.row(DiscoverRows.list(DiscoverRows.openFeed(), 1, 2000), 0);
        assertEquals("Ada", text(row, R.id.tv_user).getText().toString());
    }

    @Test
    public void failedUploadSavesNoRowAndSaysSo() {
        DiscoverRows.signIn("Ada");
        MainMideVanActivity main = DiscoverRows.openFeed();
        String bucket = Constant.bucketName;
        // A bucket that does not exist makes the upload fail. The old name is put back in finally,
        // so a failing wait cannot leave later tests on the wrong bucket.
        Constant.bucketName = "no-such-bucket";
        try {
            new Posted.uploadonserver(main, Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888), "lost").execute();
            // Any toast ends the wait; its text is checked only after the bucket is restored.
            assertTrue(DiscoverRows.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        } finally {
            Constant.bucketName = bucket;
        }
        assertEquals("Something Went Wrong. Please try again..", ShadowToast.getTextOfLatestToast());
        // No row is written when the picture upload fails.
        assertNull(DiscoverRows.get("lost.png"));
    }

    /** Taps like while signed out and takes the Snackbar's offer; returns the sign-in screen. */
    private static Activity signInFromLike(MainMideVanActivity main, View row) {
        row.findViewById(R.id.likeButton).performClick();
        // Idling lets the Snackbar that asks for sign-in show before its action is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(android.support.design.R.id.snackbar_action).performClick();
        // The action starts the sign-in screen, which is then created as the system would create
        // it.
        Activity signIn = AppFlow.start(AppFlow.nextStarted());
        assertTrue(signIn instanceof SignInActivity);
        return signIn;
    }

    @Test
    public void signInFromTheFeedKeepsTheUserAndReloadsTheFeed() {
        // Eve likes the post, so the tag flips from "like" to "liked" only after she signs in and
        // the feed reloads.
        DiscoverRows.put("Cy", "Eve");
        MainMideVanActivity main = DiscoverRows.openFeed();
        RecyclerView list = DiscoverRows.list(main, 1, 2000);
        assertEquals("like", DiscoverRows.row(list, 0).findViewById(R.id.likeButton).getTag());
        Activity signIn = signInFromLike(main, DiscoverRows.row(list, 0));
        ((EditText) AppFlow.findEditText(signIn.getWindow().getDecorView())).setText("Eve");
        AppFlow.clickText(signIn.getWindow().getDecorView(), "Sign in");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(signIn.isFinishing());
        SharedPreference_Book prefs = new SharedPreference_Book();
        assertTrue(prefs.isLoggedIn(main));
        assertEquals("Eve", prefs.getUserName(main));
        final RecyclerView reloaded = DiscoverRows.list(main, 1, 2000);
        // The wait also requires a view holder at position 0, since the reload rebinds the list.
        assertTrue(DiscoverRows.waitFor(() -> reloaded.findViewHolderForAdapterPosition(0) != null
                && "liked".equals(DiscoverRows.row(reloaded, 0).findViewById(R.id.likeButton).getTag())));
    }

    @Test
    public void cancelledSignInLeavesTheUserSignedOut() {
        DiscoverRows.put("Cy");
        MainMideVanActivity main = DiscoverRows.openFeed();
        Activity signIn = signInFromLike(main, DiscoverRows.row(DiscoverRows.list(main, 1, 2000), 0));
        // The latest dialog at the time the sign-in screen opens is taken as its waiting dialog,
        // and it must close on Cancel.
        Dialog waiting = ShadowDialog.getLatestDialog();
        AppFlow.clickText(signIn.getWindow().getDecorView(), "Cancel");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(signIn.isFinishing());
        assertFalse(waiting.isShowing());
        assertFalse(new SharedPreference_Book().isLoggedIn(main));
    }
}
