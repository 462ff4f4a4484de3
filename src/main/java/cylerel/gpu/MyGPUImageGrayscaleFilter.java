/*
 * A GPUImage filter that turns each pixel grey as the dot product of its colour with three channel
 * weights, clamped to 0..1. setColorFilter picks a row of WEIGHTS by index and sends it to the
 * channelWeights uniform. onInit finds that uniform, and onInitialized sends the stored row again,
 * so a filter chosen before initialization is still applied.
 */
package cylerel.gpu;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Black and white through a coloured lens: each pixel becomes the weighted sum of its channels,
 * and the colour filter (as on a camera lens) sets the weights. A red filter lets red through, so
 * red things come out light and a blue sky dark.
 */
public class MyGPUImageGrayscaleFilter extends GPUImageFilter {
    /**
     * Every row of WEIGHTS sums to 1, so white stays white. As an example, pure red (1,0,0) turns
     * to 0.80 under the red row and to 0.10 under the blue row.
     */
    public static final String GRAYSCALE_FRAGMENT_SHADER = ""
            + "precision highp float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec3 channelWeights;\n"
            + "void main()\n"
            + "{\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float grey = clamp(dot(color.rgb, channelWeights), 0.0, 1.0);\n"
            + "    gl_FragColor = vec4(vec3(grey), color.a);\n"
            + "}";

    /** Channel weights for the colour filters none, red, green, blue, yellow and orange (CameraColorView's order). */
    public static final float[][] WEIGHTS = {
            {0.299f, 0.587f, 0.114f},
            {0.80f, 0.15f, 0.05f},
            {0.20f, 0.70f, 0.10f},
            {0.10f, 0.20f, 0.70f},
            {0.45f, 0.45f, 0.10f},
            {0.60f, 0.35f, 0.05f}};

    private int weightsLocation;
    /**
     * Holds a reference to a row of WEIGHTS; it starts at row 0, which means no colour filter.
     */
    private float[] weights = WEIGHTS[0];

    public MyGPUImageGrayscaleFilter() {
        super(NO_FILTER_VERTEX_SHADER, GRAYSCALE_FRAGMENT_SHADER);
    }

    /** The weights of a colour filter; an unknown one counts as none. */
    public static float[] weightsOf(int colorFilter) {
        // An index out of range, such as -1 or 6, falls back to row 0.
        return colorFilter >= 0 && colorFilter < WEIGHTS.length ? WEIGHTS[colorFilter] : WEIGHTS[0];
    }

    @Override
    public void onInit() {
        super.onInit();
        weightsLocation = android.opengl.GLES20.glGetUniformLocation(getProgram(), "channelWeights");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends the stored weights now that the uniform location is known.
        setFloatVec3(weightsLocation, weights);
    }

    public void setColorFilter(int colorFilter) {
        weights = weightsOf(colorFilter);
        setFloatVec3(weightsLocation, weights);
    }
}
