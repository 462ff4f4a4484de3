/*
 * Asks EGL for the first config with 8-bit red, green, blue and alpha that can render OpenGL ES
 * 2.0. If EGL finds none, it throws.
 */
package studio.midevan.renderer;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/** Picks an RGBA 8888 config without depth or stencil that can run OpenGL ES 2.0. */
public class GlConfigChooser implements GLSurfaceView.EGLConfigChooser {

    /**
     * EGL10 has no such constant, so it is declared here with the value that
     * EGL14.EGL_OPENGL_ES2_BIT has.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] attributes = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE};
        int[] count = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        // Throws rather than returning null, so a missing config shows up when the surface is set
        // up.
        if (!egl.eglChooseConfig(display, attributes, configs, 1, count) || count[0] == 0) {
            throw new IllegalArgumentException("No RGBA 8888 OpenGL ES 2.0 config");
        }
        return configs[0];
    }
}
