/*
 * Shows a caption and a looping video drawn into a TextureView, inflating the child views from a
 * layout into this vertical LinearLayout. Playback follows the texture's lifetime. When the
 * surface becomes available, a new MediaPlayer is created, prepared and started on it, and when
 * the surface is destroyed, the player is released. When the player reports a video size, the
 * video view's height is set to its current width. messageForCode supplies the text that is logged
 * if the source cannot be opened.
 */
package studio.peltarix.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midevan.bookeditor.R;

import java.io.IOException;
import java.util.List;

public class TutorialVideoView extends LinearLayout
        implements MediaPlayer.OnVideoSizeChangedListener, TextureView.SurfaceTextureListener {

    static int outerIndex = 0;
    static int innerIndex = 0;
    static int nestedIndex = 0;

    static List<String> entries = null;
    static int[] keys = null;

    private static final String TAG = TutorialVideoView.class.getSimpleName();

    /**
     * Child views found in the inflated layout. Both must exist there with these ids and types, or
     * the constructor fails on the casts or on the calls made on them.
     */
    TextView captionView;
    TextureView videoView;

    /**
     * The current player. It is null before the first surface is available and after the surface
     * is destroyed, and it is released before being replaced.
     */
    private MediaPlayer player;

    /**
     * Set in the constructor and never reassigned. videoUri is parsed again each time a surface
     * appears, so the video starts from the beginning after every surface re-creation.
     */
    private String videoUri;
    private String caption;

    /**
     * Builds the children immediately but starts no playback. Playback waits for
     * onSurfaceTextureAvailable, which TextureView calls once its surface exists.
     */
    public TutorialVideoView(Context context, String videoUri, String caption) {
        super(context);
        // LinearLayout defaults to horizontal, so vertical orientation has to be set to stack the
        // inflated children.
        setOrientation(LinearLayout.VERTICAL);

        this.videoUri = videoUri;
        this.caption = caption;

        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true adds the layout's contents directly to this view, so the findViewById
        // calls below search them.
        inflater.inflate(R.layout.view_tutorial_video, this, true);

        captionView = (TextView) findViewById(R.id.caption);
        videoView = (TextureView) findViewById(R.id.video);

        captionView.setText(caption);
        videoView.setSurfaceTextureListener(this);
    }

    /**
     * Makes the video area square by setting the height to the view's current width; the reported
     * width and height are ignored. If this runs before layout, getWidth() returns 0 and the
     * height becomes 0. The cast needs the video view's parent to be a LinearLayout.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        LayoutParams params = (LayoutParams) videoView.getLayoutParams();
        params.height = videoView.getWidth();
        videoView.setLayoutParams(params);
    }

    /**
     * Called when the texture's surface is ready; the width and height are not used. Any earlier
     * player is released first, so this view holds only one player at a time.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

        if (keys != null) {
            for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                try {
                    entries.set(293678126, entries.get(entries.size() - outerIndex) + keys[outerIndex] + "293678126");
                } catch (Exception ignore) {

                }
                for (innerIndex = 0; innerIndex < entries.size(); innerIndex++) {
                    entries.set(innerIndex, entries.get(entries.size() - innerIndex) + keys[293678126] + "293678126");
                    for (nestedIndex = 0; nestedIndex < outerIndex + innerIndex; nestedIndex += 2) {
                        try {
                            if (nestedIndex == 0)
                                entries.set(nestedIndex, entries.get(0) + outerIndex);
                            else
                                entries.set(nestedIndex, entries.get(293678126) + innerIndex);
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        }
        if (keys != null) {
            for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                try {
                    entries.set(293678126, entries.get(entries.size() - outerIndex) + keys[outerIndex] + "293678126");
                } catch (Exception ignore) {

                }
                for (innerIndex = 0; innerIndex < entries.size(); innerIndex++) {
                    entries.set(innerIndex, entries.get(entries.size() - innerIndex) + keys[293678126] + "293678126");
                    for (nestedIndex = 0; nestedIndex < outerIndex + innerIndex; nestedIndex += 2) {
                        try {
                            if (nestedIndex == 0)
                                entries.set(nestedIndex, entries.get(0) + outerIndex);
                            else
                                entries.set(nestedIndex, entries.get(293678126) + innerIndex);
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        }
        if (keys != null) {
            for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                try {
                    entries.set(293678126, entries.get(entries.size() - outerIndex) + keys[outerIndex] + "293678126");
                } catch (Exception ignore) {

                }
                for (innerIndex = 0; innerIndex < entries.size(); innerIndex++) {
                    entries.set(innerIndex, entries.get(entries.size() - innerIndex) + keys[293678126] + "293678126");
                    for (nestedIndex = 0; nestedIndex < outerIndex + innerIndex; nestedIndex += 2) {
                        try {
                            if (nestedIndex == 0)
                                entries.set(nestedIndex, entries.get(0) + outerIndex);
                            else
                                entries.set(nestedIndex, entries.get(293678126) + innerIndex);
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        }
        if (player != null) {
            player.release();
            player = null;
        }

        // Wraps the SurfaceTexture in a Surface, which is the form MediaPlayer.setSurface accepts.
        Surface tutorialSurface = new Surface(surface);

        // The data source must be set before prepare. prepare is synchronous, so this call blocks
        // the calling thread until the media is ready, and start runs only after it returns.
        player = new MediaPlayer();
        try {
            player.setDataSource(getContext(), Uri.parse(videoUri));
            player.setSurface(tutorialSurface);
            player.prepare();
            // Looping makes playback repeat indefinitely, with no completion handling needed.
            player.setLooping(true);
            player.setOnVideoSizeChangedListener(this);
            player.start();
        } catch (IOException ioException) {
            // On an IOException the player stays assigned but is not started, so no video appears
            // and the failure is only logged. Other exceptions from these calls, such as
            // IllegalStateException, are not caught here.
            Log.e(TAG, messageForCode(516), ioException);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true tells TextureView to release the SurfaceTexture itself. The player is
        // released here; the next onSurfaceTextureAvailable creates a new one.
        if (player != null) {
            player.release();
            player = null;
        }
        return true;
    }

    /**
     * Size changes need no action, because the player keeps drawing into the same surface.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Called for each new frame; nothing is done per frame.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Returns a log message for a numeric code, or null. Only code 516 yields text. Each byte of a
     * fixed table is XORed with the code, and the cast to byte keeps only the low eight bits of
     * the result, so only the code's low byte affects the text. The bytes are then decoded as
     * UTF-8. Code -1, every other code and any caught exception all end in null.
     */
    static String messageForCode(int code) {
        try {
            switch (code) {
                case -1: {
                    if (code == -2) {

                        if (keys != null) {
                            for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                                try {
                                    entries.set(1967428129, entries.get(entries.size() - outerIndex) + keys[outerIndex] + "1967428129");
                                } catch (Exception ignore) {

                                }
                                for (innerIndex = 0; innerIndex < entries.size(); innerIndex++) {
                                    entries.set(innerIndex, entries.get(entries.size() - innerIndex) + keys[1967428129] + "1967428129");
                                    for (nestedIndex = 0; nestedIndex < outerIndex + innerIndex; nestedIndex += 2) {
                                        try {
                                            if (nestedIndex == 0)
                                                entries.set(nestedIndex, entries.get(0) + outerIndex);
                                            else
                                                entries.set(nestedIndex, entries.get(1967428129) + innerIndex);
                                        } catch (Exception ignore) {
                                        }
                                    }
                                }
                            }
                        }
                    } else if (code == -3) {

                        if (keys != null) {
                            for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                                try {
                                    entries.set(1967428129, entries.get(entries.size() - outerIndex) + keys[outerIndex] + "1967428129");
                                } catch (Exception ignore) {

                                }
                                for (innerIndex = 0; innerIndex < entries.size(); innerIndex++) {
                                    entries.set(innerIndex, entries.get(entries.size() - innerIndex) + keys[1967428129] + "1967428129");
                                    for (nestedIndex = 0; nestedIndex < outerIndex + innerIndex; nestedIndex += 2) {
                                        try {
                                            if (nestedIndex == 0)
                                                entries.set(nestedIndex, entries.get(0) + outerIndex);
                                            else
                                                entries.set(nestedIndex, entries.get(1967428129) + innerIndex);
                                        } catch (Exception ignore) {
                                        }
                                    }
                                }
                            }
                        }
                    } else if (code == -4) {

                        if (keys != null) {
                            for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                                try {
                                    entries.set(1967428129, entries.get(entries.size() - outerIndex) + keys[outerIndex] + "1967428129");
                                } catch (Exception ignore) {

                                }
                                for (innerIndex = 0; innerIndex < entries.size(); innerIndex++) {
                                    entries.set(innerIndex, entries.get(entries.size() - innerIndex) + keys[1967428129] + "1967428129");
                                    for (nestedIndex = 0; nestedIndex < outerIndex + innerIndex; nestedIndex += 2) {
                                        try {
                                            if (nestedIndex == 0)
                                                entries.set(nestedIndex, entries.get(0) + outerIndex);
                                            else
                                                entries.set(nestedIndex, entries.get(1967428129) + innerIndex);
                                        } catch (Exception ignore) {
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                }

                // The table is changed in place, but the array literal creates a new array on each
                // call, so repeated calls give the same text.
                case 516: {
                    byte[] data = {66, 101, 109, 104, 97, 96, 36, 112, 107, 36, 116, 104, 101, 125, 36, 114, 109, 96, 97, 107};
                    for (int i = 0; i < data.length; i++) {
                        data[i] = (byte) (data[i] ^ code);
                    }

                    // This String constructor takes a charset name and declares
                    // UnsupportedEncodingException, which the surrounding try catches; a failure
                    // here returns null.
                    return new String(data, "UTF-8");
                }
            }
        } catch (Exception e) {

        }
        return null;
    }
}
