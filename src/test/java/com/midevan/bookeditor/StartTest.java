/*
 * Checks the launch path and the main screen. The start tests go from the launcher intent through
 * SplashActivity three ways: with permissions granted, with all three denied, and offline. The
 * rest use SavedPictures helpers to open the main screen on a tab, tap tiles and Settings rows,
 * and follow the screens these start with AppFlow. They check intents, extras, shared preferences
 * and static theme colours. Robolectric gives each test a new application, so granted permissions
 * and started intents do not carry over.
 */
package com.midevan.bookeditor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.mobilehelper.auth.signin.ui.SignInActivity;
import com.midevan.bookeditor.Activity.Enter_Activity;
import com.midevan.bookeditor.Activity.InstaActivity;
import com.midevan.bookeditor.Activity.MainMideVanActivity;
import com.midevan.bookeditor.Activity.MoreActivity;
import com.midevan.bookeditor.Activity.MyInstaCreationsActivity;
import com.midevan.bookeditor.Activity.SavedPictures;
import com.midevan.bookeditor.Activity.SplashActivity;
import com.midevan.bookeditor.Fragment.DiscoverRows;
import com.midevan.bookeditor.Fragment.SettingsFragment;
import com.midevan.bookeditor.Utils.Constant;
import com.midevan.bookeditor.Utils.GlobalVars;
import com.midevan.bookeditor.Utils.SharedPreference_Book;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start, its main screen and the screens that the main screen opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The same three permissions are both granted and used as the names in the denied result.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startWithPermissionsGrantedReachesTheMainScreen() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Up to 30 s of looper time is allowed for the splash and any screens in between.
        Activity screen = AppFlow.follow(AppFlow.start(launch), 30000, MainMideVanActivity.class);
        assertTrue(screen instanceof MainMideVanActivity);
    }

    @Test
    public void splashWithPermissionsDeniedShowsItsSnackbar() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 112 is the request code the splash asks with, and the denied result below must come back
        // with it.
        assertEquals(112, shadowOf(splash).getLastRequestedPermission().requestCode);

        int denied = PackageManager.PERMISSION_DENIED;
        // All three permissions are denied, as a user would deny them in the permission dialog.
        splash.onRequestPermissionsResult(112, PERMISSIONS, new int[]{denied, denied, denied});
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = splash.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Please enable permission", text.getText().toString());
        AppFlow.clickText(splash.getWindow().getDecorView(), "Settings");
        Intent next;
        // The queue first holds the permission request's own intents, which are skipped until the
        // Settings intent is found. If the queue ran out first, next would be null and this would
        // throw.
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
    }

    @Test
    public void splashOfflineShowsItsDialogWhoseOkCloses() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // A null active network is how the splash sees no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // OK finishes the splash without starting any screen.
        assertEquals(null, AppFlow.nextStarted());
    }

    @Test
    public void tabSwitchShowsItsFragment() {
        MainMideVanActivity main = SavedPictures.mainScreen(R.id.navigation_dashboard);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(shown instanceof SettingsFragment);
        assertEquals("Settings", ((TextView) main.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void tileOpensEnterActivityWithItsExtrasAndThemeColours() {
        // The tile must change the static theme colour. MyInstaCreationsActivity must then colour
        // its status bar with the dark variant.
        int before = Constant.themeColor;
        SavedPictures.tapTile(0);
        Intent next = AppFlow.nextStarted();
        assertEquals(Enter_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(InstaActivity.class.getName(), next.getStringExtra("class"));
        assertEquals(MyInstaCreationsActivity.class.getName(), next.getStringExtra("picclass"));
        assertTrue(Constant.themeColor != before);

        Activity saved = Robolectric.buildActivity(MyInstaCreationsActivity.class).setup().get();
        assertEquals(Constant.themeColorDark, saved.getWindow().getStatusBarColor());
    }

    @Test
    public void homeTabShowsTheHouseAdsFromTheContentServerAndARowOpensItsStoreLink() {
        RecyclerView tiles = SavedPictures.mainScreen(R.id.navigation_home).findViewById(R.id.recycler_view);
        // This runs up to 100 passes of 50 ms real time while the list still holds its 7 built-in
        // tiles, giving the ads fetched from the content server time to arrive.
        for (int i = 0; i < 100 && tiles.getAdapter().getItemCount() == 7; i++) {
            AppFlow.pause(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Three ads added to the 7 tiles make 10, so position 7 is the first ad.
        assertEquals(10, tiles.getAdapter().getItemCount());
        // Layout is needed before row 7 has a view holder.
        SavedPictures.layOut(tiles);
        RecyclerView.ViewHolder row = tiles.findViewHolderForAdapterPosition(7);
        String name = ((TextView) row.itemView.findViewById(R.id.name)).getText().toString();
        // The row may show any of the three ads.
        assertTrue(name, name.equals("Sketch Pad") || name.equals("Frame Studio") || name.equals("Sticker Box"));
        row.itemView.findViewById(R.id.card).performClick();
        // Tapping the card starts an intent whose data URI begins with the expected store prefix.
        assertTrue(shadowOf(app).getNextStartedActivity().getData().toString().startsWith("market://details?id=com.example."));
    }

    @Test
    public void settingsRowOpensItsScreen() {
        assertTrue(SavedPictures.fromSettingsRow(1) instanceof MyInstaCreationsActivity);
    }

    @Test
    public void backOnTheMainScreenOpensMoreActivity() {
        MainMideVanActivity main = SavedPictures.mainScreen(R.id.navigation_home);
        // Back is pressed only after the ads list holds 3 entries, and MoreActivity's list must
        // show those 3.
        assertTrue(DiscoverRows.waitFor(() -> GlobalVars.getAdsList().size() == 3));
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Activity more = AppFlow.start(AppFlow.nextStarted());
        assertTrue(more instanceof MoreActivity);
        // The back press finishes the main screen as it starts MoreActivity.
        assertTrue(main.isFinishing());
        assertEquals(3, ((ListView) more.findViewById(R.id.more_list)).getAdapter().getCount());
    }

    @Test
    public void loginThenLogoutThroughTheSignInStandIn() {
        MainMideVanActivity main = SavedPictures.mainScreen(R.id.navigation_dashboard);
        // While signed out, row 0 starts the sign-in screen. The same row tapped again once signed
        // in opens a dialog with a logout button.
        SavedPictures.row(main, 0).performClick();
        Activity signIn = AppFlow.start(AppFlow.nextStarted());
        assertTrue(signIn instanceof SignInActivity);
        ((TextView) AppFlow.findEditText(signIn.getWindow().getDecorView())).setText("Ada");
        AppFlow.clickText(signIn.getWindow().getDecorView(), "Sign in");
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreference_Book prefs = new SharedPreference_Book();
        assertTrue(prefs.isLoggedIn(main));
        assertEquals("Ada", prefs.getUserName(main));
        assertTrue(signIn.isFinishing());

        SavedPictures.row(main, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout).performClick();
        assertFalse(prefs.isLoggedIn(main));
        // Logging out clears both the login preference and the identity manager's profile.
        assertEquals(null, MainMideVanActivity.identityManager.getIdentityProfile());
    }
}
