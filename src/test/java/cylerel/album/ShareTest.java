package cylerel.album;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.midevan.bookeditor.Activity.MainMideVanActivity;
import com.midevan.bookeditor.AppFlow;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.SharedPreference_Book;
import com.pellevan.hypocam.MainActivity;

import cylerel.BwTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share panel: other apps get the black-and-white render; posting asks a signed-out user to sign in. */
public class ShareTest extends BwTest {

    /** The home screen (where the tile is), the host, and the share panel of one album picture. */
    private MainActivity share() {
        grant();
        Robolectric.buildActivity(MainMideVanActivity.class).setup();
        MainActivity host = openHost();
        selectInAlbum(host, jpeg(40, 30, 0xFF808000));
        click(host, R.id.album_share);
        return host;
    }

    @Test
    public void otherAppsGetTheRenderThroughAChooser() {
        MainActivity host = share();
        shadowOf(app).clearNextStartedActivities();
        click(host, R.id.other_button);
        waitFor(5000, () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme());
        assertTrue(new File(picture.getPath()).getName().endsWith("_bw.jpg"));
    }

    @Test
    public void postingWhenSignedOutSignsInAndKeepsTheUser() {
        MainActivity host = share();
        shadowOf(app).clearNextStartedActivities();
        click(host, R.id.post);
        waitFor(5000, () -> host.findViewById(android.support.design.R.id.snackbar_action) != null);
        click(host, android.support.design.R.id.snackbar_action);
        Activity signIn = AppFlow.start(AppFlow.nextStarted());
        ((TextView) AppFlow.findEditText(signIn.getWindow().getDecorView())).setText("Ada");
        AppFlow.clickText(signIn.getWindow().getDecorView(), "Sign in");
        idle();

        SharedPreference_Book book = new SharedPreference_Book();
        assertTrue(book.isLoggedIn(app));
        assertEquals("Ada", book.getUserName(app));
    }
}
