/*
 * Outlines the eraser brush as a line loop, in the shape chosen in the ERASE_SHAPE_EFFECT effect.
 * setUpProgramInputData binds either the oval's 360 shared vertices or a four-vertex unit
 * rectangle, along with the caller's projection and model matrices. render() then draws the loop
 * and disables the attribute arrays, so the two must be called in that order.
 */
package com.norvero.shapical;

import android.opengl.GLES20;

import com.midevan.bookeditor.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class EraserContour extends NoEffect {
    private EraseShapeEffect mESE;
    private FloatBuffer mRectVerts;

    public EraserContour( GraphicalHandler gh) {
        super(gh);
        // Looked up at construction, so that effect must already be registered with the handler;
        // the cast requires it to be an EraseShapeEffect.
        mESE = (EraseShapeEffect) mGraphicalHandler.getEffect(Effect.EffectName.ERASE_SHAPE_EFFECT);

        float[] verticesMatrix = Utils.sprite.getOriginal();

        mRectVerts = ByteBuffer.allocateDirect(verticesMatrix.length * 4).order(
                ByteOrder.nativeOrder()).asFloatBuffer();
        mRectVerts.put(verticesMatrix);
        mRectVerts.position(0);
    }

    @Override
    public void render() {
        // The vertex count matches the buffer bound in setUpProgramInputData: 360 oval points or
        // the 4 rectangle corners.
        GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0,
                mESE.eraserShape() == EraseShapeEffect.EraserShape.OVAL ? 360 : 4);

        GLES20.glDisableVertexAttribArray(mAPos);
        GLES20.glDisableVertexAttribArray(mATexCoord);
    }

    /**
     * The verts, coords, indeces and i arguments are ignored; only the two matrices are used.
     */
    @Override
    public void setUpProgramInputData(FloatBuffer verts, FloatBuffer coords, ByteBuffer indeces,
                                      float[] projM, float[] modelM, int i) {
        // Set the vertex positions.
        GLES20.glEnableVertexAttribArray(mAPos);
        GLES20.glVertexAttribPointer(
                mAPos, 3, GLES20.GL_FLOAT, false,
                0, mESE.eraserShape() == EraseShapeEffect.EraserShape.OVAL
                        ? mESE.ovalVerts()
                        : mRectVerts );
        // Pass in the projection matrix.
        GLES20.glUniformMatrix4fv(mUMat, 1, false, projM, 0);

        GLES20.glUniformMatrix4fv(mUModelM, 1, false, modelM, 0);
    }

    @Override
    protected void loadProgram() {
        mProgramId = ShaderUtils.createProgram(
                ShaderUtils.createShader(mGraphicalHandler.context(), GLES20.GL_VERTEX_SHADER,
                        R.raw.countour_vertex_shader),
                ShaderUtils.createShader(mGraphicalHandler.context(), GLES20.GL_FRAGMENT_SHADER,
                        R.raw.countour_fragment_shader));

        mAPos = GLES20.glGetAttribLocation(mProgramId, "position");
        mUMat = GLES20.glGetUniformLocation(mProgramId, "projM");
        mUModelM = GLES20.glGetUniformLocation(mProgramId, "modelM");

    }
}
