/*
 * Scans external storage for sound files on a background task, lists their names, and on a tap
 * stores the chosen file's name and path in Constant and closes. The File list and the adapter's
 * names are filled together in onPostExecute from the same sorted list, so a row position means
 * the same file in both. Until the scan ends, the list is empty and there is nothing to tap.
 */
package com.midevan.bookeditor.Activity;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the sound files found on external storage; a tap makes that file the book's music
 * (Constant.selectedMusicName, its file name, which Activity_BookTitle shows, and
 * Constant.selectedMusicPath, its path, which it saves with the book for Books_ShowActivity to
 * play) and returns.
 */
public class MusicSelectActivity extends AppCompatActivity {

    /**
     * Extensions passed to GalleryActivity.findFiles to decide which files count as sounds.
     */
    private static final String[] SOUND_TYPES = {".mp3", ".m4a", ".aac", ".ogg", ".wav", ".flac"};

    /**
     * Files in the same order as the adapter's names, so onItemClick can map a row position to its
     * file.
     */
    private final List<File> sounds = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_select);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Constant.themeColorDark);
            getWindow().setNavigationBarColor(Constant.themeColorDark);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setBackgroundDrawable(new ColorDrawable(Constant.themeColor));
        TextView titleText = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleText.setTypeface(Typeface.createFromAsset(getAssets(), "black1.otf"));
        titleText.setText(R.string.music_title);

        emptyText = (TextView) findViewById(R.id.music_empty);
        ListView list = (ListView) findViewById(R.id.music_list);
        // Starts empty; FindSoundsTask fills it once the scan ends.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both values are set together from the same file, so the title screen's name and
                // the saved path always match.
                Constant.selectedMusicName = sounds.get(position).getName();
                Constant.selectedMusicPath = sounds.get(position).getAbsolutePath();
                finish();
            }
        });

        // The scan runs off the main thread because walking all of external storage can take long.
        new FindSoundsTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without a selection, leaving Constant's music values as
        // they were.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Walks external storage for sound files, sorted by name. */
    private class FindSoundsTask extends AsyncTask<Void, Void, List<File>> {
        @Override
        protected List<File> doInBackground(Void... voids) {
            List<File> found = new ArrayList<>();
            GalleryActivity.findFiles(Environment.getExternalStorageDirectory(), SOUND_TYPES, found);
            // Sorted ignoring case, so "beat.mp3" comes before "Drum.wav" although 'D' sorts
            // before 'b' by character code.
            Collections.sort(found, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            return found;
        }

        @Override
        protected void onPostExecute(List<File> found) {
            // Runs on the main thread, so sounds and the adapter change where the list reads them.
            sounds.clear();
            sounds.addAll(found);
            adapter.clear();
            for (File sound : found)
                adapter.add(sound.getName());
            // The empty label keeps its layout text while scanning; afterwards it either says no
            // music was found or is hidden.
            if (found.isEmpty())
                emptyText.setText(R.string.music_none);
            else
                emptyText.setVisibility(View.GONE);
        }
    }
}
