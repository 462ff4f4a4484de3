/*
 * The constructor first gives the GlRenderer its size. It then initializes the default EGL
 * display, chooses an RGBA 8888 ES 2.0 pbuffer config, and creates a context and a pbuffer of that
 * size. A failure at any step leaves the failed handle and those after it at their EGL_NO_* values
 * instead of throwing. makeCurrent then throws IllegalStateException. A caller makes the surface
 * current, renders through the GlRenderer, calls captureBitmap, and finally calls release.
 */
package studio.midevan.gles;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import com.norvero.shapical.GLSurfaceViewRenderer;

/**
 * An EGL pbuffer of a fixed size with an OpenGL ES 2.0 context, for drawing without a view; the
 * frame drawn is read back into a Bitmap. A device without EGL leaves it unusable, which
 * makeCurrent reports.
 */
public class OffscreenSurface {

    private final int width;
    private final int height;
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;

    public OffscreenSurface(GlRenderer renderer, int width, int height) {
        this.width = width;
        this.height = height;
        // The size is handed over before EGL is set up, so the renderer gets it even when EGL
        // fails.
        renderer.setSurfaceSize(width, height);
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize writes the major version into index 0 and the minor version into index 1.
        if (display == null || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            display = EGL14.EGL_NO_DISPLAY;
            return;
        }
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for at most one config; a count of 0 means none matched the attributes.
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            return;
        }
        // The new context shares with no other context, and client version 2 matches the ES2
        // renderable bit asked for above.
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
    }

    public void makeCurrent() {
        // Catches every constructor failure, and a failed eglMakeCurrent, as one exception.
        if (surface == null || surface == EGL14.EGL_NO_SURFACE || context == null || context == EGL14.EGL_NO_CONTEXT
                || !EGL14.eglMakeCurrent(display, surface, surface, context)) {
            throw new IllegalStateException("No EGL pbuffer surface to draw into");
        }
    }

    /** The last frame, read back with glReadPixels. */
    public Bitmap captureBitmap() {
        // The read takes pixels from the surface current on this thread, so makeCurrent and a
        // render must come first.
        return GLSurfaceViewRenderer.savePixels(0, 0, width, height);
    }

    public void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            // Unbinds the surface and context from this thread before they are destroyed.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (surface != null && surface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(display, surface);
            }
            if (context != null && context != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(display, context);
            }
            EGL14.eglTerminate(display);
        }
        // The handles are reset to their EGL_NO_* values, so a second release does nothing.
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        surface = EGL14.EGL_NO_SURFACE;
    }
}
