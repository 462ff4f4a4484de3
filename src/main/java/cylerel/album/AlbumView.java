/*
 * Shows the thumbnail images of a directory in a two-column vertical staggered grid, where tapping
 * an image toggles its selection and selected images can be flagged, deleted or reported to a
 * listener. The outer imagePaths list is the single source of rows: the directory listing fills
 * it, the background import task prepends to it, deletion removes from it, and the inner adapter
 * reads it directly. Selection is kept by path in the adapter, while flags are kept by path in
 * flaggedPaths, read from the private file flag.txt at construction and written back on pause.
 * Listener callbacks report selection counts and import start, progress and finish.
 */
package cylerel.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.FileObserver;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cylerel.ImageTools;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlbumView extends RecyclerView {
    private static final String logTag = "Album";

    /**
     * onAddingStarted receives the number of URIs passed to addImages, onAddingProgress a
     * percentage per imported image, onAddingFinished fires once per import task, and
     * onSelectionChanged receives the count of selected paths after a tap or 0 after deletion.
     */
    public interface OnSelectionChangeListener {
        void onAddingFinished();

        void onSelectionChanged(int selectedCount);

        void onAddingStarted(int count);

        void onAddingProgress(int percent);
    }

    /**
     * Pairs a row position with its thumbnail path as of the moment getSelectedItems built it; the
     * index stops matching once imagePaths is changed.
     */
    public class AlbumItem {
        public int index;
        public String path;

        AlbumItem(int index, String path) {
            this.index = index;
            this.path = path;
        }

        boolean delete() {
            return AlbumHelper.deleteImage(path);
        }

        /**
         * Maps the thumbnail path through AlbumHelper; getSelectedFiles uses this to report files
         * rather than thumbnails.
         */
        String getFilePath() {
            return AlbumHelper.getFilePath(path);
        }
    }

    /**
     * Assigned only after a directory has been listed successfully, so a failed setDirectory keeps
     * the previous value.
     */
    private File currentDir;
    private ImageAdapter adapter;
    /**
     * Thumbnail paths, newest first; the adapter reads this same list object, so it is changed in
     * place and never reassigned.
     */
    private ArrayList<String> imagePaths;
    /**
     * Flagged thumbnail paths; their on-disk form in flag.txt is one path per line.
     */
    private ArrayList<String> flaggedPaths;
    private OnSelectionChangeListener selectionListener;
    private FileObserver directoryObserver;

    public AlbumView(Context context) {
        super(context, null);
        init();
    }

    public AlbumView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public AlbumView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The lists must exist before setDirectory fills imagePaths; adapter is still null at that
     * point, so setDirectory skips its notify and the adapter is then built over the
     * already-filled list.
     */
    private void init() {
        paused = false;
        imagePaths = new ArrayList<>();
        flaggedPaths = new ArrayList<>();

        setDirectory(getContext().getFilesDir());

        setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new ImageAdapter(imagePaths);
        setAdapter(adapter);
        setHasFixedSize(true);

        loadFlags();
    }

    /**
     * Does nothing without a current directory or while paused; otherwise it lists currentDir
     * again.
     */
    private void reload() {

        if (currentDir == null || paused)
            return;

        setDirectory(currentDir);
        if (imagePaths.size() != 0) {
        }
    }

    /**
     * On first run flag.txt does not exist, so openFileInput throws FileNotFoundException, an
     * IOException, which is printed and leaves the list empty.
     */
    private void loadFlags() {
        flaggedPaths = new ArrayList<>();

        try {
            BufferedReader inputReader = new BufferedReader(new InputStreamReader(getContext().openFileInput("flag.txt")));

            String inputString;
            while ((inputString = inputReader.readLine()) != null) {
                flaggedPaths.add(inputString);
            }

            inputReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites flag.txt privately with one path per line, the format loadFlags reads back; pause
     * is what calls it.
     */
    private void saveFlags() {
        try {
            OutputStreamWriter outputWriter = new OutputStreamWriter(getContext().openFileOutput("flag.txt", Context.MODE_PRIVATE));
            for (String flagPath : flaggedPaths)
                outputWriter.write(flagPath + "\n");
            outputWriter.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Keeps only regular files whose name ends in "_thumb.jpg": a directory holding a.jpg,
     * a_thumb.jpg and a subfolder yields the single row dir/a_thumb.jpg.
     */
    private void setDirectory(File dir) {
        if (dir == null) {
            Log.d(logTag, "Could not change folder: dir was null");
        } else if (!dir.isDirectory()) {
            Log.d(logTag, "Could not change folder: dir is no directory");
        } else {
            final File[] files = dir.listFiles();
            if (files == null) {
                Log.d(logTag, "Could not change folder: contents of dir were null");
            } else {
                // newest first
                Arrays.sort(files, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        // Returning the sign instead of casting the long difference to int avoids
                        // truncation: a difference of 5,000,000,000 ms would not survive an int
                        // cast with its sign intact.
                        long diff = ((File) o2).lastModified() - ((File) o1).lastModified();
                        return diff < 0 ? -1 : diff > 0 ? 1 : 0;
                    }
                });

                // Cleared rather than replaced because the adapter reads this list object.
                imagePaths.clear();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        continue;
                    }

                    if (!files[i].getName().endsWith("_thumb.jpg")) {
                        continue;
                    }

                    imagePaths.add(dir.getPath() + File.separator + files[i].getName());
                }

                currentDir = dir;
                if (adapter != null)
                    adapter.notifyDataSetChanged();

                // Each successful listing creates and starts a new observer for the new path.
                directoryObserver = createObserver(dir.getAbsolutePath());
                directoryObserver.startWatching();
                Log.d(logTag, "Changed directory to " + dir.getAbsolutePath());
            }
        }
    }

    private FileObserver createObserver(String path) {
        return new FileObserver(path, FileObserver.MOVED_FROM | FileObserver.MOVED_TO | FileObserver.CREATE | FileObserver.DELETE) {
            @Override
            public void onEvent(int event, @Nullable String path) {
                Log.d(logTag, "FileObserver received event " + event);
            }
        };
    }

    /**
     * While true, reload returns early; pause and resume are the only writers after init.
     */
    private boolean paused = false;

    /**
     * Flags are saved here, so toggles and deletions reach flag.txt only once pause runs.
     */
    public void pause() {
        saveFlags();
        paused = true;
        if (directoryObserver != null)
            directoryObserver.stopWatching();
    }

    public void resume() {
        paused = false;
        if (directoryObserver != null)
            directoryObserver.startWatching();
    }

    /**
     * Flips membership of each selected path in flaggedPaths and rebinds its row, which is where
     * the flag view's visibility is recomputed.
     */
    public void toggleSelectedFlags() {
        List<AlbumItem> items = adapter.getSelectedItems();

        for (AlbumItem item : items) {
            if (flaggedPaths.contains(item.path))
                flaggedPaths.remove(item.path);
            else
                flaggedPaths.add(item.path);

            adapter.notifyItemChanged(item.index);
        }
    }

    /**
     * Indices are sorted descending so removing a later row never shifts a row still to be
     * removed: with selected indices 2 and 5, index 5 goes first, then 2; ascending order would
     * remove 2 and then hit what was index 6. Always returns true.
     */
    public boolean deleteSelected() {
        List<AlbumItem> items = getSelectedItems();

        Collections.sort(items, new Comparator<AlbumItem>() {
            public int compare(AlbumItem item1, AlbumItem item2) {
                return item1.index > item2.index ? -1 : item1.index < item2.index ? 1 : 0;
            }
        });

        // Safe to clear before the loop because the items were already captured with their paths
        // and indices.
        adapter.clearSelection();

        for (AlbumItem item : items) { // sorted by index descending
            item.delete();

            //Remove from UI
            imagePaths.remove(item.index);
            adapter.notifyItemRemoved(item.index);

            //Remove flag
            if (flaggedPaths.contains(item.path))
                flaggedPaths.remove(item.path);
        }

        if (selectionListener != null)
            selectionListener.onSelectionChanged(0);

        return true;
    }

    /**
     * Copies the array into a list for the task; the start count includes URIs that may later be
     * skipped during import.
     */
    public void addImages(Uri[] uris) {
        ArrayList<Uri> list = new ArrayList<>();
        for (Uri uri : uris)
            list.add(uri);

        if (selectionListener != null)
            selectionListener.onAddingStarted(uris.length);

        new AddingTask().execute(list);
    }

    /**
     * Raw AsyncTask: args[0] is the URI list, each finished thumbnail is published with a
     * percentage, and publishing and completion run on the UI thread.
     */
    private class AddingTask extends AsyncTask {

        private int screenWidth, screenHeight;
        private Context context;

        /**
         * Runs on the UI thread before the background work; getContext() must be an Activity or
         * the cast throws ClassCastException.
         */
        @Override
        protected void onPreExecute() {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
            context = getContext();
        }

        @Override
        protected Integer doInBackground(Object[] args) {
            return generateThumbnails(args);
        }

        /**
         * An empty import result is skipped without publishing or counting. Progress is computed
         * before the counter increments, so four successful URIs report 0, 25, 50 and 75.
         * Thumbnails are bounded by half the screen width, one grid column, and the full screen
         * height.
         */
        protected Integer generateThumbnails(Object... args) {
            List<Uri> uris = (List<Uri>) args[0];

            int curItem = 0;
            for (Uri uri : uris) {
                String thumbPath = AlbumHelper.importImage(context, uri.toString());
                if (thumbPath.isEmpty())
                    continue;

                publishProgress(AlbumHelper.createThumbnail(thumbPath, screenWidth / 2, screenHeight), curItem++ * 100 / uris.size());
            }

            return 0;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            // Inserting at position 0 keeps the newest-first order that setDirectory produces.
            String imagePath = (String) values[0];
            int progress = (int) values[1];

            imagePaths.add(0, imagePath);
            scrollToPosition(0);
            adapter.notifyItemInserted(0);

            if (selectionListener != null)
                selectionListener.onAddingProgress(progress);
        }

        @Override
        protected void onPostExecute(Object res) {
            notifyFinished((Integer) res);
        }

        protected void notifyFinished(Integer result) {
            if (selectionListener != null)
                selectionListener.onAddingFinished();
        }
    }

    public ArrayList<String> getSelectedFiles() {
        ArrayList<String> paths = new ArrayList<>();
        List<AlbumItem> items = getSelectedItems();

        for (AlbumItem item : items)
            paths.add(item.getFilePath());

        return paths;
    }

    /**
     * Returns the thumbnail path only when exactly one image is selected, and null for none or
     * several.
     */
    public String getSelectedItem() {
        List<AlbumItem> items = getSelectedItems();

        if (items.size() == 1)
            return items.get(0).path;
        else
            return null;
    }

    public List<AlbumItem> getSelectedItems() {
        return adapter.getSelectedItems();
    }

    /**
     * Selection is stored as paths rather than positions, so rows inserted at the top or removed
     * do not move it onto other images.
     */
    public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<String> selectedPaths;
        private int screenWidth;
        private DisplayImageOptions displayOptions;

        /**
         * Screen width is read once here; like AddingTask, this requires the context to be an
         * Activity.
         */
        public ImageAdapter(List<String> datas) {
            selectedPaths = new ArrayList<>();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;

            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
        }

        @Override
        public int getItemCount() {
            // Reports zero rows if imagePaths is null.
            return imagePaths == null ? 0 : imagePaths.size();
        }

        @Override
        final public void onBindViewHolder(RecyclerView.ViewHolder imageHolder, final int position) {

            final AlbumItemViewHolder viewHolder = (AlbumItemViewHolder) imageHolder;

            final String data = imagePaths.get(position);

            // Set click callback
            viewHolder.getImageView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int pos = viewHolder.getAdapterPosition();

                    Log.d(logTag, "CLick : " + pos);

                    if (pos == RecyclerView.NO_POSITION)
                        return;

                    String path = imagePaths.get(pos);

                    // The same tap adds or removes the path, and notifyItemChanged rebinds the row
                    // so the select view follows.
                    if (selectedPaths.contains(path)) {
                        selectedPaths.remove(path);
                        Log.d(logTag, "REMOVE: " + pos);
                    } else {
                        selectedPaths.add(path);
                        Log.d(logTag, "ADD: " + pos);
                    }

                    notifyItemChanged(pos);

                    if (selectionListener != null)
                        selectionListener.onSelectionChanged(selectedPaths.size());
                }
            });


            // Set flag, selection visibility
            viewHolder.getFlagView().setVisibility(flaggedPaths.contains(data) ? View.VISIBLE : View.GONE);
            viewHolder.getSelectView().setVisibility(selectedPaths.contains(data) ? View.VISIBLE : View.GONE);

            if (data != null) {
                // calc image dimens
                ImageTools.Info bi = ImageTools.getImageInfo(getContext(), Uri.fromFile(new File(data)));

                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) viewHolder.getItemContainer().getLayoutParams();
                // Half the screen width gives one column; on a 1080-pixel-wide screen each cell is
                // 540 by 540.
                int w = screenWidth / 2;
                int h = w;
                if (bi != null) {
                    h = bi.height * w / bi.width;
                }
                Log.d(logTag, "Load " + position + ": " + w + " " + h);

                viewHolder.getItemContainer().setLayoutParams(new RecyclerView.LayoutParams(w, w));
                // The 1x1 placeholder replaces any image left in a recycled holder, and the
                // progress view stays visible until Glide reports success or failure.
                viewHolder.getImageView().setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565));
                viewHolder.getProgressView().setProgress(0);
                viewHolder.getProgressView().setVisibility(View.VISIBLE);

                Glide.with(getContext())
                        .load("file://" + data)
                        .override(w, w)
                        .centerCrop()
                        .into(new GlideDrawableImageViewTarget(viewHolder.getImageView()) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                super.onResourceReady(resource, animation);
                                viewHolder.getProgressView().setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                viewHolder.getProgressView().setVisibility(View.GONE);
                            }
                        });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches item views itself.
            return AlbumItemViewHolder.create(LayoutInflater.from(parent.getContext()).inflate(com.midevan.bookeditor.R.layout.album_item, parent, false));
        }

        /**
         * Each entry's index comes from indexOf on the current list, and paths no longer present
         * are dropped; entries follow selection order, which is why deleteSelected sorts them.
         */
        public List<AlbumItem> getSelectedItems() {
            List<AlbumItem> items = new ArrayList<>();

            for (String s : selectedPaths) {
                int i = imagePaths.indexOf(s);
                if (i >= 0)
                    items.add(new AlbumItem(i, s));
            }

            return items;
        }

        /**
         * Empties the selection only, without rebinding rows or calling the listener.
         */
        public void clearSelection() {
            selectedPaths.clear();
        }

    }

    /**
     * Holds a single listener, replacing any earlier one; every callback site checks for null, so
     * null turns callbacks off.
     */
    public void setOnValueChangeListener(OnSelectionChangeListener listener) {
        selectionListener = listener;
    }
}
