/*
 * Tints the image with a solid color at an adjustable strength in a GL shader. The color is kept
 * both as an Android int and as 0–1 floats. setUpProgramInputData sends those floats and the
 * opacity to the shader's overlayColor and progress uniforms, whose locations loadProgram looks
 * up. mColorPos records the palette position chosen in the UI.
 */
package com.norvero.shapical;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;

import com.midevan.bookeditor.R;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Random;

public class OverlayEffect extends Effect
{
    private int mColorPos;
    private int mUOverlayColor;
    private int mUProgress;
    private int mColor;
    /**
     * Red, green and blue of mColor scaled to 0–1 for the shader.
     */
    private float[] mGLColor = new float[3];
    private float mOpacity;

    public OverlayEffect(GraphicalHandler gh) { super(gh); }

    public Bitmap applyEffect(Object obj) { return GraphicalUtils.overlayOnBitmap((Bitmap)obj, 1); }
    public int colorPos() { return mColorPos; }

    public void doRandom(ControlPanel.ProgressSetter ps)
    {
        Random r = new Random();
        // nextInt(50) gives a random progress from 0 to 49, which is pushed to the UI before the
        // changes are applied.
        mProgress = r.nextInt(50);
        ps.setProgress(mProgress);
        r.nextInt(((ColorSelectionFragment)FragmentManager.getFragment("colorFragment")).colors().size());
        mGraphicalHandler.applyChanges(Effect.EffectName.OVERLAY_EFFECT, false);
    }

    public Effect.EffectName effectName() { return Effect.EffectName.OVERLAY_EFFECT; }
    public CustomFragment fragment()
    {
        return FragmentManager.getFragment("colorFragment");
    }

    protected void loadProgram()
    {
        mProgramId = ShaderUtils.createProgram(
                      ShaderUtils.createShader(mGraphicalHandler.context(), GLES20.GL_VERTEX_SHADER, R.raw.vertex_shader),
                      ShaderUtils.createShader(mGraphicalHandler.context(), GLES20.GL_FRAGMENT_SHADER, R.raw.overlay_fragment_shader));
        // Uniform locations can only be looked up once mProgramId holds the program built above.
        mUOverlayColor = GLES20.glGetUniformLocation(mProgramId, "overlayColor");
        mUProgress = GLES20.glGetUniformLocation(mProgramId, "progress");
        super.loadProgram();
    }

    public float opacity() { return mOpacity; }

    public int overlayColor() { return mColor; }

    /**
     * Defaults: white, palette position 0 and opacity 0.
     */
    public void resetParams()
    {
        mGLColor[0] = 1.f; mGLColor[1] = 1.f; mGLColor[2] = 1.f;
        mColor = Color.WHITE;
        mColorPos = 0;
        mOpacity = 0.f;
    }

    public void setColorPos(int p) { mColorPos = p; }
    public void setOpacity(float o) { mOpacity = o; }

    /**
     * Keeps the int color and its float form in step; e.g. a channel of 128 becomes 128/255 ≈
     * 0.502.
     */
    public void setOverlayColor(int color)
    {
        mColor = color;
        mGLColor[0] = Color.red(color)/255.f;
        mGLColor[1] = Color.green(color)/255.f;
        mGLColor[2] = Color.blue(color)/255.f;
    }

    public void setParams(Object obj) {}

    public void setUpProgramInputData(FloatBuffer vertices, FloatBuffer texCoords, ByteBuffer indices, float[] projM,
                                      float[] modelM, int texture)
    {
        super.setUpProgramInputData(vertices, texCoords, indices, projM, modelM, texture);

        // The opacity is passed as the progress uniform, and alpha is fixed at 1.
        GLES20.glUniform1f(mUProgress, mOpacity);
        GLES20.glUniform4f(mUOverlayColor, mGLColor[0], mGLColor[1], mGLColor[2], 1.f);
    }
}
