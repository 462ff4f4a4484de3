/*
 * Runs two views on one screen: a ListView of photo folders, filled by FindPhotosTask in the
 * background, and a GridView of one folder's photos, opened by showPhotos. Back returns from the
 * grid to the list. A tap toggles a path in selected, which keeps tap order and drives both the
 * counter and the numbers on the grid. title sets the rules: a collage needs exactly imageCount
 * photos before done opens ActivityCreate, while a book needs at least one photo and runs
 * CopyPagesTask first.
 */
package com.midevan.bookeditor.Activity;

import android.content.Intent;
import android.graphics.Color;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.common.io.Files;
import com.midevan.bookeditor.Adapter.PicDirectoryAdapter;
import com.midevan.bookeditor.Data.Book_Selected_Data;
import com.midevan.bookeditor.Data.Data;
import com.midevan.bookeditor.Data.Directory;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.Constant;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Photo picker of the collage and book flows: the folders of pictures on external storage, then a
 * folder's photos. A collage ("title" Collage) takes as many photos as its pack has frames (extra
 * "imagecount") and opens ActivityCreate; a book ("title" Book) takes any number of pages, plus an
 * optional front and last page from the ones MideVanFragment put in Data, and opens
 * Activity_BookPreview with the pages copied into the app's images folder.
 */
public class GalleryActivity extends AppCompatActivity {

    /**
     * Matched against the lower-cased file name, so .JPG and .Png are found too; .jpeg is listed
     * separately because .jpg is not its suffix.
     */
    private static final String[] PHOTO_TYPES = {".jpg", ".jpeg", ".png"};

    private String title;
    /**
     * The number of photos a collage must have. It is 0 when the intent has no imagecount, and a
     * book's choices ignore it.
     */
    private int imageCount;
    private final List<Directory> directories = new ArrayList<>();
    /**
     * One photo list for each folder, in the same order as the folders given to the directory
     * adapter, so a row's position is the index into this list.
     */
    private final List<List<File>> directoryPhotos = new ArrayList<>();
    /**
     * The photos of the folder open in the grid. showPhotos assigns a list from directoryPhotos
     * itself, without copying it.
     */
    private List<File> shownPhotos = new ArrayList<>();
    /** Paths of the chosen photos, in the order they were tapped. */
    private final ArrayList<String> selected = new ArrayList<>();
    /** Drawable names of the chosen front (0) and last (1) page, null when none. */
    private final String[] edgePages = new String[2];

    private PicDirectoryAdapter directoryAdapter;
    private PhotoAdapter photoAdapter;
    private ListView directoryList;
    private GridView photoGrid;
    private TextView titleText, countText, emptyText;

    /**
     * Adds to found every file under dir whose name ends with one of the extensions, skipping
     * hidden folders and files.
     */
    static void findFiles(File dir, String[] extensions, List<File> found) {
        // listFiles returns null for an unreadable folder or for something that is not a folder,
        // which quietly ends that branch.
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.getName().startsWith(".")) continue;
            if (file.isDirectory()) {
                findFiles(file, extensions, found);
            } else {
                String name = file.getName().toLowerCase();
                for (String extension : extensions) {
                    if (name.endsWith(extension)) {
                        found.add(file);
                        break;
                    }
                }
            }
        }
    }

    private boolean isBook() {
        return "Book".equals(title);
    }

    private File appFolder() {
        return new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // title and imageCount are read first, because isBook and updateCount depend on them.
        title = getIntent().getStringExtra("title");
        imageCount = getIntent().getIntExtra("imagecount", 0);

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
        titleText.setText(R.string.gallery_title);

        countText = (TextView) findViewById(R.id.gallery_count);
        emptyText = (TextView) findViewById(R.id.gallery_empty);
        directoryList = (ListView) findViewById(R.id.gallery_dirs);
        photoGrid = (GridView) findViewById(R.id.gallery_photos);

        directoryAdapter = new PicDirectoryAdapter(this, directories);
        directoryList.setAdapter(directoryAdapter);
        directoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPhotos(position);
            }
        });

        photoAdapter = new PhotoAdapter();
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped cell's absolute path is the key in selected, so the same photo is
                // recognised again when its folder is opened later.
                togglePhoto(shownPhotos.get(position).getAbsolutePath());
            }
        });

        if (isBook()) {
            // The two Data lists run in parallel: the name at index i belongs with the drawable id
            // at index i.
            boolean front = showEdgePages((LinearLayout) findViewById(R.id.gallery_front_pages), Data.getFront_page(), Data.getImageIDs_prev_page(), 0);
            boolean last = showEdgePages((LinearLayout) findViewById(R.id.gallery_last_pages), Data.getLast_page(), Data.getImageIDs_last_page(), 1);
            if (front || last)
                findViewById(R.id.gallery_covers).setVisibility(View.VISIBLE);
        }

        ((Button) findViewById(R.id.gallery_done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });

        // The count is shown at once, before any photo is found; FindPhotosTask then fills the
        // folder list off the UI thread.
        updateCount();
        new FindPhotosTask().execute();
    }

    /**
     * Fills strip with the given page drawables; a tap chooses that page as edge page edge, a tap
     * on the chosen one clears it. Returns whether there was any page.
     */
    private boolean showEdgePages(final LinearLayout strip, final List<String> names, Integer[] ids, final int edge) {
        // A missing list means there are no pages of that kind, so the strip is left empty and
        // false is returned.
        if (names == null || ids == null) return false;
        // Thumbnails are 64dp wide and a third taller; for example, at density 2 they are 128 by
        // 170 pixels, because 128*4/3 is truncated to 170.
        int width = (int) (64 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < ids.length; i++) {
            final String name = names.get(i);
            ImageView page = new ImageView(this);
            page.setImageResource(ids[i]);
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.setPadding(6, 6, 6, 6);
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the chosen page clears it and tapping any other page replaces it, so
                    // at most one page is chosen for each edge.
                    edgePages[edge] = name.equals(edgePages[edge]) ? null : name;
                    // Every child is recoloured, so the old choice loses its highlight. Child j
                    // matches names.get(j) because the pages were added in that order.
                    for (int j = 0; j < strip.getChildCount(); j++)
                        strip.getChildAt(j).setBackgroundColor(names.get(j).equals(edgePages[edge]) ? Constant.themeColor : Color.TRANSPARENT);
                }
            });
            strip.addView(page, width, width * 4 / 3);
        }
        return ids.length > 0;
    }

    private void showPhotos(int position) {
        // The adapter reads shownPhotos on every call, so changing the list and then notifying is
        // enough to switch the grid.
        shownPhotos = directoryPhotos.get(position);
        titleText.setText(directories.get(position).getName());
        photoAdapter.notifyDataSetChanged();
        directoryList.setVisibility(View.GONE);
        photoGrid.setVisibility(View.VISIBLE);
    }

    private void showDirectories() {
        titleText.setText(R.string.gallery_title);
        photoGrid.setVisibility(View.GONE);
        directoryList.setVisibility(View.VISIBLE);
    }

    private void togglePhoto(String path) {
        // remove returns false when the path was not chosen, so one call both unselects a chosen
        // photo and decides whether a new one is added.
        if (!selected.remove(path)) {
            // A book has no limit, but a collage stops at imageCount; for example, with 4 frames a
            // fifth tap shows the toast and changes nothing.
            if (isBook() || selected.size() < imageCount)
                selected.add(path);
            else
                Toast.makeText(this, getString(R.string.gallery_collage_full, imageCount), Toast.LENGTH_SHORT).show();
        }
        // Refreshing the grid renumbers every chosen photo, because removing one shifts the place
        // of all photos chosen after it.
        photoAdapter.notifyDataSetChanged();
        updateCount();
    }

    private void updateCount() {
        countText.setText(isBook() ? getString(R.string.gallery_book_count, selected.size())
                : getString(R.string.gallery_collage_count, selected.size(), imageCount));
    }

    private void done() {
        if (isBook()) {
            if (selected.isEmpty())
                Toast.makeText(this, R.string.gallery_book_pick, Toast.LENGTH_SHORT).show();
            else
                new CopyPagesTask().execute();
        } else if (selected.size() != imageCount) {
            // A collage with fewer photos than frames stops here with a toast that names the
            // required count.
            Toast.makeText(this, getString(R.string.gallery_collage_pick, imageCount), Toast.LENGTH_SHORT).show();
        } else {
            // dataName and pos are passed on unchanged from the intent that opened this screen,
            // together with the chosen paths in tap order.
            startActivity(new Intent(this, ActivityCreate.class)
                    .putExtra("all_path", selected.toArray(new String[0]))
                    .putExtra("dataName", getIntent().getStringExtra("dataName"))
                    .putExtra("pos", getIntent().getIntExtra("pos", 0))
                    .putExtra("title", title)
                    .putExtra("imagecount", imageCount));
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the photo grid for the folder list first, and the photos in selected stay
        // chosen across folders.
        if (photoGrid.getVisibility() == View.VISIBLE)
            showDirectories();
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

    /**
     * Walks external storage for photos and groups them by folder, newest photo first. The app's
     * own working folders (the unzipped pack and the book page copies) are left out.
     */
    private class FindPhotosTask extends AsyncTask<Void, Void, List<Directory>> {
        private final List<List<File>> photos = new ArrayList<>();
        private final File packFolder = new File(appFolder(), "image");
        private final File pagesFolder = new File(appFolder(), "images");

        @Override
        protected List<Directory> doInBackground(Void... voids) {
            // The whole of external storage is walked on a background thread; found holds every
            // matching file before they are grouped.
            List<File> found = new ArrayList<>();
            findFiles(Environment.getExternalStorageDirectory(), PHOTO_TYPES, found);
            Map<File, List<File>> byFolder = new LinkedHashMap<>();
            // Each date is read once, not again at every comparison of the sort.
            final Map<File, Long> modified = new HashMap<>();
            for (File file : found) {
                File folder = file.getParentFile();
                // Photos in the pack folder and in the page-copy folder are dropped before
                // grouping, so copies made by this screen never appear as choices.
                if (folder.equals(packFolder) || folder.equals(pagesFolder)) continue;
                modified.put(file, file.lastModified());
                if (!byFolder.containsKey(folder)) byFolder.put(folder, new ArrayList<File>());
                byFolder.get(folder).add(file);
            }
            List<File> folders = new ArrayList<>(byFolder.keySet());
            Collections.sort(folders, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Folders are ordered by name without regard to case; for example, Camera
                    // comes before downloads, which comes before Screenshots.
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            List<Directory> result = new ArrayList<>();
            for (File folder : folders) {
                List<File> files = byFolder.get(folder);
                Collections.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        // b is compared with a, so the newest date comes first.
                        return Long.compare(modified.get(b), modified.get(a));
                    }
                });
                Directory directory = new Directory();
                directory.setName(folder.getName());
                directory.setMediaCnt(files.size());
                // After the sort, the first photo is the newest one and becomes the folder's
                // thumbnail. A folder is only created for its first photo, so its list is never
                // empty here.
                directory.setThumbnail(files.get(0).getAbsolutePath());
                result.add(directory);
                // photos receives each folder's list in the same order as result, which keeps the
                // two indexes in step.
                photos.add(files);
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<Directory> result) {
            // The shared list is replaced only on the UI thread, after the walk, so the tap
            // handlers never see a half-built list.
            directoryPhotos.clear();
            directoryPhotos.addAll(photos);
            directoryAdapter.updateDirectories(result);
            // When no folder is found, the empty text switches to the no-photos message; otherwise
            // it is hidden.
            if (result.isEmpty())
                emptyText.setText(R.string.gallery_no_photos);
            else
                emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the chosen photos into <app>/images (Activity_BookPreview and Activity_BookTitle read
     * the pages from there by file name), under a name no earlier page uses, then hands the pages
     * to Data and opens Activity_BookPreview.
     */
    private class CopyPagesTask extends AsyncTask<Void, Void, ArrayList<String>> {
        /**
         * selected is copied when the task is created, so taps made during the copy do not change
         * which pages are copied.
         */
        private final List<String> paths = new ArrayList<>(selected);

        @Override
        protected ArrayList<String> doInBackground(Void... voids) {
            File pagesFolder = new File(appFolder(), "images");
            pagesFolder.mkdirs();
            ArrayList<String> copies = new ArrayList<>();
            for (String path : paths) {
                File source = new File(path);
                File copy = new File(pagesFolder, source.getName());
                // A free name is found by numbering: if p.jpg exists it tries 1_p.jpg, then
                // 2_p.jpg, and so on.
                for (int n = 1; copy.exists(); n++)
                    copy = new File(pagesFolder, n + "_" + source.getName());
                // A photo that fails to copy is left out, so copies can be shorter than the
                // choice, and the page positions below close the gap.
                try {
                    Files.copy(source, copy);
                    copies.add(copy.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return copies;
        }

        @Override
        protected void onPostExecute(ArrayList<String> copies) {
            ArrayList<Book_Selected_Data> pages = new ArrayList<>();
            for (int i = 0; i < copies.size(); i++) {
                // Pages are numbered from 0 in the order the copies succeeded, which is the tap
                // order.
                Book_Selected_Data page = new Book_Selected_Data();
                page.setIcon_path(copies.get(i));
                page.setIcon_name(new File(copies.get(i)).getName());
                page.setPosition(i);
                pages.add(page);
            }
            // Data is set before the next activity starts, so the pages are already in place when
            // Activity_BookPreview opens.
            Data.setSelected_Book_Data(pages);
            // edgePages is sent as a two-entry String array, with the front page at 0 and the last
            // page at 1, and null for a side that was not chosen.
            startActivity(new Intent(GalleryActivity.this, Activity_BookPreview.class)
                    .putExtra("all_path", copies.toArray(new String[0]))
                    .putExtra("edgesImgPath", edgePages));
        }
    }

    /** The grid of the shown folder's photos; a chosen photo shows its place in the choice. */
    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shownPhotos.size();
        }

        @Override
        public Object getItem(int position) {
            return shownPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.gallery_photo_item_new, parent, false);
            ImageView image = (ImageView) convertView.findViewById(R.id.photo_image);
            TextView number = (TextView) convertView.findViewById(R.id.photo_number);
            File photo = shownPhotos.get(position);
            Glide.with(GalleryActivity.this).load(photo).placeholder(R.drawable.no_media).centerCrop().into(image);
            // The cell's place in selected sets its badge; for example, index 2 shows 3. A photo
            // that is not chosen (-1) hides the badge and stays fully opaque, while a chosen photo
            // is dimmed to 0.6.
            int index = selected.indexOf(photo.getAbsolutePath());
            number.setVisibility(index < 0 ? View.GONE : View.VISIBLE);
            number.setText(String.valueOf(index + 1));
            image.setAlpha(index < 0 ? 1f : 0.6f);
            return convertView;
        }
    }
}
