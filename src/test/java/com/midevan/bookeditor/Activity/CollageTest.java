/*
 * Robolectric tests that drive the collage flow from the home tile to the editor, its save and its
 * two share paths. Before each test, setUp replaces the static library in DataHolder with LIBRARY
 * and writes two dated single-colour photos to the camera folder. The helpers build on each other:
 * openCollage reaches InstaActivity, pickPack taps a manga pack and waits for GalleryActivity, and
 * openEditor picks both photos and starts ActivityCreate. Each test enters at one of these steps
 * and checks what that stage leaves behind: views, intent extras, files under the app folder or
 * rows in the remote table.
 */
package com.midevan.bookeditor.Activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.ScanRequest;
import com.google.gson.Gson;
import com.midevan.bookeditor.AppFlow;
import com.midevan.bookeditor.Data.InstaMag_Library;
import com.midevan.bookeditor.Data.magsArray;
import com.midevan.bookeditor.Fragment.DiscoverRows;
import com.midevan.bookeditor.MyApp;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.Constant;
import com.midevan.bookeditor.Utils.DataHolder;
import com.norvero.shapical.MediaStoreForTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The collage: packs of a library handed to DataHolder (its zip and icon on the content server,
 * stubs/content/packs/duo.zip: two frames, one text), the photo picker and the collage editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {

    /**
     * Base of every pack's zip and icon URL, so all three packs download the same archive and
     * icon.
     */
    private static final String PACKS = "http://127.0.0.1:8700/packs/";
    /**
     * One magazine list with pack "duo" and one manga list with "duo-m1" and "duo-m2"; most tests
     * use the manga list, which is page 1 of the pager.
     */
    private static final String LIBRARY = "{\"data\":{"
            + "\"magazineData\":[{\"listNameEN\":\"Magazines\",\"magsCount\":1,\"magsArray\":[" + pack("duo") + "]}],"
            + "\"mangaData\":[{\"listNameEN\":\"Mangas\",\"magsCount\":2,\"magsArray\":[" + pack("duo-m1") + "," + pack("duo-m2") + "]}]}}";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The assertions below find downloaded zips under zip/, the unpacked pack under image/ and
     * saved collages under collage/ in this folder.
     */
    private final File appFolder = new File(Environment.getExternalStorageDirectory(), "Book Editor");
    private File red, green;

    /**
     * The rid differs per pack while zip, icon, 300x300 size and imageCount 2 are shared; the rid
     * is what names the downloaded file, such as zip/duo-m1.zip.
     */
    private static String pack(String rid) {
        return "{\"rid\":\"" + rid + "\",\"zipUrl\":\"" + PACKS + "duo.zip\",\"icon\":\"" + PACKS + "duo.png\","
                + "\"width\":300,\"height\":300,\"imageCount\":2}";
    }

    @Before
    public void setUp() throws Exception {
        // Set before any activity starts, so the tabs and pack grids are built from this JSON.
        DataHolder.setInstaMagLibrary(new Gson().fromJson(LIBRARY, InstaMag_Library.class));
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Red is made 1000 ms old and green 2000 ms old, so red is the newer file; the all_path
        // check expects red at picker position 0 and green at 1.
        red = photo(new File(camera, "red.png"), Color.RED, 1000);
        green = photo(new File(camera, "green.png"), Color.GREEN, 2000);
    }

    private static File photo(File file, int color, long age) throws Exception {
        // Each photo is 200 wide and 400 tall, filled with one colour.
        AppFlow.writePng(file, 200, 400, color);
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    /** The collage tile on the home tab, its Enter screen, then enter. */
    private InstaActivity openCollage() {
        InstaActivity insta = (InstaActivity) SavedPictures.fromTileEnter(0);
        // Runs posted main-thread work so the activity's views exist before a caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return insta;
    }

    private static GridView packGrid(InstaActivity insta, int page) {
        ViewPager pager = insta.findViewById(R.id.pager);
        // The pager builds a page's fragment only once it is current; idling lets its view inflate
        // before getView is read.
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.scroll);
    }

    /** Taps the first pack of the manga tab and waits for the photo picker. */
    private GalleryActivity pickPack() {
        InstaActivity insta = openCollage();
        // Tapping position 0 of the manga grid starts the download; follow waits up to 20000 ms
        // for the picker to start.
        packGrid(insta, 1).performItemClick(null, 0, 0);
        Activity shown = AppFlow.follow(insta, 20000, GalleryActivity.class);
        assertTrue("reached " + shown, shown instanceof GalleryActivity);
        return (GalleryActivity) shown;
    }

    /** The pack picked, then the two photos (red, then green), then Done. */
    private ActivityCreate openEditor() {
        GalleryActivity gallery = pickPack();
        ListView folders = gallery.findViewById(R.id.gallery_dirs);
        // The folder list fills asynchronously, so the test polls until it has an entry before
        // tapping it.
        assertTrue(DiscoverRows.waitFor(() -> folders.getAdapter().getCount() > 0));
        folders.performItemClick(null, 0, 0);
        GridView photos = gallery.findViewById(R.id.gallery_photos);
        photos.performItemClick(null, 0, 0);
        photos.performItemClick(null, 1, 0);
        gallery.findViewById(R.id.gallery_done).performClick();
        // Done only records the next intent; AppFlow.start launches it and returns the editor.
        ActivityCreate editor = (ActivityCreate) AppFlow.start(AppFlow.nextStarted());
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    private static Bitmap shown(View view) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    private static TextView text(ActivityCreate editor) {
        ViewGroup front = editor.findViewById(R.id.fnt_image_frame);
        // The pack's text view is taken as the last child of the front frame.
        return (TextView) front.getChildAt(front.getChildCount() - 1);
    }

    @Test
    public void tabsShowEachListsPacks() {
        InstaActivity insta = openCollage();
        TabLayout tabs = insta.findViewById(R.id.sliding_tabs);
        // Tab titles come from each list's listNameEN, in the order of the JSON.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Magazines", tabs.getTabAt(0).getText().toString());
        assertEquals("Mangas", tabs.getTabAt(1).getText().toString());
        assertEquals("duo", ((magsArray) packGrid(insta, 0).getAdapter().getItem(0)).getRid());
        GridView mangas = packGrid(insta, 1);
        assertEquals(2, mangas.getAdapter().getCount());
        assertEquals("duo-m1", ((magsArray) mangas.getAdapter().getItem(0)).getRid());
    }

    @Test
    public void tappedPackIsDownloadedUnzippedAndOpensThePicker() {
        GalleryActivity gallery = pickPack();
        // Equal lengths show the whole archive was written under the manga pack's rid.
        assertEquals(new File("stubs/content/packs/duo.zip").length(), new File(appFolder, "zip/duo-m1.zip").length());
        String[] unzipped = new File(appFolder, "image").list();
        Arrays.sort(unzipped);
        // Sorted, since File.list gives no order.
        assertArrayEquals(new String[]{"bg.png", "duo.json", "fg.png", "icon.png", "mask1.png", "mask2.png"}, unzipped);
        assertEquals(2, DataHolder.getSdcardJson().getImageCount());
        Intent intent = gallery.getIntent();
        // The picker is told how many photos to take, which list the pack came from and its index
        // in that list.
        assertEquals(2, intent.getIntExtra("imagecount", 0));
        assertEquals("mangaData", intent.getStringExtra("dataName"));
        assertEquals(0, intent.getIntExtra("pos", -1));
    }

    @Test
    public void aPackWhoseTabIsGoneBeforeItsDownloadEndsOpensNothing() {
        InstaActivity insta = openCollage();
        GridView mangas = packGrid(insta, 1);
        ViewPager pager = insta.findViewById(R.id.pager);
        mangas.performItemClick(null, 0, 0);
        // Removing the manga page while the download runs; commitNow applies it at once.
        insta.getSupportFragmentManager().beginTransaction()
                .remove(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1)).commitNow();

        // Once the progress dialog closes, no activity may have been queued.
        assertTrue(DiscoverRows.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(null, AppFlow.nextStarted());
    }

    @Test
    public void pickedPhotosFillTheFramesOfTheCollage() {
        ActivityCreate editor = openEditor();
        assertArrayEquals(new String[]{red.getAbsolutePath(), green.getAbsolutePath()},
                editor.getIntent().getStringArrayExtra("all_path"));
        ViewGroup photos = editor.findViewById(R.id.mask_image_frame);
        assertEquals(2, photos.getChildCount());
        Bitmap first = shown(photos.getChildAt(0));
        // The first frame shows a 130-pixel-wide bitmap; (65,130) is half that width across.
        assertEquals(130, first.getWidth());
        assertEquals(Color.RED, first.getPixel(65, 130));
        assertEquals(Color.GREEN, shown(photos.getChildAt(1)).getPixel(65, 130));
        // The more-packs strip offers the manga list's packs of two photos.
        ViewGroup more = editor.findViewById(R.id.scrollView2);
        // Both manga packs need two photos, so both appear in the strip.
        assertEquals(2, ((ViewGroup) more.getChildAt(0)).getChildCount());
        // The pack's text alpha is 0.4.
        assertEquals(Color.argb(102, 0, 0, 128), text(editor).getCurrentTextColor());
    }

    @Test
    public void tintRecoloursTheTappedPhoto() {
        ActivityCreate editor = openEditor();
        View photo = ((ViewGroup) editor.findViewById(R.id.mask_image_frame)).getChildAt(0);
        // Tapping a photo opens the effects panel for it; effect2 then changes only that photo.
        photo.performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_effects).getVisibility());
        editor.findViewById(R.id.effect2).performClick();
        Bitmap tinted = shown(photo);
        assertNotEquals(Color.RED, tinted.getPixel(65, 130));
        // The top-left corner stays fully transparent after tinting.
        assertEquals(0, Color.alpha(tinted.getPixel(0, 0)));
        assertEquals(Color.GREEN, shown(((ViewGroup) editor.findViewById(R.id.mask_image_frame)).getChildAt(1)).getPixel(65, 130));
    }

    @Test
    public void textEditIsAppliedOnDone() {
        ActivityCreate editor = openEditor();
        TextView text = text(editor);
        View editorPanel = editor.findViewById(R.id.ll_txt);
        text.performClick();
        assertEquals(View.VISIBLE, editorPanel.getVisibility());
        EditText field = editor.findViewById(R.id.edit_txt);
        assertEquals("Summer", field.getText().toString());
        field.setText("Holiday");
        ViewGroup colours = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.scrollView1)).getChildAt(0);
        ((ViewGroup) colours.getChildAt(1)).getChildAt(0).performClick();
        editor.findViewById(R.id.btn_done_edit).performClick();
        assertEquals("Holiday", text.getText().toString());
        String[] palette = editor.getResources().getStringArray(R.array.color_array);
        assertEquals(Color.parseColor(palette[1]), text.getCurrentTextColor());
        assertEquals(View.GONE, editorPanel.getVisibility());
        // One tap opens the editor again.
        text.performClick();
        assertEquals(View.VISIBLE, editorPanel.getVisibility());
    }

    @Test
    public void saveWritesThePngAndOpensMyCollages() {
        ActivityCreate editor = openEditor();
        FrameLayout frame = editor.findViewById(R.id.main_frame);
        // Saving writes exactly one PNG as wide as main_frame.
        shadowOf(editor).clickMenuItem(R.id.action_save);
        File[] saved = new File(appFolder, "collage").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(frame.getWidth(), png.getWidth());
        float dp = editor.getResources().getDisplayMetrics().density;
        // The first frame's centre point (65,130) is expected 15 dp across and 20 dp down further;
        // at density 1.5 that is pixel (120, 225).
        assertEquals(Color.RED, png.getPixel(Math.round((15 + 65) * dp), Math.round((20 + 130) * dp)));
        // The newest broadcast asks the media scanner to index the saved file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved[0].getPath(), scan.getData().getPath());
        assertEquals(MyInstaCreationsActivity.class.getName(), AppFlow.nextStarted().getComponent().getClassName());
    }

    @Test
    public void morePacksSwitchToAnotherPackOfTheSamePhotoCount() {
        ActivityCreate editor = openEditor();
        editor.findViewById(R.id.img_more).performClick();
        View strip = editor.findViewById(R.id.scrollView2);
        assertEquals(View.VISIBLE, strip.getVisibility());
        ((ViewGroup) ((ViewGroup) strip).getChildAt(0)).getChildAt(1).findViewById(R.id.ll_img).performClick();
        assertTrue(DiscoverRows.waitFor(() -> editor.isFinishing()));
        assertTrue(new File(appFolder, "zip/duo-m2.zip").exists());
        ActivityCreate next = (ActivityCreate) AppFlow.start(AppFlow.nextStarted());
        // The new editor reuses the same photo paths and still has two frames.
        assertArrayEquals(editor.getIntent().getStringArrayExtra("all_path"), next.getIntent().getStringArrayExtra("all_path"));
        assertEquals(2, ((ViewGroup) next.findViewById(R.id.mask_image_frame)).getChildCount());
    }

    @Test
    public void shareAsMessageSendsTheCollageThroughTheMediaStore() throws Exception {
        // Installed before the editor opens, so sharing can put the image into the media store and
        // read it back.
        MediaStoreForTest.install();
        ActivityCreate editor = openEditor();
        shadowOf(editor).clickMenuItem(R.id.action_share);
        SavedPictures.clickInLatestDialog("Share as Message");
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must decode to an image as wide as the collage frame.
        Bitmap shared = BitmapFactory.decodeStream(editor.getContentResolver().openInputStream(picture));
        assertEquals(editor.findViewById(R.id.main_frame).getWidth(), shared.getWidth());
    }

    @Test
    public void shareToDiscoverOffersSignInThenPosts() {
        // Emptied first, so the single-row check counts only this post.
        DiscoverRows.clear();
        ActivityCreate editor = openEditor();
        shadowOf(editor).clickMenuItem(R.id.action_share);
        SavedPictures.clickInLatestDialog("Share to Discover (POST)");
        TextView offer = editor.findViewById(android.support.design.R.id.snackbar_text);
        // Without a signed-in user the first share shows this snackbar instead of posting.
        assertEquals("Please Login First", offer.getText().toString());
        editor.findViewById(android.support.design.R.id.snackbar_action).performClick();
        Activity signIn = AppFlow.start(AppFlow.nextStarted());
        ((EditText) AppFlow.findEditText(signIn.getWindow().getDecorView())).setText("Ada");
        AppFlow.clickText(signIn.getWindow().getDecorView(), "Sign in");
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(editor).clickMenuItem(R.id.action_share);
        SavedPictures.clickInLatestDialog("Share to Discover (POST)");
        // The second share posts in the background, so the test polls for the success toast.
        assertTrue(DiscoverRows.waitFor(() -> "Posted Successfully".equals(ShadowToast.getTextOfLatestToast())));
        List<Map<String, AttributeValue>> rows = MyApp.clientManager.ddb().scan(new ScanRequest(Constant.TABLE_NAME)).getItems();
        assertEquals(1, rows.size());
        // The row carries the signed-in name, and its image_name is the key of the uploaded
        // object.
        assertEquals("Ada", rows.get(0).get("user_name").getS());
        String key = rows.get(0).get("image_name").getS();
        assertTrue(MyApp.clientManager.s3Client().getObject(Constant.bucketName, key).getObjectMetadata().getContentLength() > 0);
    }
}
