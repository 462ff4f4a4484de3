/*
 * Holds a GLSurfaceView.Renderer and a surface size and plays back the GLSurfaceView lifecycle.
 * The first render after a new renderer or a new size calls onSurfaceCreated and onSurfaceChanged,
 * then onDrawFrame. Later renders only draw.
 */
package studio.midevan.gles;

import android.opengl.GLSurfaceView;

/**
 * Drives a GLSurfaceView.Renderer on a surface of our own (see OffscreenSurface) the way a
 * GLSurfaceView would: created once, told its size, then asked for frames.
 */
public class GlRenderer {

    private GLSurfaceView.Renderer renderer;
    private int width;
    private int height;
    private boolean created;

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        created = false;
    }

    /**
     * Package-private; OffscreenSurface calls it from its constructor.
     */
    void setSurfaceSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Clearing created makes the next render pass the new size to onSurfaceChanged.
        created = false;
    }

    /** Draws one frame into the current EGL surface. */
    public void render() {
        if (!created) {
            // The renderer gets null for its GL10 and EGLConfig arguments.
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, width, height);
            created = true;
        }
        renderer.onDrawFrame(null);
    }

    public void release() {
        renderer = null;
        created = false;
    }
}
