/*
 * setSourceUri may run on any thread. It records the uri, reads the picture's size, and sets
 * sourceChanged under the object's lock. On the GL thread, onDrawFrame then decodes the picture at
 * preview size and uploads it as a texture. updateBounds places the picture from the view size and
 * the picture size, stores the result in imageBounds and posts it to the listener on the main
 * thread. Each frame clears the view, sets the viewport to those bounds, and calls the subclass's
 * drawImage. exportBitmap runs renderToBitmap on the GL thread: it decodes at the export size,
 * draws into an offscreen texture, and posts the Bitmap back.
 */
package studio.midevan.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import com.norvero.shapical.GLSurfaceViewRenderer;
import com.norvero.shapical.TextureUtils;

import studio.midevan.util.BitmapWriter;
import studio.midevan.util.ImageSize;

/**
 * OpenGL ES 2.0 renderer of one picture: it loads the picture behind a Uri into a texture, places
 * it in the view (fitted whole, or cropped to fill), reports where it landed, and draws it through
 * the program a subclass supplies. It can also draw the picture at another size into a
 * framebuffer and hand the pixels back as a Bitmap (export).
 */
public abstract class ImageRenderer implements GLSurfaceView.Renderer {

    private static final String TAG = ImageRenderer.class.getSimpleName();
    /** Longest side of the picture shown on screen; exports load it at full size. */
    private static final int PREVIEW_SIZE = 2048;

    public interface Listener {
        void onBoundsChanged(RectF bounds);
    }

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    public enum ScaleType {
        /** The whole picture, centred, with bars beside or above it. */
        FIT,
        /** The picture fills the view, its overflow cut off. */
        CROP
    }

    protected final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private boolean enabled = true;
    private ScaleType scaleType = ScaleType.FIT;
    private float scale = 1f;
    /**
     * Clear colour as GL 0..1 floats, opaque black by default; setClearColor divides each 0..255
     * channel by 255.
     */
    private final float[] clearColor = {0f, 0f, 0f, 1f};

    /**
     * Volatile because setSourceUri writes it and the GL thread reads it.
     */
    private volatile Uri sourceUri;
    private Rect imageSize = new Rect();
    /**
     * Guarded by this. It is set by a new uri or a new context and cleared by loadSourceIfChanged.
     */
    private boolean sourceChanged;
    /**
     * 0 means no texture is loaded.
     */
    private int imageTexture;
    private int viewWidth;
    private int viewHeight;
    private RectF imageBounds;

    protected ImageRenderer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** A disabled renderer clears the view and draws no picture. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        updateBounds();
    }

    /** Zoom of the picture's place in the view (1 = fitted or cropped exactly). */
    public void setScale(float scale) {
        this.scale = scale;
        updateBounds();
    }

    public void setClearColor(int color) {
        clearColor[0] = Color.red(color) / 255f;
        clearColor[1] = Color.green(color) / 255f;
        clearColor[2] = Color.blue(color) / 255f;
        clearColor[3] = Color.alpha(color) / 255f;
    }

    /**
     * The picture to show; its size is read at once, its pixels on the GL thread. The picture
     * already shown is not read again (the thumbnails set the same one for every look).
     */
    public void setSourceUri(Uri uri) {
        // The same uri returns here, so the picture is not decoded again.
        if (uri.equals(sourceUri)) {
            return;
        }
        sourceUri = uri;
        // The size is read on the calling thread. updateBounds uses it for placement, and decode
        // uses it for the sample size.
        imageSize = BitmapWriter.getImageBounds(context, uri);
        synchronized (this) {
            sourceChanged = true;
        }
        updateBounds();
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    /** Where the picture lies in the view, in view pixels; null until both sizes are known. */
    public RectF getImageBounds() {
        return imageBounds;
    }

    /** The whole view, in view pixels. */
    public RectF getViewBounds() {
        return new RectF(0, 0, viewWidth, viewHeight);
    }

    private void updateBounds() {
        if (viewWidth == 0 || viewHeight == 0 || imageSize.width() == 0 || imageSize.height() == 0) {
            return;
        }
        // For a 1000x800 view and a 4000x2000 picture, fit is min(0.25, 0.4) = 0.25, which gives
        // 1000x500 at top 150. fill is 0.4, which gives 1600x800 at left -300.
        float fit = Math.min(viewWidth / (float) imageSize.width(), viewHeight / (float) imageSize.height());
        float fill = Math.max(viewWidth / (float) imageSize.width(), viewHeight / (float) imageSize.height());
        float factor = (scaleType == ScaleType.CROP ? fill : fit) * scale;
        float w = imageSize.width() * factor;
        float h = imageSize.height() * factor;
        // The bounds are centred in the view. With CROP or a scale above 1 they reach outside it,
        // so left or top can be negative.
        final RectF bounds = new RectF((viewWidth - w) / 2, (viewHeight - h) / 2, (viewWidth + w) / 2, (viewHeight + h) / 2);
        imageBounds = bounds;
        if (listener != null) {
            // onSurfaceChanged calls this on the GL thread, so the listener is always reached
            // through the main looper.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBoundsChanged(bounds);
                }
            });
        }
    }

    /** Builds the subclass's program and textures in a new GL context. */
    protected abstract void onCreateProgram();

    /** Draws the picture texture over the current viewport with the subclass's program. */
    protected abstract void drawImage(int imageTexture, float aspect);

    /** Frees the subclass's GL objects. */
    protected abstract void onReleaseProgram();

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new context has no textures, so the old name is dropped without being deleted. The
        // picture is marked for loading again when there is one.
        imageTexture = 0;
        synchronized (this) {
            sourceChanged = sourceUri != null;
        }
        onCreateProgram();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        updateBounds();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The decode and upload run here because the texture needs the GL thread with its context
        // current.
        loadSourceIfChanged(PREVIEW_SIZE);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        RectF bounds = imageBounds;
        // The view is still cleared when no picture is drawn, so it shows the clear colour.
        if (!enabled || imageTexture == 0 || bounds == null) {
            return;
        }
        // GL puts the viewport origin at the bottom left, while view coordinates start at the top
        // left. With view height 800 and bounds from top 150 to bottom 650, the viewport starts at
        // y 150 with height 500.
        GLES20.glViewport(Math.round(bounds.left), Math.round(viewHeight - bounds.bottom),
                Math.round(bounds.width()), Math.round(bounds.height()));
        drawImage(imageTexture, bounds.width() / bounds.height());
    }

    private void loadSourceIfChanged(int maxSize) {
        Uri uri;
        // The uri is taken and the flag cleared together, so a setSourceUri during the decode sets
        // the flag again and is loaded on the next frame.
        synchronized (this) {
            if (!sourceChanged) {
                return;
            }
            sourceChanged = false;
            uri = sourceUri;
        }
        Bitmap bitmap = decode(uri, maxSize);
        // If the decode fails, the old texture stays and the flag is already clear, so nothing is
        // retried until a new uri arrives or a new context is created.
        if (bitmap == null) {
            return;
        }
        if (imageTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{imageTexture}, 0);
        }
        imageTexture = TextureUtils.loadTexture(bitmap, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        bitmap.recycle();
    }

    /** The picture behind uri, halved until its longer side is at most maxSize. */
    protected Bitmap decode(Uri uri, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The size comes from imageSize, the current source's size. For a longest side of 5000 and
        // maxSize 2048, the sample size goes 1 (5000), then 2 (2500), then 4 (1250), and stops at
        // 4. Doubling keeps it a power of two. An empty size gives a longest side of 0 and a
        // sample size of 1.
        int longest = Math.max(imageSize.width(), imageSize.height());
        options.inSampleSize = 1;
        while (longest / options.inSampleSize > maxSize) {
            options.inSampleSize *= 2;
        }
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Picture not readable: " + uri, e);
            return null;
        }
    }

    /**
     * Draws the picture at size (limited to what the GPU takes) into a framebuffer on the GL
     * thread, reads it back and hands the Bitmap to callback on the main thread.
     */
    public void exportBitmap(GLSurfaceView view, final ImageSize size, final BitmapCallback callback) {
        // queueEvent runs the draw on the GL thread, where the context is current.
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = renderToBitmap(size);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmapReady(bitmap);
                    }
                });
            }
        });
    }

    private Bitmap renderToBitmap(ImageSize size) {
        int[] max = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, max, 0);
        // Each side is at least 1 pixel.
        int width = Math.max(size.width, 1);
        int height = Math.max(size.height, 1);
        // For 8000x6000 with a maximum of 4096, shrink is 0.512, which gives 4096x3072.
        if (max[0] > 0 && Math.max(width, height) > max[0]) {
            float shrink = max[0] / (float) Math.max(width, height);
            width = Math.max(1, (int) (width * shrink));
            height = Math.max(1, (int) (height * shrink));
        }
        int fullTexture = 0;
        // Decoded for the export's longest side, not for PREVIEW_SIZE.
        Bitmap full = decode(sourceUri, Math.max(width, height));
        if (full != null) {
            fullTexture = TextureUtils.loadTexture(full, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
            full.recycle();
        }
        int[] target = {TextureUtils.emptyTexture(width, height)};
        int[] framebuffer = {TextureUtils.framebufferFor(target[0])};
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // If the full decode failed, the preview texture is drawn instead.
        drawImage(fullTexture != 0 ? fullTexture : imageTexture, width / (float) height);

        // Pixels are read while the offscreen framebuffer is still bound. Binding framebuffer 0
        // afterwards sends later frames to the view again.
        Bitmap bitmap = GLSurfaceViewRenderer.savePixels(0, 0, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, framebuffer, 0);
        GLES20.glDeleteTextures(1, target, 0);
        // Only the export's own texture is deleted; the preview texture is kept for later frames.
        if (fullTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{fullTexture}, 0);
        }
        return bitmap;
    }

    /**
     * Nothing to do: the view is never paused, and a lost GL context makes onSurfaceCreated load
     * the picture again.
     */
    public void resume() {
    }

    public void release() {
        // Like every GLES20 call here, this must run on the GL thread with the context current.
        if (imageTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{imageTexture}, 0);
            imageTexture = 0;
        }
        onReleaseProgram();
    }
}
