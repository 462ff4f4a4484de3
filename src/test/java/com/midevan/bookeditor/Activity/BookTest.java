/*
 * Drives the book flow end to end under Robolectric. Each test seeds files on the shadow external
 * storage and walks the home tile through the gallery picker to the preview, and through toTitle
 * to the title screen. It then checks views, toasts, the shared Data state and the books stored
 * through SharedPreference_Book. toPreview and toTitle chain through AppFlow.nextStarted, start
 * and follow, so each step reads the intent the previous click started and the calls must run in
 * this order. Files get explicit modification times because the picker's photo order depends on
 * them.
 */
package com.midevan.bookeditor.Activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.midevan.bookeditor.AppFlow;
import com.midevan.bookeditor.Data.Data;
import com.midevan.bookeditor.Data.create_book;
import com.midevan.bookeditor.Fragment.DiscoverRows;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.SharedPreference_Book;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The book: from the Book tile through the picker, the page order and the title to the books list. */
@RunWith(RobolectricTestRunner.class)
public class BookTest {

    /**
     * Root under which the tests seed photos and music, and under which they later look for the
     * app's copied pages and book folders.
     */
    private final File storage = Environment.getExternalStorageDirectory();
    /**
     * The assertions compare book paths under this folder, not the DCIM originals the picker was
     * given, so the pages are expected to end up here with their file names kept.
     */
    private final File pages = new File(storage, "Book Editor/images");

    /**
     * Creates a small file whose content is its own name and sets its modification time. Parent
     * folders are made first because the storage starts empty. The content only has to be
     * non-empty and different for each file name.
     */
    private static File write(File file, long modified) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(file.getName().getBytes());
        }
        file.setLastModified(modified);
        return file;
    }

    /** Book tile, then in the picker: photos a and b (in that order), a front and a last page, Done. */
    private Activity_BookPreview toPreview() throws Exception {
        // b gets the later time. With the grid listing newest first, position 0 is b and position
        // 1 is a.
        write(new File(storage, "DCIM/a.jpg"), 1000000L);
        write(new File(storage, "DCIM/b.jpg"), 2000000L);
        // Home tile 2 is the book entry. It starts the gallery directly, with no Enter screen
        // between.
        SavedPictures.tapTile(2);
        final Activity gallery = AppFlow.start(AppFlow.nextStarted());
        final AbsListView folders = gallery.findViewById(R.id.gallery_dirs);
        // The folder list fills asynchronously, so the test polls until exactly one folder, DCIM,
        // is listed before clicking it.
        assertTrue(DiscoverRows.waitFor(() -> folders.getAdapter().getCount() == 1));
        folders.performItemClick(null, 0, 0);
        AbsListView photos = gallery.findViewById(R.id.gallery_photos);
        // Position 1 and then position 0 picks a before b. The selection order becomes the page
        // order that the later assertions check.
        photos.performItemClick(null, 1, 1);
        photos.performItemClick(null, 0, 0);
        ((ViewGroup) gallery.findViewById(R.id.gallery_front_pages)).getChildAt(0).performClick();
        ((ViewGroup) gallery.findViewById(R.id.gallery_last_pages)).getChildAt(0).performClick();
        // Done leads to the preview. The result is cast, so reaching any other screen fails the
        // test here; 10000 is the bound given to AppFlow.follow.
        gallery.findViewById(R.id.gallery_done).performClick();
        return (Activity_BookPreview) AppFlow.follow(gallery, 10000, Activity_BookPreview.class);
    }

    /** The preview's Next, Back from the title screen it opens, Next again, and the title screen. */
    private ActivityController<Activity_BookTitle> toTitle() throws Exception {
        // Opens the title screen, backs out of it and opens it again. The screen returned is the
        // second one, which proves the preview still proceeds after a return from the title
        // screen.
        Activity_BookPreview preview = toPreview();
        preview.findViewById(R.id.btn_next_page).performClick();
        // The intent started by the first Next is built into a real Activity_BookTitle so that its
        // own back handling runs.
        Robolectric.buildActivity(Activity_BookTitle.class, AppFlow.nextStarted()).setup().get().onBackPressed();
        preview.findViewById(R.id.btn_next_page).performClick();
        // Returned as a controller rather than an Activity so that the music test can pause and
        // resume it.
        return Robolectric.buildActivity(Activity_BookTitle.class, AppFlow.nextStarted()).setup();
    }

    /**
     * Types the name and taps save, then idles the main looper so that posted work, such as toasts
     * and the next started screen, is in place before the caller asserts.
     */
    private static void save(Activity title, String name) {
        ((EditText) title.findViewById(R.id.editText_Book_Title)).setText(name);
        title.findViewById(R.id.btn_next_page2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Two photos in the preview; Next then assembles front page, photos and last page in that
     * order.
     */
    @Test
    public void pagesPickedReachThePreviewAndTheBookGetsItsFrontAndLastPage() throws Exception {
        Activity_BookPreview preview = toPreview();
        assertEquals(2, ((RecyclerView) preview.findViewById(R.id.list_book)).getAdapter().getItemCount());
        assertEquals(2, Data.getSelected_Book_Data().size());
        preview.findViewById(R.id.btn_next_page).performClick();
        // getAll_path is filled by the preview's Next, not by Done: 2 photos plus one front and
        // one last entry gives 4.
        List<String> book = Data.getmCreateBook().getAll_path();
        assertEquals(4, book.size());
        // The front and last entries are names beginning with front and last, not files under the
        // pages folder.
        assertTrue(book.get(0).startsWith("front"));
        assertEquals(new File(pages, "a.jpg").getPath(), book.get(1));
        assertEquals(new File(pages, "b.jpg").getPath(), book.get(2));
        assertTrue(book.get(3).startsWith("last"));
        // Next must also start the title screen.
        assertEquals(Activity_BookTitle.class.getName(), AppFlow.nextStarted().getComponent().getClassName());
    }

    @Test
    public void draggingTheFirstPageByItsHandleBelowTheSecondSwapsThem() throws Exception {
        Activity_BookPreview preview = toPreview();
        RecyclerView list = preview.findViewById(R.id.list_book);
        // Layout, idle, then layout again. The first pass attaches the rows, idling runs the
        // posted work, and the second pass gives row 0 and its handle real bounds to touch.
        SavedPictures.layOut(preview.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        SavedPictures.layOut(preview.getWindow().getDecorView());
        View row = list.getChildAt(0);
        View handle = row.findViewById(R.id.drag);
        // Centre of the drag handle in list coordinates: row offset plus handle offset plus half
        // the handle's size. The drag starts from the handle, as the test name says.
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Six moves 10 ms apart, each a quarter row further down, ending 1.5 row heights below the
        // start. With 100 px rows the touch goes 25, 50, up to 150 px, past the middle of the
        // second row.
        for (int i = 1; i <= 6; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + row.getHeight() * 1.5f * i / 6, 0));
        // Release at the final point; idling afterwards lets the drop settle before Next reads the
        // page order.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y + row.getHeight() * 1.5f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        preview.findViewById(R.id.btn_next_page).performClick();
        List<String> book = Data.getmCreateBook().getAll_path();
        // Checks only that b comes directly before a, so the check holds whatever the front and
        // last entries are.
        assertTrue(book.indexOf(new File(pages, "b.jpg").getPath()) == book.indexOf(new File(pages, "a.jpg").getPath()) - 1);
    }

    @Test
    public void anEmptyOrUsedTitleIsRefused() throws Exception {
        // Seeds a stored book named Trip in the same store the title screen checks, before that
        // screen exists.
        create_book trip = new create_book();
        trip.setName("Trip");
        new SharedPreference_Book().addBook(RuntimeEnvironment.getApplication(), trip);
        Activity title = toTitle().get();
        // Empty name first, then the taken name. Each must show its own toast.
        save(title, "");
        assertEquals("Please Set Book Name", ShadowToast.getTextOfLatestToast());
        save(title, "Trip");
        assertEquals("Trip is already there. Please set other name", ShadowToast.getTextOfLatestToast());
        // Neither attempt may start another screen.
        assertNull(AppFlow.nextStarted());
        // Still only the seeded book, so the duplicate was not stored.
        assertEquals(1, new SharedPreference_Book().getBooks(title).size());
    }

    @Test
    public void aSavedBookHasItsPagesCopiedIsListedAndOpens() throws Exception {
        Activity title = toTitle().get();
        save(title, "Holiday");
        // Saving copies the pages into a folder named after the book and keeps their file names.
        File folder = new File(storage, "Book Editor/Book/Holiday");
        assertTrue(new File(folder, "a.jpg").isFile());
        assertTrue(new File(folder, "b.jpg").isFile());
        // Saving starts the books list, which is built here into a real screen.
        Activity books = AppFlow.start(AppFlow.nextStarted());
        assertTrue(books instanceof Books_ShowActivity);
        SavedPictures.layOut(books.getWindow().getDecorView());
        RecyclerView list = books.findViewById(R.id.books_list);
        // Holiday is the only stored book, so it is at adapter position 0.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Holiday", ((TextView) row.findViewById(R.id.placeName_book)).getText().toString());
        // Tapping a row shows book_pages in the same screen instead of starting another one. Its 4
        // items are the front page, the two photos and the last page.
        row.performClick();
        RecyclerView open = books.findViewById(R.id.book_pages);
        assertEquals(View.VISIBLE, open.getVisibility());
        assertEquals(4, open.getAdapter().getItemCount());
    }

    @Test
    public void aChosenSoundShowsItsNameAndTheBookKeepsItsPath() throws Exception {
        // Only the file's existence matters here; it is the single entry the music list is
        // expected to find.
        File song = write(new File(storage, "Music/song.mp3"), 1000L);
        ActivityController<Activity_BookTitle> controller = toTitle();
        controller.get().findViewById(R.id.btn_Music).performClick();
        final Activity music = AppFlow.start(AppFlow.nextStarted());
        final AbsListView sounds = music.findViewById(R.id.music_list);
        // The music list fills asynchronously, so the test waits for its one entry.
        assertTrue(DiscoverRows.waitFor(() -> sounds.getAdapter().getCount() == 1));
        sounds.performItemClick(null, 0, 0);
        // Choosing a sound finishes the picker rather than starting a screen.
        assertTrue(music.isFinishing());
        // The label is checked only after a pause and resume of the title screen, the point at
        // which the screen is expected to show the chosen sound.
        controller.pause().resume();
        TextView shown = controller.get().findViewById(R.id.txt_Book_Music);
        assertEquals("song.mp3", shown.getText().toString());
        save(controller.get(), "Songs");
        // The stored book keeps the sound's absolute path, not the shown file name.
        assertEquals(song.getAbsolutePath(), new SharedPreference_Book().getBooks(controller.get()).get(0).getOutpath_ringtone_book());
    }

    @Test
    public void aBookOpenedFromSettingsPlaysItsMusicUntilClosed() throws Exception {
        String song = write(new File(storage, "Music/tune.mp3"), 1000L).getAbsolutePath();
        // Registers a duration of 60000 and a preparation delay of 0 for this source, so that
        // ShadowMediaPlayer can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(60000, 0));
        create_book book = new create_book();
        book.setName("Tunes");
        // A single front entry; the book needs no real page files to open.
        book.setAll_path(new java.util.ArrayList<>(java.util.Arrays.asList("front1")));
        book.setOutpath_ringtone_book(song);
        new SharedPreference_Book().addBook(RuntimeEnvironment.getApplication(), book);
        // Settings row 3 opens the books list, which shows the book stored just before.
        Activity books = SavedPictures.fromSettingsRow(3);
        SavedPictures.layOut(books.getWindow().getDecorView());
        ((RecyclerView) books.findViewById(R.id.books_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The screen's player field is read by reflection to inspect the shadow player.
        MediaPlayer player = ReflectionHelpers.getField(books, "player");
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(song), shadowOf(player).getDataSource());
        // Back first closes the open book. The player ends up in state END and the list is shown
        // again, instead of the screen finishing.
        books.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(View.VISIBLE, books.findViewById(R.id.books_list).getVisibility());
    }
}
