/*
 * Blurs the current image on the GL thread through framebuffer passes, using a Gaussian shader or
 * one of four others depending on BlurType. UI-thread setters write the volatile type and
 * intensity and request a redraw. updateSnapshot copies them into snapshot, and render reads only
 * the snapshot, so one frame always uses a matching type and intensity. After a type change,
 * blurTypeChanged makes updateForNewBlur rebuild four pre-blurred copies of the renderer's texture
 * in preFBO and publish their texture ids in preGaussBlur. store and restore keep one saved type
 * and intensity pair.
 */
package com.norvero.shapical;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Blur of the image. The Gaussian family (GAUSS_SET) blurs in two directional passes with a
 * Gaussian kernel; intensity 0..1 is spread over PASSES steps, and the renderer starts from the
 * pre-blurred levels 2, 4, 6 and 8 (preGaussBlur), where level n has strength M * X^(n-1) and
 * strengths in between are interpolated from N. The other types (bokeh, radial, strobe, spin)
 * take the intensity as it is. Setters ask for a BLUR redraw themselves.
 */
public class BlurEffect0 extends Effect0 {
    /**
     * value starts at -1 for NONE, one below each ordinal; string is the readable label.
     */
    public enum BlurType {
        NONE(-1, "None"), GAUSSIAN(0, "Gaussian"), HORIZONTAL(1, "Horizontal"), VERTICAL(2, "Vertical"),
        NORTHWEST(3, "Northwest"), NORTHEAST(4, "Northeast"), BOKEH(5, "Bokeh"), RADIAL(6, "Radial"),
        STROBE(7, "Strobe"), SPIN(8, "Spin");

        private final int value;
        private final String string;

        BlurType(int value, String string) {
            this.value = value;
            this.string = string;
        }

        public int getValue() {
            return value;
        }

        public String getString() {
            return string;
        }
    }

    /**
     * The frame's copy of the type and intensity, written by updateSnapshot and read by render, so
     * a UI change in the middle of a frame cannot split one render.
     */
    public static class Snapshot {
        public BlurType blurType = BlurType.NONE;
        public float intensity = 0f;
    }

    public static final Set<BlurType> GAUSS_SET = EnumSet.of(BlurType.GAUSSIAN, BlurType.HORIZONTAL,
            BlurType.VERTICAL, BlurType.NORTHWEST, BlurType.NORTHEAST);
    public static final int PASSES = 8;
    public static final Collection<Float> PRE_BLUR_POINTS = new HashSet<>(Arrays.asList(2f, 4f, 6f, 8f));
    /** Strength (Gaussian sigma in pixels) at the bottom, the base strength, and its growth per step. */
    public static final float N = 0.0f, M = 1.5f, X = 1.35f;
    /**
     * Length of the centre-first half kernel: 16 weights per side make a 31-tap full kernel for
     * the shader.
     */
    private static final int MAX_KERNEL = 16;

    /**
     * Volatile because the setters run on the UI thread while the GL thread reads these fields in
     * updateSnapshot and updateForNewBlur.
     */
    public volatile BlurType blurType = BlurType.NONE;
    public volatile float intensity = 0f;
    /**
     * Projection that render uses for the last pass into dst; projM is used for the first.
     */
    public GLMatrix0 projMR = GLMatrix0.identity();
    /**
     * Texture ids of the four pre-blurred levels, with index i holding level 2*(i+1). They are 0
     * until updateForNewBlur fills them, and are left unchanged while the type is outside the
     * Gaussian family.
     */
    public List<Integer> preGaussBlur = new ArrayList<>(Arrays.asList(0, 0, 0, 0));
    /**
     * Starts true so the first updateForNewBlur builds the levels.
     */
    public boolean blurTypeChanged = true;
    public Snapshot snapshot = new Snapshot();

    private BlurType storedType = BlurType.NONE;
    private float storedIntensity = 0f;
    /**
     * One framebuffer per pre-blurred level, created once here and re-initialised to the image
     * size at each rebuild.
     */
    private final FBORenderer0[] preFBO = new FBORenderer0[4];
    private final Shader0 gauss, strobe, bokeh, radial, spin;

    public BlurEffect0() {
        ShaderManager0 sm = ShaderManager0.getInstance();
        gauss = sm.shader(ShaderManager0.GAUSS_BLUR);
        strobe = sm.shader(ShaderManager0.STROBE_BLUR);
        bokeh = sm.shader(ShaderManager0.BOKEH_BLUR);
        radial = sm.shader(ShaderManager0.RADIAL_BLUR);
        spin = sm.shader(ShaderManager0.SPIN_BLUR);
        // The base class's plain render draws with the Gaussian shader.
        shader = gauss;
        for (int i = 0; i < preFBO.length; i++) preFBO[i] = new FBORenderer0();
    }

    /**
     * Does nothing before GraphicalHandler0.instance exists, so setters can run before the handler
     * is made.
     */
    private void redraw() {
        if (GraphicalHandler0.instance != null)
            GraphicalHandler0.instance.redraw(GraphicalHandler0.RedrawMode.BLUR);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        redraw();
    }

    public void setBlurType(BlurType type) {
        // The flag is set only on a real change, so reselecting the same type does not rebuild the
        // pre-blurred levels.
        if (type != blurType) blurTypeChanged = true;
        blurType = type;
        redraw();
    }

    public void store() {
        storedType = blurType;
        storedIntensity = intensity;
    }

    /**
     * Unlike the setters, this requests no redraw.
     */
    public void restore() {
        if (storedType != blurType) blurTypeChanged = true;
        blurType = storedType;
        intensity = storedIntensity;
    }

    public void updateSnapshot() {
        snapshot.blurType = blurType;
        snapshot.intensity = intensity;
    }

    /**
     * The image quad may have changed, so the pre-blurred levels are marked for a rebuild.
     */
    @Override
    public void configure() {
        super.configure();
        blurTypeChanged = true;
    }

    /**
     * Unlike setBlurType, this requests no redraw and leaves the snapshot and the stored values as
     * they are.
     */
    @Override
    public void reset() {
        blurType = BlurType.NONE;
        intensity = 0f;
        blurTypeChanged = true;
    }

    /** Gaussian weights for sigma, centre first; the taps are spread when sigma outgrows the kernel. */
    static float[] gaussKernel(float sigma) {
        float[] k = new float[MAX_KERNEL];
        // Unused taps stay 0, so sigma 0 gives the identity kernel [1, 0, ...].
        if (sigma <= 0f) {
            k[0] = 1f;
            return k;
        }
        // gaussPass scales the direction by this same step, so the shader samples exactly where
        // these weights were computed.
        float step = gaussStep(sigma);
        float sum = 0f;
        for (int i = 0; i < MAX_KERNEL; i++) {
            float x = i * step;
            k[i] = (float) Math.exp(-x * x / (2f * sigma * sigma));
            // Every tap except the centre appears on both sides of the full kernel, so it counts
            // twice in the sum that normalises the full kernel to 1.
            sum += i == 0 ? k[i] : 2f * k[i];
        }
        for (int i = 0; i < MAX_KERNEL; i++) k[i] /= sum;
        return k;
    }

    /** The kernel with both sides, centre in the middle, from its centre-first half. */
    static float[] fullKernel(float[] half) {
        // Length 2n-1, where index i takes the weight at distance |i-(n-1)| from the centre; for
        // example n=3 gives [h2, h1, h0, h1, h2].
        float[] k = new float[2 * half.length - 1];
        for (int i = 0; i < k.length; i++) k[i] = half[Math.abs(i - half.length + 1)];
        return k;
    }

    /** BlurEffect's weights for an intensity 0..1: an odd count, 1 to 31, summing to 1. */
    static float[] weights(float intensity) {
        // Rounds an even count up and then takes one off, so the count is always odd. For example,
        // intensity 0.5 gives 16, then 16, then 15; intensity 1 gives 32, then 31; intensity 0.05
        // gives 2, raised to 5, then 6, then 5; intensity 0 gives 1.
        int size = (int) (intensity * 31 + 1);
        if (intensity > 0 && size < 5) size = 5;
        size += size % 2;
        size--;
        float[] k = new float[size];
        float sum = 0f;
        for (int i = 0; i < size; i++) {
            // x spreads the taps evenly over the open range -1..1; for example, size 5 gives -2/3,
            // -1/3, 0, 1/3 and 2/3.
            float x = 2 * (i + 1f) / (1f + size) - 1f;
            // Raising to the sixth power gives a nearly flat top that drops near the ends: with
            // size 5, the taps at x = ±2/3 weigh about 0.76 of the centre before normalising.
            k[i] = (float) Math.pow(2.7, -Math.pow(x / 2f, 6) * 200.0);
            sum += k[i];
        }
        for (int i = 0; i < size; i++) k[i] /= sum;
        return k;
    }

    private static final float[] RADIAL = {-0.13f, -0.08f, -0.05f, -0.03f, -0.02f, -0.01f,
            0.01f, 0.02f, 0.03f, 0.05f, 0.08f, 0.13f};

    /** BlurEffect's radial tap offsets: fewer and shorter as the intensity falls. */
    static float[] radialOffsets(float intensity) {
        // Shift grows as the intensity falls. Intensity 1 gives shift 0 and offsets 0..10 (11
        // taps); intensity 0.5 gives shift 2 and offsets 2..6 (5 taps). render calls this only
        // with an intensity above 0.
        int shift = (int) ((1f - intensity) * 4);
        return Arrays.copyOfRange(RADIAL, shift, RADIAL.length - 2 * shift - 1);
    }

    /**
     * The step stays 1 texel while 3 sigma fits in 15 taps; beyond that it stretches so the last
     * tap sits at 3 sigma. For example, sigma 2 gives step 1 and sigma 10 gives step 2 (30/15).
     */
    static float gaussStep(float sigma) {
        return Math.max(1f, 3f * sigma / (MAX_KERNEL - 1));
    }

    /**
     * Texel steps of the passes of a Gaussian-family type: two for GAUSSIAN, one for the
     * directional types (the renderer reads and writes its buffers for them as one pass).
     */
    private float[][] directions(BlurType type) {
        GLSurfaceViewRenderer0 r = GLSurfaceViewRenderer0.instance;
        // One texel along each axis of the image, so a direction of (dx, 0) moves one pixel
        // horizontally.
        float dx = 1f / r.imgW, dy = 1f / r.imgH;
        switch (type) {
            case HORIZONTAL: return new float[][]{{dx, 0f}};
            case VERTICAL: return new float[][]{{0f, dy}};
            // The two diagonal directions differ only in the sign of x.
            case NORTHWEST: return new float[][]{{-dx, dy}};
            case NORTHEAST: return new float[][]{{dx, dy}};
            default: return new float[][]{{dx, 0f}, {0f, dy}};
        }
    }

    /** Makes the pre-blurred levels 2, 4, 6 and 8 of the source texture for the current type. */
    public void updateForNewBlur() {
        // Runs once per type change and only once the renderer exists. The flag is cleared before
        // the type check, so types outside the Gaussian family do not retry on every frame.
        if (!blurTypeChanged || GLSurfaceViewRenderer0.instance == null) return;
        GLSurfaceViewRenderer0 r = GLSurfaceViewRenderer0.instance;
        blurTypeChanged = false;
        if (!GAUSS_SET.contains(blurType)) return;
        float[][] dirs = directions(blurType);
        // Scratch target for the first of the two Gaussian passes; it is released with clear()
        // after the loop.
        FBORenderer0 tmp = new FBORenderer0();
        tmp.initFBO(r.imgW, r.imgH);
        for (int i = 0; i < preFBO.length; i++) {
            int level = 2 * (i + 1);
            // Level 2(i+1) gets sigma M*X^(level-1). Level 2 gives 1.5*1.35, about 2.03; level 4
            // gives about 3.69; level 6 about 6.73; and level 8 gives 1.5*1.35^7, about 12.3.
            float sigma = (float) Math.pow(X, level - 1) * M;
            // Re-initialised at every rebuild so each level matches the current image size.
            preFBO[i].initFBO(r.imgW, r.imgH);
            if (dirs.length == 1) {
                // The renderer shows the diagonal levels through imgProjMR, the others through imgProjM.
                boolean diagonal = blurType == BlurType.NORTHWEST || blurType == BlurType.NORTHEAST;
                gaussPass(r.texture, preFBO[i], dirs[0], sigma, diagonal ? r.imgProjMR : r.imgProjM);
            } else {
                gaussPass(r.texture, tmp, dirs[0], sigma, r.imgProjM);
                gaussPass(tmp.fboTex, preFBO[i], dirs[1], sigma, r.imgProjMR);
            }
            // Each level's texture id is published only after that level has been drawn.
            preGaussBlur.set(i, preFBO[i].fboTex);
        }
        tmp.clear();
    }

    /** Clears the bound buffer and uses s to draw src through proj. */
    private void begin(Shader0 s, int src, GLMatrix0 proj) {
        // Transparent black, so any area the quad does not cover stays empty instead of keeping
        // the previous content.
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // This overload takes the projection before the texture, the reverse of this method's
        // order.
        begin(s, proj, src);
    }

    /**
     * Draws one directional Gaussian pass of src into dst's framebuffer. Sigma 0 turns it into a
     * plain copy, which render uses when there is no blur.
     */
    private void gaussPass(final int src, FBORenderer0 dst, final float[] dir, final float sigma, final GLMatrix0 proj) {
        dst.render(new FBORenderer0.RenderRoutine() {
            @Override
            public void render() {
                begin(gauss, src, proj);
                float step = gaussStep(sigma);
                // The shader takes the whole kernel (2 * MAX_KERNEL - 1 taps, centre in the
                // middle) and spreads the taps by 1 + 4 * wise, so wise 0 keeps the step as it is.
                GLES20.glUniform1i(gauss.param("kSize"), 2 * MAX_KERNEL - 1);
                GLES20.glUniform1fv(gauss.param("koeff"), 2 * MAX_KERNEL - 1, fullKernel(gaussKernel(sigma)), 0);
                // The step is folded into the direction, so for example sigma 10 on a horizontal
                // pass moves 2 texels between taps.
                GLES20.glUniform2f(gauss.param("direction"), dir[0] * step, dir[1] * step);
                GLES20.glUniform1f(gauss.param("wise"), 0f);
                oglShape.draw(gauss);
            }
        });
    }

    /**
     * One pass of the bokeh, radial, strobe or spin shader. render calls it twice: first with
     * second false into tmp, then with second true into dst.
     */
    private void pass(final Shader0 s, final int src, FBORenderer0 dst, final GLMatrix0 proj, final float amount, final boolean second) {
        dst.render(new FBORenderer0.RenderRoutine() {
            @Override
            public void render() {
                begin(s, src, proj);
                // The shaders are shared with the overlay editor, so these are BlurEffect's values.
                if (s == bokeh) {
                    // Two of the bokeh's sweeps 120 degrees apart.
                    GLES20.glUniform1f(s.param("samples"), 8f);
                    // Amount 0..1 maps bokeh to 0.5..1 and wise to 0.001..about 0.029; the added
                    // 0.001 keeps wise from reaching 0.
                    GLES20.glUniform1f(s.param("bokeh"), amount / 2f + 0.5f);
                    GLES20.glUniform2f(s.param("direction"), second ? -0.866f : 0.866f, -0.5f);
                    GLES20.glUniform1f(s.param("wise"), amount / 36f + 0.001f);
                } else {
                    // Radial, strobe and spin blur in the first pass; the second only copies
                    // (one tap at the point itself), which turns the picture back up.
                    float[] k = second ? new float[]{s == radial ? 0f : 1f}
                            : s == radial ? radialOffsets(amount) : weights(amount);
                    GLES20.glUniform1i(s.param("kSize"), k.length);
                    GLES20.glUniform1fv(s.param("koeff"), k.length, k, 0);
                    GLES20.glUniform2f(s.param("direction"), 0f, 0f);
                    GLES20.glUniform1f(s.param("wise"), s == radial ? 20f * amount : 0.001f + amount);
                }
                oglShape.draw(s);
            }
        });
    }

    /**
     * Blurs texture by the snapshot into dst, using tmp for the first of two passes. Without blur,
     * and for the directional types, there is one pass, straight into dst.
     */
    public void render(FBORenderer0 dst, FBORenderer0 tmp) {
        // Nothing is drawn until configure has supplied the image quad, and dst then keeps its old
        // content.
        if (oglShape == null) return;
        BlurType type = snapshot.blurType;
        float amount = snapshot.intensity;
        GLMatrix0 p1 = projM, p2 = projMR;
        // No blur means a sigma-0 copy through p2, the same projection that the two-pass paths end
        // with.
        if (type == BlurType.NONE || amount <= 0f) {
            gaussPass(texture, dst, new float[]{0f, 0f}, 0f, p2);
        } else if (GAUSS_SET.contains(type)) {
            float[][] dirs = directions(type);
            if (dirs.length == 1) {
                // For the directional types, the intensity is used directly as sigma in a single
                // pass through p1.
                gaussPass(texture, dst, dirs[0], amount, p1);
            } else {
                gaussPass(texture, tmp, dirs[0], amount, p1);
                gaussPass(tmp.fboTex, dst, dirs[1], amount, p2);
            }
        } else {
            Shader0 s = type == BlurType.BOKEH ? bokeh : type == BlurType.RADIAL ? radial
                    : type == BlurType.STROBE ? strobe : spin;
            // tmp holds the result of the first pass, and the second pass reads it through p2.
            pass(s, texture, tmp, p1, amount, false);
            pass(s, tmp.fboTex, dst, p2, amount, true);
        }
    }
}
