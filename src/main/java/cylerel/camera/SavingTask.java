/*
 * The caller fills the public fields, then executes; doInBackground loads the shot at path within
 * the larger of width and height, passes it through develop, and writes it as <base>.jpg or
 * <base>.png into directory. develop is also used by the album's renders, so both share one tone
 * curve and grey mix. The saved absolute path, or null on failure, reaches onPostExecute on the UI
 * thread, which posts only successful saves.
 */
package cylerel.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import cylerel.ImageTools;
import cylerel.album.AlbumHelper;
import cylerel.MyBus;
import cylerel.gpu.MyGPUImageGrayscaleFilter;

import java.io.File;

/**
 * Develops a shot as the preview showed it: exposure (stops), contrast about mid grey, then black
 * and white through the colour filter, the same steps as the preview's filters, done on the
 * bitmap's pixels. The result goes into the save directory; its path is posted on MyBus.
 */
public class SavingTask extends AsyncTask<Void, Void, String> {
    private static final String TAG = "SavingTask";

    /**
     * These public settings are read on the worker thread, so they must be set before execute.
     */
    public float exposure = 0;
    public float contrast = 1;
    public int colorFilter = 0;
    public int quality = 100;
    public String directory;
    public int width;
    public int height;
    public Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

    private final Activity activity;
    private final String path;

    public SavingTask(Activity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Both sides are bounded by the larger size, so a 3000 x 4000 request allows 4000 on
        // either side.
        int size = Math.max(width, height);
        Bitmap shot = ImageTools.loadBitmap(activity, Uri.fromFile(new File(path)), size, size);
        if (shot == null) {
            Log.e(TAG, "Can't read " + path);
            return null;
        }
        Bitmap developed = develop(shot, exposure, contrast, colorFilter);
        shot.recycle();
        new File(directory).mkdirs();
        File out = new File(directory, AlbumHelper.baseName(path)
                + (format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg"));
        boolean written = AlbumHelper.writePicture(developed, format, quality, out);
        developed.recycle();
        return written ? out.getAbsolutePath() : null;
    }

    /** The picture through exposure (stops), contrast and the colour filter, as a new bitmap. */
    public static Bitmap develop(Bitmap shot, float exposure, float contrast, int colorFilter) {
        int w = shot.getWidth();
        int h = shot.getHeight();
        float[] weights = MyGPUImageGrayscaleFilter.weightsOf(colorFilter);
        // Exposure in stops: +1 doubles each channel, -1 halves it.
        float gain = (float) Math.pow(2, exposure);
        // Each channel value's tone, worked out once rather than for every pixel.
        float[] tones = new float[256];
        // 256 entries cover every 8-bit channel value.
        for (int i = 0; i < 256; i++) {
            tones[i] = tone(i, gain, contrast);
        }
        int[] row = new int[w];
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            // One row at a time keeps only w pixels in an int array instead of the whole picture.
            shot.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                int c = row[x];
                float r = tones[(c >> 16) & 0xff];
                float g = tones[(c >> 8) & 0xff];
                float b = tones[c & 0xff];
                float grey = r * weights[0] + g * weights[1] + b * weights[2];
                // The weighted sum is clamped to 0..1 before scaling, so any sum past 1 saturates
                // at white.
                int l = Math.round(Math.max(0, Math.min(1, grey)) * 255);
                // Alpha is kept; red, green and blue all get the same grey.
                row[x] = (c & 0xff000000) | (l << 16) | (l << 8) | l;
            }
            out.setPixels(row, 0, w, 0, y, w, 1);
        }
        return out;
    }

    /** One channel (0..255) through exposure and contrast, as 0..1. */
    private static float tone(int channel, float gain, float contrast) {
        // Exposure clips at 1 before contrast: channel 100 with gain 2 gives 0.784, and contrast
        // 1.5 then gives (0.784 - 0.5) * 1.5 + 0.5 = 0.926; channel 200 with gain 2 is already 1,
        // and 1.25 is clamped back to 1.
        float v = Math.min(1, channel / 255f * gain);
        return Math.max(0, Math.min(1, (v - 0.5f) * contrast + 0.5f));
    }

    @Override
    protected void onPostExecute(String savedPath) {
        if (savedPath != null) {
            MyBus.getInstance().post(savedPath);
        }
    }
}
