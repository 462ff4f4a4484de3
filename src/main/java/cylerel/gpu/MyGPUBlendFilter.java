/*
 * Film grain as a GPUImage mix blend. The picture is the first input and the grain texture the
 * second. For each channel the overlay multiplies where the picture is dark and screens where it
 * is light. The result is then mixed with the untouched picture by mixturePercent.
 */
package cylerel.gpu;

import jp.co.cyberagent.android.gpuimage.GPUImageMixBlendFilter;

/**
 * Film grain: the grain texture (second input, set with setBitmap) is laid over the picture in
 * overlay mode, mixed in by setMix (0..1).
 */
public class MyGPUBlendFilter extends GPUImageMixBlendFilter {
    /**
     * step(0.5, base) is 0 below 0.5, which picks 2*base*grain, and 1 from 0.5 up, which picks
     * 1-2(1-base)(1-grain). A mid-grey grain of 0.5 leaves the picture unchanged: base 0.25 gives
     * 0.25, and base 0.75 gives 0.75. The base alpha is kept.
     */
    public static final String GRAIN_BLEND_FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform float mixturePercent;\n"
            + "void main()\n"
            + "{\n"
            + "    vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec4 grain = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    vec3 overlay = mix(2.0 * base.rgb * grain.rgb,\n"
            + "            vec3(1.0) - 2.0 * (vec3(1.0) - base.rgb) * (vec3(1.0) - grain.rgb),\n"
            + "            step(0.5, base.rgb));\n"
            + "    gl_FragColor = vec4(mix(base.rgb, overlay, mixturePercent), base.a);\n"
            + "}";

    public MyGPUBlendFilter() {
        super(GRAIN_BLEND_FRAGMENT_SHADER);
    }
}
