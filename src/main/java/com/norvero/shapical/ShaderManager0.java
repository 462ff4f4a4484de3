/*
 * Keeps one process-wide registry of compiled GL shader programs, keyed by the integer constants
 * below. loadShaders deletes any existing programs and builds them again, pairing raw vertex and
 * fragment sources with the attribute and uniform names each program uses, and shader looks them
 * up by id. Because loading issues GLES calls it needs a current GL context on the calling thread,
 * and lookups before loading return null.
 */
package com.norvero.shapical;

import com.midevan.bookeditor.R;

import java.util.HashMap;

public class ShaderManager0 {
    /**
     * Volatile so the double-checked lazy creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile ShaderManager0 instance = null;
    public static ShaderManager0 getInstance() {
        if (instance == null) {
            synchronized (ShaderManager0.class) {
                // A throwable from the constructor is printed and swallowed, in which case
                // getInstance returns null.
                try {
                    if (instance == null)
                        instance = new ShaderManager0();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return instance;
    }

    /**
     * Starts true, so the first loadShaders also runs removeShaders, which does nothing on the
     * empty map.
     */
    private boolean loaded = true;

    private HashMap<Integer, Shader0> shaders = new HashMap<>();

    public static Integer SHAPE = 0;
    public static Integer OVERLAY = 1;
    public static Integer NO_EFFECT = 2;
    public static Integer GAUSS_BLUR = 3;
    public static Integer BOKEH_BLUR = 4;
    public static Integer RADIAL_BLUR = 5;
    public static Integer STROBE_BLUR = 6;
    public static Integer SPIN_BLUR = 7;
    public static Integer SHAPE_STROKE = 8;
    public static Integer ALPHA_MASK = 9;
    public static Integer ERASER = 10;
    public static Integer ERASER_CONTOUR = 11;
    public static Integer CRYSTAL = 12;

    /**
     * Deletes each GL program before dropping the map entries, so a reload does not leave the old
     * programs allocated.
     */
    private void removeShaders() {
        for (Shader0 s : shaders.values())
            s.clear();
        shaders.clear();
    }

    public void loadShaders() {
        if (loaded) removeShaders();
        // A Shader0 that failed to compile or link is still stored; callers tell it apart by its
        // noErrors flag.
        shaders.put(
            SHAPE,
            new Shader0(
                R.raw.shape_vertex_shader,
                R.raw.shape_fragment_shader,
                new String[] { "position" },
                new String[] { "imgW", "imgH", "modelM", "Texture", "projM", "transX", "transY", "viewM", "zRotM", "yRotM", "xRotM", "scale" }));
        // Shared attribute names; Shader0 only reads them while looking up locations, so one array
        // serves several programs.
        String[] params = new String[] { "position", "inputTextureCoordinate" };
        shaders.put(OVERLAY,  new Shader0(
            R.raw.vertex_shader,
            R.raw.overlay_fragment_shader,
            params,
            new String[] { "projM", "modelM", "Texture", "overlayColor", "progress" }));
        shaders.put(SHAPE_STROKE,  new Shader0(
            R.raw.shape_stroke_vertex_shader,
            R.raw.shape_stroke_fragment_shader,
            params,
            new String[] { "projM", "modelM", "Texture", "viewM", "zRotM", "yRotM", "xRotM" }));
        shaders.put(ALPHA_MASK,  new Shader0(
            R.raw.vertex_shader,
            R.raw.alpha_mask_fragment_shader,
            params,
            new String[] { "projM", "modelM", "Texture", "Mask" }));
        shaders.put(ShaderManager0.NO_EFFECT, new Shader0(
            R.raw.vertex_shader, R.raw.fragment_shader,
            params, new String[] { "projM", "modelM", "Texture", "resolution", "dir", "blur" }));
        // Gaussian and strobe blur use the same uniform names.
        String[] blurParams = new String[] { "projM", "modelM", "Texture", "kSize", "koeff", "direction", "wise" };
        shaders.put(ShaderManager0.GAUSS_BLUR, new Shader0(
            R.raw.vertex_shader, R.raw.gauss_blur_fragment_shader,
            params, blurParams));
        shaders.put(ShaderManager0.STROBE_BLUR, new Shader0(
            R.raw.vertex_shader, R.raw.strobe_blur_fragment_shader,
            params, blurParams));
        shaders.put(ShaderManager0.BOKEH_BLUR, new Shader0(
            R.raw.vertex_shader, R.raw.bokeh_blur_fragment_shader,
            params,
            new String[] { "projM", "modelM", "Texture", "samples", "bokeh", "direction", "wise" }));
        shaders.put(ShaderManager0.RADIAL_BLUR, new Shader0(
            R.raw.vertex_shader, R.raw.radial_blur_fragment_shader,
            params, new String[] { "projM", "modelM", "Texture", "kSize", "koeff", "wise" }));
        shaders.put(ShaderManager0.SPIN_BLUR, new Shader0(
            R.raw.vertex_shader, R.raw.spin_blur_fragment_shader,
            params, new String[] { "projM", "modelM", "Texture", "kSize", "koeff" }));
        shaders.put(ERASER, new Shader0(
            R.raw.erase_vertex_shader,
            R.raw.erase_fragment_shader,
            new String[] { "position" },
            new String[] { "projM", "modelM", "alpha" }));
        shaders.put(ERASER_CONTOUR, new Shader0(
            R.raw.countour_vertex_shader,
            R.raw.countour_fragment_shader,
            new String[] { "position" },
            new String[] { "projM", "modelM"}));
        // CRYSTAL is registered only for that app name; otherwise shader(CRYSTAL) returns null.
        if (Utils0.APP_NAME == AppName.CRYSTAL) {
            shaders.put(CRYSTAL, new Shader0(
                R.raw.crystallic_shape_vertex_shader,
                R.raw.crystallic_shape_fragment_shader,
                new String[] { "position" },
                new String[] { "Texture", "projM", "modelM", "modelMC", "imgW", "imgH", "transX", "transY", "scale", "tx", "ty", "overlayColor", "opacity" }));
        }
        loaded = true;
    }

    public Shader0 shader(Integer id) {
        // Returns null for any id with no registered program.
        return shaders.get(id);
    }

}
