/*
 * A GPUImage filter that makes every tone adjustment in a single fragment-shader pass. Each value
 * is cached in a field and sent to a shader uniform through the base class's setFloat. onInit
 * looks up the uniform locations once the program exists. onInitialized then sends all the cached
 * values again, so values set before initialization still reach the shader. The shader works in a
 * fixed order: exposure and brightness, then contrast, then shadows and highlights taken from the
 * clamped luminance, then fade.
 */
package cylerel.gpu;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The editor's tone adjustments in one pass: brightness, exposure (in stops), contrast about mid
 * grey, fade (lifts the blacks and lowers the whites, 0..10), and lifting of the shadows and lowering
 * of the highlights (each 0..1).
 */
public class MyGPUAdjustFilter extends GPUImageFilter {
    /**
     * Exposure multiplies each channel by 2^exposure, so +1 doubles it. Contrast scales the
     * distance from 0.5. Shadows adds up to shadows*0.5 at black, falling off as (1-L)^2, and
     * highlights subtracts up to highlights*0.5 at white, as L^2. Fade uses f = fade*0.03 and maps
     * 0 to f and 1 to 1-f. For example, fade 10 gives f 0.3, so black becomes 0.3 and white 0.7.
     * The result is clamped to 0..1 and alpha is kept.
     */
    public static final String ADJUST_FRAGMENT_SHADER = ""
            + "precision highp float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float brightness;\n"
            + "uniform float contrast;\n"
            + "uniform float exposure;\n"
            + "uniform float fade;\n"
            + "uniform float highlights;\n"
            + "uniform float shadows;\n"
            + "void main()\n"
            + "{\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 rgb = color.rgb * pow(2.0, exposure) + vec3(brightness);\n"
            + "    rgb = (rgb - vec3(0.5)) * contrast + vec3(0.5);\n"
            + "    float luminance = dot(clamp(rgb, 0.0, 1.0), vec3(0.299, 0.587, 0.114));\n"
            + "    rgb += vec3(shadows * 0.5 * (1.0 - luminance) * (1.0 - luminance));\n"
            + "    rgb -= vec3(highlights * 0.5 * luminance * luminance);\n"
            + "    float f = fade * 0.03;\n"
            + "    rgb = rgb * (1.0 - 2.0 * f) + vec3(f);\n"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n"
            + "}";

    /**
     * Uniform locations, filled in by onInit and used by every setter.
     */
    private int brightnessLocation;
    private int contrastLocation;
    private int exposureLocation;
    private int fadeLocation;
    private int highlightsLocation;
    private int shadowsLocation;
    /**
     * Neutral defaults: with contrast 1 and everything else 0, the pass returns the input colour.
     */
    private float brightness = 0;
    private float contrast = 1;
    private float exposure = 0;
    private float fade = 0;
    private float highlights = 0;
    private float shadows = 0;

    public MyGPUAdjustFilter() {
        super(NO_FILTER_VERTEX_SHADER, ADJUST_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
        contrastLocation = GLES20.glGetUniformLocation(getProgram(), "contrast");
        exposureLocation = GLES20.glGetUniformLocation(getProgram(), "exposure");
        fadeLocation = GLES20.glGetUniformLocation(getProgram(), "fade");
        highlightsLocation = GLES20.glGetUniformLocation(getProgram(), "highlights");
        shadowsLocation = GLES20.glGetUniformLocation(getProgram(), "shadows");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends the cached values now that the locations are known, so values set before
        // initialization take effect.
        setAdjustment(brightness, contrast, exposure);
        setFade(fade);
        setHighlightsShadows(highlights, shadows);
    }

    public void setAdjustment(float brightness, float contrast, float exposure) {
        // The fields keep each value so that onInitialized can send it again.
        this.brightness = brightness;
        this.contrast = contrast;
        this.exposure = exposure;
        setFloat(brightnessLocation, brightness);
        setFloat(contrastLocation, contrast);
        setFloat(exposureLocation, exposure);
    }

    public void setFade(float fade) {
        this.fade = fade;
        setFloat(fadeLocation, fade);
    }

    public void setHighlightsShadows(float highlights, float shadows) {
        this.highlights = highlights;
        this.shadows = shadows;
        setFloat(highlightsLocation, highlights);
        setFloat(shadowsLocation, shadows);
    }
}
