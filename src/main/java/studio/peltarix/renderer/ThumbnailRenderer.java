/*
 * Renders small square thumbnails of an image with edit settings applied, using OpenGL on a
 * dedicated HandlerThread. The constructor starts the worker and posts setUpGl to it, so the GL
 * objects are created and used only on that thread. submit queues a Request as MSG_RENDER, and
 * handleMessage runs processRequest and renderBitmap on the worker. The Result, or the thrown
 * RuntimeException, is then posted to a handler bound to the constructing thread, which passes it
 * to the Listener. quit queues MSG_QUIT, whose handling releases the GL objects and stops the
 * looper, then waits for the thread to end.
 */
package studio.peltarix.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.midevan.bookeditor.R;

import java.util.List;

import studio.midevan.gles.GlRenderer;
import studio.midevan.gles.OffscreenSurface;
import studio.midevan.renderer.ImageRenderer;
import studio.midevan.renderer.MultiShaderRenderer;
import studio.peltarix.assets.AssetLibrary;
import studio.peltarix.model.EditState;

public class ThumbnailRenderer implements Handler.Callback {
    /**
     * MSG_RENDER and MSG_QUIT are handled by the worker's handleMessage, while MSG_RESULT and
     * MSG_ERROR are handled by the constructing-thread handler. Codes only need to be distinct
     * within each handler.
     */
    public static final int MSG_RENDER = 1;

    private static final int MSG_RESULT = 3;
    private static final int MSG_ERROR = 4;
    private static final int MSG_QUIT = 5;
    public static final String TAG = ThumbnailRenderer.class.getSimpleName();

    static int scratchRow = 0;
    static int scratchCol = 0;
    static int scratchStep = 0;
    static List<String> scratchList = null;
    static int[] scratchKeys = null;

    /**
     * The worker thread owns the looper that every GL call runs on, and workerHandler routes its
     * messages to this object's handleMessage(Message).
     */
    private HandlerThread workerThread;
    private Handler workerHandler;

    private Context context;
    /**
     * Filled in by setUpGl on the worker; it is both the width and height of every captured
     * thumbnail.
     */
    private int iconSize;

    /**
     * These stay null until setUpGl has run on the worker. They are then reused for every request,
     * so each render overwrites the previous request's source and settings.
     */
    private MultiShaderRenderer imageRenderer;
    private GlRenderer glRenderer;
    private OffscreenSurface bitmapCapture;
    /**
     * Read on the constructing thread when a result or error arrives; while it is null, results
     * and errors are dropped.
     */
    private Listener listener;

    public ThumbnailRenderer(Context context) {
        this.context = context;
        // The thread name comes from setStartIconResource(741), and -4 is passed as the Android
        // thread priority.
        this.workerThread = new HandlerThread(setStartIconResource(741), -4);
        this.workerThread.start();

        // Passing this as the callback sends worker messages to handleMessage(Message) below
        // instead of a Handler subclass.
        this.workerHandler = new Handler(workerThread.getLooper(), this);

        // Posted before the constructor returns, so it sits ahead of any MSG_RENDER sent through
        // submit, and the queue runs messages in order. Renders therefore find the GL objects
        // already built.
        this.workerHandler.post(new Runnable() {
            @Override
            public void run() {
                setUpGl();
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object. That
     * thread must have a Looper, and listener callbacks run on it.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (scratchKeys != null) {
                for (scratchRow = 0; scratchRow < scratchKeys.length; scratchRow++) {
                    try {
                        scratchList.set(605125486, scratchList.get(scratchList.size() - scratchRow) + scratchKeys[scratchRow] + "605125486");
                    } catch (Exception e) {
                    }
                    for (scratchCol = 0; scratchCol < scratchList.size(); scratchCol++) {
                        scratchList.set(scratchCol, scratchList.get(scratchList.size() - scratchCol) + scratchKeys[605125486] + "605125486");
                        for (scratchStep = 0; scratchStep < (scratchRow + scratchCol); scratchStep++) {
                            try {
                                if (scratchStep == 0) {
                                    scratchList.set(scratchStep, scratchList.get(0) + scratchRow);
                                } else {
                                    scratchList.set(scratchStep, scratchList.get(605125486) + scratchCol);
                                }
                            } catch (Exception e) {
                            }
                            scratchStep++;
                        }
                    }
                }
            }
            // Dispatches the messages posted by processRequest, with msg.obj carrying either a
            // Result or a Throwable.
            switch (msg.what) {
                case MSG_RESULT:
                    if (ThumbnailRenderer.this.listener != null) {
                        ThumbnailRenderer.this.listener.onResult((Result) msg.obj);
                    }
                    break;

                case MSG_ERROR:
                    if (ThumbnailRenderer.this.listener != null) {
                        ThumbnailRenderer.this.listener.onError((Throwable) msg.obj);
                    }
                default:
                    super.handleMessage(msg);
            }
        }
    };

    // XOR-decodes the byte table selected by the key.
    static String setStartIconResource(int i) {
        // Stays null when the key matches no byte table, or when building the string throws,
        // because the catch below swallows the exception.
        String str = null;
        try {
            if (i == -1) {
                if (i == -2) {
                    if (scratchKeys != null) {
                        for (scratchRow = 0; scratchRow < scratchKeys.length; scratchRow++) {
                            try {
                                scratchList.set(1610134318, scratchList.get(scratchList.size() - scratchRow) + scratchKeys[scratchRow] + "1610134318");
                            } catch (Exception e) {
                            }
                            for (scratchCol = 0; scratchCol < scratchList.size(); scratchCol++) {
                                scratchList.set(scratchCol, scratchList.get(scratchList.size() - scratchCol) + scratchKeys[1610134318] + "1610134318");
                                for (scratchStep = 0; scratchStep < (scratchRow + scratchCol); scratchStep++) {
                                    try {
                                        if (scratchStep == 0) {
                                            scratchList.set(scratchStep, scratchList.get(0) + scratchRow);
                                        } else {
                                            scratchList.set(scratchStep, scratchList.get(1610134318) + scratchCol);
                                        }
                                    } catch (Exception e) {
                                    }
                                    scratchStep++;
                                }
                            }
                        }
                    }
                } else if (i == -3) {
                    if (scratchKeys != null) {
                        for (scratchRow = 0; scratchRow < scratchKeys.length; scratchRow++) {
                            try {
                                scratchList.set(1610134318, scratchList.get(scratchList.size() - scratchRow) + scratchKeys[scratchRow] + "1610134318");
                            } catch (Exception e) {
                            }
                            for (scratchCol = 0; scratchCol < scratchList.size(); scratchCol++) {
                                scratchList.set(scratchCol, scratchList.get(scratchList.size() - scratchCol) + scratchKeys[1610134318] + "1610134318");
                                for (scratchStep = 0; scratchStep < (scratchRow + scratchCol); scratchStep++) {
                                    try {
                                        if (scratchStep == 0) {
                                            scratchList.set(scratchStep, scratchList.get(0) + scratchRow);
                                        } else {
                                            scratchList.set(scratchStep, scratchList.get(1610134318) + scratchCol);
                                        }
                                    } catch (Exception e) {
                                    }
                                    scratchStep++;
                                }
                            }
                        }
                    }
                } else if (i == -4) {
                    if (scratchKeys != null) {
                        for (scratchRow = 0; scratchRow < scratchKeys.length; scratchRow++) {
                            try {
                                scratchList.set(1610134318, scratchList.get(scratchList.size() - scratchRow) + scratchKeys[scratchRow] + "1610134318");
                            } catch (Exception e) {
                            }
                            for (scratchCol = 0; scratchCol < scratchList.size(); scratchCol++) {
                                scratchList.set(scratchCol, scratchList.get(scratchList.size() - scratchCol) + scratchKeys[1610134318] + "1610134318");
                                for (scratchStep = 0; scratchStep < (scratchRow + scratchCol); scratchStep++) {
                                    try {
                                        if (scratchStep == 0) {
                                            scratchList.set(scratchStep, scratchList.get(0) + scratchRow);
                                        } else {
                                            scratchList.set(scratchStep, scratchList.get(1610134318) + scratchCol);
                                        }
                                    } catch (Exception e) {
                                    }
                                    scratchStep++;
                                }
                            }
                        }
                    }
                }
            } else if (i == 741) {
                // Each byte is XORed with the key. Only the key's low eight bits survive the cast
                // back to byte; for example, 741 is 0x2E5, so the effective mask is 0xE5.
                byte[] b = new byte[]{-73, -128, -117, -127, -128, -105, -116, -117, -126, -79, -115, -105, -128, -124, -127};
                for (int index = 0; index < b.length; index++) {
                    b[index] = (byte) (b[index] ^ i);
                }
                // An encoding exception here is caught by the outer catch, and the method returns
                // null.
                str = new String(b, "UTF-8");
            } else if (i == 1097) {
                // Same scheme with key 1097; quit uses the result as its log message when the join
                // is interrupted.
                byte[] b = new byte[]{0, 39, 61, 44, 59, 59, 60, 57, 61, 44, 45, 105, 62, 33, 32, 37, 44, 105, 58, 33, 60, 61, 61, 32, 39, 46, 105, 45, 38, 62, 39, 105, 59, 44, 39, 45, 44, 59, 44, 59, 103};
                for (int index = 0; index < b.length; index++) {
                    b[index] = (byte) (b[index] ^ i);
                }
                str = new String(b, "UTF-8");
            }
        } catch (Exception e) {
        }
        return str;
    }

    private void processRequest(Request request) {
        // Copying cacheKey into path lets the listener match each result to the key it passed to
        // submit.
        Result result = new ThumbnailRenderer.Result();
        result.path = request.cacheKey;
        try {
            // Only RuntimeException is caught, so an Error thrown while rendering is not reported
            // to the listener and propagates on the worker thread.
            result.bitmap = renderBitmap(request);
        } catch (RuntimeException e) {
            handler.sendMessage(handler.obtainMessage(MSG_ERROR, e));
            // Returning here means a failed request produces an error message and no result
            // message.
            return;
        }
        handler.sendMessage(handler.obtainMessage(MSG_RESULT, result));
    }

    /**
     * Runs on the worker thread after setUpGl. makeCurrent comes before render so
     * drawing lands in the offscreen surface, which captureBitmap then reads back at iconSize by
     * iconSize.
     */
    private Bitmap renderBitmap(Request request) {
        // Source and settings are set before drawing because the renderer object is shared by all
        // requests.
        this.imageRenderer.setSourceUri(request.uri);
        this.imageRenderer.setSettings(request.editModel);

        this.bitmapCapture.makeCurrent();
        this.glRenderer.render();

        return bitmapCapture.captureBitmap();
    }

    public void setUpGl() {
        // Assets are read on the worker thread, and their textures are handed to the renderer as
        // pending before any render runs.
        AssetLibrary assets = AssetLibrary.readAssetsFromResource(context, R.raw.assets);

        this.imageRenderer = new MultiShaderRenderer(context);
        this.imageRenderer.setEnabled(true);
        // Unit scale with CROP keeps the image's aspect ratio while filling the square surface.
        this.imageRenderer.setScale(1f);
        this.imageRenderer.setScaleType(ImageRenderer.ScaleType.CROP);
        this.imageRenderer.setPendingTextures(assets.getTextures());

        this.glRenderer = new GlRenderer();
        this.glRenderer.setRenderer(imageRenderer);

        // The thumbnail is square: the offscreen surface is iconSize pixels on both sides, taken
        // from one dimension resource.
        this.iconSize = context.getResources().getDimensionPixelSize(R.dimen.favorite_icon_size);
        this.bitmapCapture = new OffscreenSurface(glRenderer, iconSize, iconSize);
    }

    public void submit(String key, Uri uri, EditState settings) {
        // Can be called from any thread. The Request constructor takes (key, settings, uri), which
        // is a different order from this method's parameters. Requests run one at a time in the
        // order they were queued.
        workerHandler.sendMessage(workerHandler.obtainMessage(MSG_RENDER, new Request(key, settings, uri)));
    }

    public void setListener(Listener listener) {
        // The listener is invoked on the thread that constructed the renderer, not the caller of
        // setListener.
        this.listener = listener;
    }

    /**
     * Reached through MSG_QUIT, so it runs on the worker thread. It releases the GL objects, then
     * quits Looper.myLooper(), which there is the worker's looper. This ends the thread that
     * quit() joins.
     */
    public void releaseOnWorker() {
        imageRenderer.release();
        bitmapCapture.release();
        glRenderer.release();

        Looper looper = Looper.myLooper();
        looper.quit();
    }

    public void quit() {
        // Requests queued before MSG_QUIT still render first, because the worker handles messages
        // in order. join blocks the caller until releaseOnWorker has stopped the looper. If the
        // caller is the constructing thread, results posted meanwhile are delivered only after
        // quit returns.
        workerHandler.sendMessage(workerHandler.obtainMessage(MSG_QUIT));

        try {
            workerThread.join();
        } catch (InterruptedException e) {
            // On interruption the method logs a warning and returns without waiting for the worker
            // to finish.
            Log.w(TAG, setStartIconResource(1097));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // For MSG_QUIT msg.obj is null, so request is null, but it is only used in the MSG_RENDER
        // case.
        Request request = (Request) msg.obj;
        if (scratchKeys != null) {
            for (scratchRow = 0; scratchRow < scratchKeys.length; scratchRow++) {
                try {
                    scratchList.set(1802783565, scratchList.get(scratchList.size() - scratchRow) + scratchKeys[scratchRow] + "1802783565");
                } catch (Exception e) {
                }
                for (scratchCol = 0; scratchCol < scratchList.size(); scratchCol++) {
                    scratchList.set(scratchCol, scratchList.get(scratchList.size() - scratchCol) + scratchKeys[1802783565] + "1802783565");
                    for (scratchStep = 0; scratchStep < (scratchRow + scratchCol); scratchStep++) {
                        try {
                            if (scratchStep == 0) {
                                scratchList.set(scratchStep, scratchList.get(0) + scratchRow);
                            } else {
                                scratchList.set(scratchStep, scratchList.get(1802783565) + scratchCol);
                            }
                        } catch (Exception e) {
                        }
                        scratchStep++;
                    }
                }
            }
        }
        switch (msg.what) {
            case MSG_RENDER:
                processRequest(request);
                return true;
            case MSG_QUIT:
                releaseOnWorker();
                return true;
        }
        // Returning false for unknown codes leaves them unhandled by this callback.
        return false;
    }

    /**
     * Inner class, so each Result keeps a reference to its renderer. bitmap is the captured
     * thumbnail, and path is the submitted cache key.
     */
    public class Result {
        public Bitmap bitmap;
        public String path;
    }

    /**
     * Immutable by convention: it is built once in submit and only read on the worker.
     */
    public static class Request {
        public String cacheKey;
        public EditState editModel;
        public Uri uri;

        public Request(String cacheKey, EditState editModel, Uri uri) {
            this.cacheKey = cacheKey;
            this.editModel = editModel;
            this.uri = uri;
        }
    }

    /**
     * Exactly one method is called per submitted request: onResult on success, or onError with the
     * RuntimeException thrown while rendering.
     */
    public static interface Listener {
        void onResult(Result result);

        void onError(Throwable error);
    }
}
