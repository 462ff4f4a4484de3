/*
 * Drives the album's share panel through the host activity. Each test saves edit settings for one
 * picture, opens the panel with share(), and then does one of two things: it catches the chooser
 * that the other-apps button starts, or it walks the sign-in flow that posting starts for a
 * signed-out user. toOtherApps() needs share() to have run first, because it clicks a button on
 * the open panel. The rendered file is read back through the content resolver, so its size and
 * pixels can be checked.
 */
package cylerel.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.widget.TextView;

import com.midevan.bookeditor.Activity.MainMideVanActivity;
import com.midevan.bookeditor.AppFlow;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.SharedPreference_Book;
import com.pellevan.hypocam.MainActivity;

import cylerel.BwTest;
import cylerel.edit.Params;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share panel: other apps get the black-and-white render; posting asks a signed-out user to sign in. */
public class ShareTest extends BwTest {

    /** The home screen (where the tile is), the host, and the share panel of one album picture. */
    private MainActivity share(byte[] picture, Params params) {
        grant();
        Robolectric.buildActivity(MainMideVanActivity.class).setup();
        MainActivity host = openHost();
        // The params are saved against the selected picture before the panel opens, so the render
        // that the panel produces already reflects them.
        AlbumHelper.saveParams(selectInAlbum(host, picture), params);
        click(host, R.id.album_share);
        return host;
    }

    private MainActivity share() {
        // A plain 40 x 30 picture with default params is enough for the tests that only need the
        // panel open.
        return share(jpeg(40, 30, 0xFF808000), new Params());
    }

    /** The chooser started by the share panel's other-apps button. */
    private Intent toOtherApps(MainActivity host) {
        // Clearing the queue first makes sure the intent read below is the one this click started,
        // not one left over from setup.
        shadowOf(app).clearNextStartedActivities();
        click(host, R.id.other_button);
        // The chooser arrives later, so the test polls for up to 5000 ms with peek, which leaves
        // the intent queued; getNextStartedActivity then takes it off the queue.
        waitFor(5000, () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void otherAppsGetTheRenderThroughAChooser() {
        Intent chooser = toOtherApps(share());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme());
        // The _bw.jpg suffix marks the shared file as the black-and-white render.
        assertTrue(new File(picture.getPath()).getName().endsWith("_bw.jpg"));
    }

    @Test
    public void theRenderIsTurnedThenCutToTheCropTheEditorShowed() throws Exception {
        // The picture is white on the left half and black on the right, since the default Paint is
        // opaque black, so rotation and crop can be traced by colour.
        Bitmap halves = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.WHITE);
        new Canvas(halves).drawRect(20, 0, 40, 30, new Paint());
        Params params = new Params();
        params.rotation = 90;
        // Trace of what the asserts expect: the crop's x span of 0 to 0.5 is read on the unturned
        // picture, which keeps the white left half of 20 x 30. The quarter turn then makes it 30 x
        // 20. If the crop were taken on the turned 30 x 40 frame instead, the result would be 15 x
        // 40.
        params.cropRect = new RectF(0, 0, 0.5f, 1);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The share path starts from encoded bytes, so the bitmap is compressed before it is
        // handed over.
        halves.compress(Bitmap.CompressFormat.JPEG, 95, bytes);
        Uri render = toOtherApps(share(bytes.toByteArray(), params)).<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap out = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(render));
        assertEquals(30, out.getWidth());
        assertEquals(20, out.getHeight());
        // A red channel above 128 at the centre shows that the kept half is the white one.
        assertTrue(Color.red(out.getPixel(15, 10)) > 128);
    }

    @Test
    public void postingWhenSignedOutSignsInAndKeepsTheUser() {
        MainActivity host = share();
        shadowOf(app).clearNextStartedActivities();
        click(host, R.id.post);
        // Posting while signed out shows a snackbar, and the test waits up to 5000 ms for its
        // action view to exist before tapping it.
        waitFor(5000, () -> host.findViewById(android.support.design.R.id.snackbar_action) != null);
        click(host, android.support.design.R.id.snackbar_action);
        // The queue was cleared before posting, so the next started activity is the sign-in screen
        // that the snackbar action launched.
        Activity signIn = AppFlow.start(AppFlow.nextStarted());
        ((TextView) AppFlow.findEditText(signIn.getWindow().getDecorView())).setText("Ada");
        AppFlow.clickText(signIn.getWindow().getDecorView(), "Sign in");
        // Runs the pending work so that the sign-in result is stored before the asserts read it
        // back.
        idle();

        SharedPreference_Book book = new SharedPreference_Book();
        assertTrue(book.isLoggedIn(app));
        assertEquals("Ada", book.getUserName(app));
    }
}
