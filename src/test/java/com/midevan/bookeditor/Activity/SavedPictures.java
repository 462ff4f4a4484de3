/*
 * Static helpers that reach screens as a user would, by tapping the main screen's tabs, rows and
 * Enter screens and turning each started intent into a real Activity through AppFlow. They also
 * hold checks shared by the saved-picture screens. layOut gives rows and handles their positions,
 * so the helpers that read children call it first. openFirst and clickInLatestDialog idle the main
 * looper after clicking, so that dialogs and toasts exist when read. checkJobs expects a screen
 * with exactly one picture.
 */
package com.midevan.bookeditor.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.midevan.bookeditor.AppFlow;
import com.midevan.bookeditor.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper of the saved-pictures screens: reaches a screen as the user does and runs its jobs. */
public final class SavedPictures {

    private SavedPictures() {
    }

    /** The main screen on the given tab. */
    public static MainMideVanActivity mainScreen(int tab) {
        // Idles after setup so the first tab is built before another tab is selected.
        MainMideVanActivity main = Robolectric.buildActivity(MainMideVanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The card of the shown tab's row, laid out. */
    public static View row(Activity main, int position) {
        RecyclerView rows = main.findViewById(R.id.recycler_view);
        // Laid out first because findViewHolderForAdapterPosition finds only rows that have been
        // laid out.
        layOut(rows);
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card);
    }

    /** Measures and lays out the view as a 480 x 4000 screen. */
    public static void layOut(View view) {
        // 4000 px tall, so all rows of a short list are laid out at once and none is left off
        // screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    /** The screen that the Settings tab's row opens. */
    public static Activity fromSettingsRow(int position) {
        // The dashboard tab holds the settings rows.
        row(mainScreen(R.id.navigation_dashboard), position).performClick();
        return AppFlow.start(AppFlow.nextStarted());
    }

    /** Taps the home tab's tile. */
    public static void tapTile(int position) {
        row(mainScreen(R.id.navigation_home), position).performClick();
    }

    /** The screen that the home tab's tile opens through its Enter screen's photo line. */
    public static Activity fromTile(int position) {
        tapTile(position);
        Activity enter = AppFlow.start(AppFlow.nextStarted());
        // The photo line goes to the camera path of the Enter screen, not its enter button.
        enter.findViewById(R.id.start_screen_take_a_photo_text_view).performClick();
        return AppFlow.start(AppFlow.nextStarted());
    }

    /** The screen that the home tab's tile opens through its Enter screen's enter button. */
    public static Activity fromTileEnter(int position) {
        tapTile(position);
        Activity enter = AppFlow.start(AppFlow.nextStarted());
        // Fails early if the tile does not go through its Enter screen.
        assertTrue(enter instanceof Enter_Activity);
        enter.findViewById(R.id.enter).performClick();
        return AppFlow.start(AppFlow.nextStarted());
    }

    /** Writes a small picture into <external storage>/<app_name>/<folder>/. */
    public static File putPicture(String folder) throws Exception {
        // Marks storage as mounted, so screens that check the state list the file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "Book Editor/" + folder);
        // A 40 by 30 PNG named pic1.png, so a second call on the same folder overwrites it.
        return AppFlow.writePng(new File(dir, "pic1.png"), 40, 30, 0xFF336699);
    }

    /** Taps the first picture of the screen's list and returns the picture's dialog. */
    public static Dialog openFirst(Activity screen) {
        View list = screen.findViewById(R.id.saved_ll);
        // Screens use one of two list ids; the one a screen lacks gives null.
        if (list == null) list = screen.findViewById(R.id.grid_mycreations);
        // Layout, idle, layout, so that the list's items are both bound and positioned before the
        // click.
        layOut(screen.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        layOut(screen.getWindow().getDecorView());
        // RecyclerView rows are clicked through their holder; other lists through
        // performItemClick.
        if (list instanceof RecyclerView) {
            // Exactly one picture, matching the single file checkJobs works on.
            assertEquals(1, ((RecyclerView) list).getAdapter().getItemCount());
            ((RecyclerView) list).findViewHolderForAdapterPosition(0).itemView.performClick();
        } else {
            AbsListView grid = (AbsListView) list;
            assertEquals(1, grid.getAdapter().getCount());
            grid.performItemClick(grid.getChildAt(0), 0, 0);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the picture's options dialog.
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the button with the text in the latest dialog (an AlertDialog's buttons). */
    public static void clickInLatestDialog(String text) {
        Dialog alert = ShadowDialog.getLatestDialog();
        // clickText reports whether the text was found; the message names the missing button.
        assertTrue(text, AppFlow.clickText(alert.getWindow().getDecorView(), text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The jobs of a saved-pictures screen showing one picture: it is listed; its dialog sets it as
     * wallpaper, shares it as a content Uri that another app can read, and deletes it after a
     * confirmation, after which the screen, started again, says there are none.
     */
    public static void checkJobs(Activity screen, File picture) throws Exception {
        Dialog dialog = openFirst(screen);

        dialog.findViewById(R.id.set_wallpaper).performClick();
        assertEquals("Set as Wallpaper Successfully", ShadowToast.getTextOfLatestToast());
        // The wallpaper must be set as the system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(screen)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Resets AppFlow's FileProvider roots just before sharing, so the share below builds its
        // Uri for this test.
        AppFlow.clearFileProviderRoots();
        dialog.findViewById(R.id.share).performClick();
        clickInLatestDialog("Share as Message");
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.midevan.bookeditor.provider", uri.getAuthority());
        // Without this grant flag, the receiving app could not read the Uri.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = screen.getContentResolver().openInputStream(uri)) {
            // Reads the whole file in one call and compares it byte for byte with the original.
            byte[] read = new byte[(int) picture.length()];
            assertEquals(read.length, in.read(read));
            assertArrayEquals(Files.readAllBytes(picture.toPath()), read);
        }

        dialog.findViewById(R.id.delete).performClick();
        clickInLatestDialog("OK");
        assertFalse(picture.exists());
        // Deleting finishes the screen and then starts it again.
        assertTrue(screen.isFinishing());
        Activity again = AppFlow.start(AppFlow.nextStarted());
        assertEquals(screen.getClass(), again.getClass());
        // With nothing left, the screen shows its empty message.
        TextView none = again.findViewById(R.id.nodtaa);
        assertEquals(View.VISIBLE, none.getVisibility());
    }

    /** The screen's banner (the ad stand-in) is there, and the toolbar's up arrow closes it. */
    public static void checkBannerAndBack(Activity screen) {
        View banner = screen.findViewById(R.id.adView1);
        // Screens use one of two banner ids.
        if (banner == null) banner = screen.findViewById(R.id.adView);
        assertTrue(banner instanceof com.google.android.gms.ads.AdView);
        // The up arrow arrives as the android.R.id.home menu item.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        // Up either finishes the screen or starts its parent; both count as closing.
        assertTrue(screen.isFinishing() || AppFlow.nextStarted() != null);
    }
}
