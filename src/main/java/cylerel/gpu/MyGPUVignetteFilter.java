/*
 * A GPUImage filter that mixes each pixel towards black by its distance from a centre, measured in
 * texture coordinates. Centre, start, end and intensity are cached in fields and sent as uniforms.
 * onInit finds the locations, and onInitialized sends all four values again. Because intensity
 * starts at 0, the filter leaves the picture unchanged until setVignetteIntensity is called.
 */
package cylerel.gpu;

import android.graphics.PointF;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * GPUImage's vignette (darkening from vignetteStart to vignetteEnd away from the centre) with an
 * intensity: 0 leaves the picture as it is, 1 darkens the corners fully.
 */
public class MyGPUVignetteFilter extends GPUImageFilter {
    /**
     * smoothstep is 0 up to distance start, 1 from distance end, and smooth in between; times the
     * intensity, it is the share of black mixed in. With start 0.3 and end 0.75, a corner lies
     * about 0.707 from the centre, which gives about 0.97 at intensity 1. Distance is measured in
     * texture coordinates, so on a picture that is not square the dark edge stretches with the
     * picture.
     */
    public static final String VIGNETTE_FRAGMENT_SHADER = ""
            + "precision highp float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 vignetteCenter;\n"
            + "uniform float vignetteStart;\n"
            + "uniform float vignetteEnd;\n"
            + "uniform float vignetteIntensity;\n"
            + "void main()\n"
            + "{\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float d = distance(textureCoordinate, vignetteCenter);\n"
            + "    float percent = smoothstep(vignetteStart, vignetteEnd, d) * vignetteIntensity;\n"
            + "    gl_FragColor = vec4(mix(color.rgb, vec3(0.0), percent), color.a);\n"
            + "}";

    /**
     * Uniform locations, valid after onInit.
     */
    private int centerLocation;
    private int startLocation;
    private int endLocation;
    private int intensityLocation;
    /**
     * Defaults: the texture's centre, start 0.3, end 0.75, and intensity 0.
     */
    private PointF center = new PointF(0.5f, 0.5f);
    private float start = 0.3f;
    private float end = 0.75f;
    private float intensity = 0;

    public MyGPUVignetteFilter() {
        super(NO_FILTER_VERTEX_SHADER, VIGNETTE_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        centerLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteCenter");
        startLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteStart");
        endLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteEnd");
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteIntensity");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setVignetteCenter(center);
        setVignetteStart(start);
        setVignetteEnd(end);
        setVignetteIntensity(intensity);
    }

    public void setVignetteCenter(PointF center) {
        // Keeps the caller's PointF, which onInitialized sends again; setPoint sends both of its
        // coordinates.
        this.center = center;
        setPoint(centerLocation, center);
    }

    public void setVignetteStart(float start) {
        this.start = start;
        setFloat(startLocation, start);
    }

    public void setVignetteEnd(float end) {
        this.end = end;
        setFloat(endLocation, end);
    }

    public void setVignetteIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }
}
