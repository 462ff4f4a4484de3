/*
 * Gives the Discover tests direct access to the table and bucket through MyApp.clientManager, so a
 * test can seed rows and pictures, read a row back after the app changes it, and sign a user in
 * through the app's preferences. openFeed builds the main screen on its Discover tab. list and
 * show wait until the feed's adapter holds an exact number of posts, then lay the list out so its
 * rows exist for row to read. waitFor is the polling loop all these waits share. clear runs before
 * each test so that counts such as "exactly n posts" hold.
 */
package com.midevan.bookeditor.Fragment;

import android.content.Context;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.GetItemRequest;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;
import com.amazonaws.services.dynamodbv2.model.ScanRequest;
import com.amazonaws.services.dynamodbv2.model.ScanResult;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.midevan.bookeditor.Activity.MainMideVanActivity;
import com.midevan.bookeditor.AppFlow;
import com.midevan.bookeditor.MyApp;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.Constant;
import com.midevan.bookeditor.Utils.DataHolder;
import com.midevan.bookeditor.Utils.SharedPreference_Book;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: rows of the Discover table on the DynamoDB stand-in, and the feed tab opened on them. */
public final class DiscoverRows {

    private DiscoverRows() {
    }

    private static AmazonDynamoDBClient db() {
        return MyApp.clientManager.ddb();
    }

    /** Empties the table and the app's feed cache, so a test sees only its own rows. */
    public static void clear() {
        Map<String, AttributeValue> start = null;
        do {
            // A null start key reads the first page. Each later page starts after the last key the
            // previous page returned, until no key is returned.
            ScanResult page = db().scan(new ScanRequest(Constant.TABLE_NAME).withExclusiveStartKey(start));
            for (Map<String, AttributeValue> item : page.getItems()) {
                // Each item is deleted by its image_name value alone.
                db().deleteItem(Constant.TABLE_NAME, Collections.singletonMap("image_name", item.get("image_name")));
            }
            start = page.getLastEvaluatedKey();
        } while (start != null);
        // The app's cached posts and paging key are reset too, so the next feed load starts again
        // from the first page.
        DataHolder.setImages(new ArrayList<>());
        Constant.lastEvaluatedKey = null;
    }

    /** Puts a post of the user's with no comments, as Posted makes them, liked by the likers; returns its key. */
    static String put(String user, String... likers) {
        // A random name keeps posts apart within and across tests. The ".png" ending matches the
        // keys Posted's upload writes, such as "mine.png".
        String name = UUID.randomUUID() + ".png";
        Map<String, AttributeValue> item = new HashMap<>();
        item.put("image_name", new AttributeValue().withS(name));
        item.put("user_name", new AttributeValue().withS(user));
        item.put("comments", new AttributeValue().withL(Collections.<AttributeValue>emptyList()));
        // DynamoDB rejects an empty string set, so a post with no likers has no likes attribute at
        // all.
        if (likers.length > 0) {
            item.put("likes", new AttributeValue().withSS(likers));
        }
        db().putItem(new PutItemRequest(Constant.TABLE_NAME, item));
        return name;
    }

    static Map<String, AttributeValue> get(String name) {
        // The result's item is null when no row has the name; failedUploadSavesNoRowAndSaysSo
        // relies on that.
        return db().getItem(new GetItemRequest(Constant.TABLE_NAME,
                Collections.singletonMap("image_name", new AttributeValue().withS(name)))).getItem();
    }

    /** Stores a real PNG under the key in the S3 stand-in, for the picture of a post. */
    static void putPicture(String name) throws Exception {
        // A new 40 x 30 image is all black. The width 40 is what the wallpaper test checks.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ObjectMetadata metadata = new ObjectMetadata();
        // The length is set ahead so the client knows the stream's size when it sends it.
        metadata.setContentLength(png.size());
        MyApp.clientManager.s3Client().putObject(Constant.bucketName, name,
                new ByteArrayInputStream(png.toByteArray()), metadata);
    }

    /** Signs the user in as the sign-in screen would. */
    public static void signIn(String user) {
        Context context = RuntimeEnvironment.getApplication();
        new SharedPreference_Book().setLoggedIn(context, true);
        new SharedPreference_Book().setUserName(context, user);
    }

    /** Opens the main screen on its Discover tab. */
    static MainMideVanActivity openFeed() {
        MainMideVanActivity main = Robolectric.buildActivity(MainMideVanActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_discover);
        // Idling runs the fragment transaction that the tab change queued, so the Discover
        // fragment is attached on return.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Waits for the feed to show n posts, then lays its list out at the height given. */
    static RecyclerView list(MainMideVanActivity main, int n, int height) {
        return show((RecyclerView) main.findViewById(R.id.card_recycler_view), n, height);
    }

    /** Waits for the list to show n posts, then lays it out at the height given. */
    static RecyclerView show(final RecyclerView list, final int n, int height) {
        // The count must equal n exactly, so a feed showing more posts than expected fails after
        // the wait just as one showing fewer does.
        if (!waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n)) {
            throw new AssertionError("the feed did not show " + n + " posts");
        }
        // The list is measured 320 wide at the given height and laid out, so only the rows that
        // fit are bound. A short height such as 470 leaves later posts unbound.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, height);
        return list;
    }

    /** The row of the post at the position. */
    static View row(RecyclerView list, int position) {
        // Only laid-out rows have a view holder; for any other position this throws
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper, with real time for the app's other threads, until the condition holds (30 s at most). */
    public static boolean waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                // Each pass moves the looper's clock 20 ms, then sleeps 20 ms of real time so the
                // app's network threads can post results.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (condition.call()) {
                    return true;
                }
                AppFlow.pause(20);
            }
            // One last check after the deadline lets a condition that turned true during the final
            // sleep still pass.
            return condition.call();
        } catch (Exception e) {
            // Checked exceptions from the condition are rethrown unchecked, so callers need no
            // throws clause.
            throw new IllegalStateException(e);
        }
    }
}
