/*
 * Shows the saved books as a vertical list and, once one is tapped, its pages in a horizontal
 * pager on the same screen. openBook fills the shared pages list, swaps which list is visible and
 * starts the music; closeBook, reached through back or the up arrow, undoes each of those steps.
 * player exists only while a book with playable music is open. It is paused in onPause, started
 * again in onResume, and released on close and in onDestroy.
 */
package com.midevan.bookeditor.Activity;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midevan.bookeditor.Adapter.Adapter_Instabook;
import com.midevan.bookeditor.Data.create_book;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.Constant;
import com.midevan.bookeditor.Utils.SharedPreference_Book;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved books (SharedPreference_Book). Opening one shows its pages one at a time, read from
 * <app>/Book/<name>/ in the book's page order (a page without a folder is a bundled front or last
 * page drawable), and plays the book's music while it is open.
 */
public class Books_ShowActivity extends AppCompatActivity {

    /**
     * The page sources of the open book, read by PageAdapter. An entry with no slash is a drawable
     * name; any other entry is an absolute file path.
     */
    private final ArrayList<String> pages = new ArrayList<>();
    private RecyclerView bookList, pageList;
    private TextView titleText;
    private MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books_show);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Constant.themeColorDark);
            getWindow().setNavigationBarColor(Constant.themeColorDark);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setBackgroundDrawable(new ColorDrawable(Constant.themeColor));
        titleText = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleText.setTypeface(Typeface.createFromAsset(getAssets(), "black1.otf"));
        titleText.setText(R.string.books_title);

        List<create_book> saved = new SharedPreference_Book().getBooks(this);
        // The saved list is copied so the adapter has its own list, and a null from
        // SharedPreference_Book becomes an empty list.
        ArrayList<create_book> books = saved == null ? new ArrayList<create_book>() : new ArrayList<>(saved);
        if (books.isEmpty())
            findViewById(R.id.books_empty).setVisibility(View.VISIBLE);

        bookList = (RecyclerView) findViewById(R.id.books_list);
        bookList.setLayoutManager(new LinearLayoutManager(this));
        bookList.setAdapter(new Adapter_Instabook(getString(R.string.books_title), this, books, new Adapter_Instabook.OnItemClickListener() {
            @Override
            public void onItemClick(create_book book, int position) {
                openBook(book);
            }
        }));

        pageList = (RecyclerView) findViewById(R.id.book_pages);
        pageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // PagerSnapHelper stops every fling on a single page, so the horizontal list behaves like
        // a pager.
        new PagerSnapHelper().attachToRecyclerView(pageList);
        pageList.setAdapter(new PageAdapter());
    }

    private void openBook(create_book book) {
        // Pages are found in the book's folder by file name alone. For example, a stored path
        // a/b/p1.jpg in the book Trip becomes <storage>/<app>/Book/Trip/p1.jpg.
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator
                + getResources().getString(R.string.app_name) + "/Book/" + book.getName());
        pages.clear();
        for (String path : book.getAll_path()) {
            // A path with no slash splits into a single part and is kept as a bundled drawable
            // name, such as a front page; any other path is moved into folder.
            if (path.split("/").length == 1)
                pages.add(path);
            else
                pages.add(new File(folder, new File(path).getName()).getAbsolutePath());
        }
        // The adapter reads pages directly, so it must be told that the list changed, and the
        // pager goes back to page one for the new book.
        pageList.getAdapter().notifyDataSetChanged();
        pageList.scrollToPosition(0);
        titleText.setText(book.getName());
        bookList.setVisibility(View.GONE);
        pageList.setVisibility(View.VISIBLE);
        playMusic(book.getOutpath_ringtone_book());
    }

    private void closeBook() {
        // The player is released first, so onResume, which starts any player that is not null,
        // cannot restart this book's music after the book is closed.
        stopMusic();
        titleText.setText(R.string.books_title);
        pageList.setVisibility(View.GONE);
        bookList.setVisibility(View.VISIBLE);
    }

    /** Loops the sound file at path; a book without music, or one that can't be played, stays silent. */
    private void playMusic(String path) {
        // A null or empty path leaves player null, which onPause, onResume and stopMusic all treat
        // as no music.
        if (path == null || path.isEmpty()) return;
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the partly set-up player is released and cleared, so later lifecycle
            // calls see no player.
            stopMusic();
        }
    }

    private void stopMusic() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing player is paused. The player is kept, so onResume continues from the same
        // spot.
        if (player != null && player.isPlaying())
            player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null)
            player.start();
    }

    @Override
    protected void onDestroy() {
        stopMusic();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (pageList.getVisibility() == View.VISIBLE)
            closeBook();
        else
            super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The open book's pages, one per screen width. */
    private class PageAdapter extends RecyclerView.Adapter<PageAdapter.PageHolder> {
        @Override
        public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PageHolder(getLayoutInflater().inflate(R.layout.book_page_item_new, parent, false));
        }

        @Override
        public void onBindViewHolder(PageHolder holder, int position) {
            String page = pages.get(position);
            // This is the same test as in openBook: a bare name is turned into a drawable id of
            // this package through getIdentifier, and a path is loaded as a file.
            if (page.split("/").length == 1)
                Glide.with(Books_ShowActivity.this).load(getResources().getIdentifier(page, "drawable", getPackageName())).fitCenter().into(holder.image);
            else
                Glide.with(Books_ShowActivity.this).load(new File(page)).fitCenter().into(holder.image);
            // books_page receives the 1-based page number and the total; for example, position 0
            // of 5 pages passes 1 and 5.
            holder.number.setText(getString(R.string.books_page, position + 1, pages.size()));
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }

        class PageHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView number;

            PageHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.page_image);
                number = (TextView) itemView.findViewById(R.id.page_number);
            }
        }
    }
}
