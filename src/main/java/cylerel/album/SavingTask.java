/*
 * Runs on AsyncTask's worker thread over one list of album picture paths: each is loaded at up to
 * 2048 pixels a side, has its stored settings applied in render, and is written as <base>_bw.jpg
 * at the JPEG quality setting. Progress reaches the optional listener as a percentage after each
 * picture, and onFinish gets only the paths actually written; for "save" those paths are also
 * posted on MyBus from the UI thread.
 */
package cylerel.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import cylerel.ImageTools;
import cylerel.MyBus;
import cylerel.SettingsHelper;
import cylerel.edit.Params;

import java.io.File;
import java.util.ArrayList;

/**
 * Renders album pictures for sharing: each one with its editor settings (turn, crop, colour filter,
 * exposure, contrast) in black and white, as a JPEG. "save" renders go into the save directory,
 * the others into the app's cache for handing to other apps.
 */
public class SavingTask extends AsyncTask<ArrayList<String>, Integer, ArrayList<String>> {
    private static final int MAX_SIZE = 2048;

    public interface OnProcessListener {
        void onStart(int count);

        void onFinish(String type, ArrayList<String> newImagePaths);

        void onProgress(int percents);
    }

    private final Context context;
    private final String type;
    private final OnProcessListener listener;

    public SavingTask(Context context, String type, OnProcessListener listener) {
        this.context = context;
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected ArrayList<String> doInBackground(ArrayList<String>... lists) {
        // Only the first list passed to execute is processed.
        ArrayList<String> paths = lists[0];
        ArrayList<String> rendered = new ArrayList<>();
        // Any type other than "save" writes into cache/share, so rendering the same picture again
        // replaces its earlier copy there.
        File directory = "save".equals(type) ? new File(SettingsHelper.getSaveDirectory(context))
                : new File(context.getCacheDir(), "share");
        directory.mkdirs();
        int quality = SettingsHelper.getJpegQuality(context);
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            Bitmap bitmap = render(path);
            // A picture that can't be loaded is skipped but still counts toward progress.
            if (bitmap != null) {
                File out = new File(directory, AlbumHelper.baseName(path) + "_bw.jpg");
                if (AlbumHelper.writePicture(bitmap, Bitmap.CompressFormat.JPEG, quality, out)) {
                    rendered.add(out.getPath());
                }
                bitmap.recycle();
            }
            // An integer percentage after each picture: with 3 paths it reports 33, 66, 100; an
            // empty list reports nothing and returns an empty list.
            publishProgress((i + 1) * 100 / paths.size());
        }
        return rendered;
    }

    private Bitmap render(String path) {
        Bitmap bitmap = ImageTools.loadBitmap(context, Uri.fromFile(new File(path)), MAX_SIZE, MAX_SIZE);
        if (bitmap == null) {
            return null;
        }
        Params params = new Params();
        AlbumHelper.loadParams(path, params);
        // Other rotation values are ignored rather than passed on.
        if (params.rotation == 90 || params.rotation == 180 || params.rotation == 270) {
            bitmap = ImageTools.rotate(bitmap, params.rotation, true);
        }
        if (params.cropRect != null) {
            // The crop comes after the turn, so the stored rectangle is first mapped through
            // ImageTools.turnCrop with the same rotation.
            bitmap = ImageTools.crop(bitmap, ImageTools.turnCrop(params.cropRect, params.rotation), true);
        }
        // The camera package's SavingTask is named in full because it shares this class's name; of
        // the stored settings only exposure, contrast and colour are applied.
        Bitmap out = cylerel.camera.SavingTask.develop(bitmap, params.exposure, params.contrast, params.color);
        // develop returns a new bitmap, so the input is freed here.
        bitmap.recycle();
        return out;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart(0);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null) {
            listener.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(ArrayList<String> paths) {
        if ("save".equals(type)) {
            // Saved renders join the gallery, as the camera's and the editor's saves do.
            for (String path : paths) {
                MyBus.getInstance().post(path);
            }
        }
        if (listener != null) {
            listener.onFinish(type, paths);
        }
    }
}
