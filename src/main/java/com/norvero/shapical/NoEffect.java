/*
 * Effect that draws the texture unchanged: it has no parameters, applyEffect yields null, random
 * mode does nothing, and its settings panel is the empty fragment.
 */
package com.norvero.shapical;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.midevan.bookeditor.R;

public class NoEffect extends Effect
{
    public NoEffect(GraphicalHandler gh) { super(gh); }

    public Bitmap applyEffect(Object obj) { return null; }
    public void doRandom(ControlPanel.ProgressSetter ps) {}
    public Effect.EffectName effectName() { return Effect.EffectName.NO_EFFECT; }
    public CustomFragment fragment() { return FragmentManager.getFragment(FragmentManager.EMPTY_FRAGMENT); }

    /**
     * Builds the program from the shared vertex shader and the plain draw fragment shader, so
     * mProgramId is set when the superclass setup runs.
     */
    protected void loadProgram()
    {
        mProgramId = ShaderUtils.createProgram(
                ShaderUtils.createShader(mGraphicalHandler.context(), GLES20.GL_VERTEX_SHADER, R.raw.vertex_shader),
                ShaderUtils.createShader(mGraphicalHandler.context(), GLES20.GL_FRAGMENT_SHADER, R.raw.draw_fragment_shader));
        super.loadProgram();
    }

    /**
     * Draws the indexed triangles; with GL_UNSIGNED_BYTE each index is one byte, so
     * mIndices.limit() is the index count.
     */
    public void render()
    {
        // Draw the triangles
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndices.limit(), GLES20.GL_UNSIGNED_BYTE, mIndices);

        // Disable vertex array
        GLES20.glDisableVertexAttribArray(mAPos);
        GLES20.glDisableVertexAttribArray(mATexCoord);
    }

    public void resetParams() {}
    public void setParams(Object obj) {}
}
