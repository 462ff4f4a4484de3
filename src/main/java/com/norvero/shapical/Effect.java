/*
 * Provides the GL plumbing shared by the overlay editor's effects: looking up attribute and
 * uniform locations, binding the quad, matrices and texture, and drawing indexed triangles. A draw
 * runs useProgram, then setUpProgramInputData, then render, which disables the attributes that
 * were enabled. Subclasses add their parameters, their UI fragment, randomisation, and an apply
 * step that returns a Bitmap.
 */
package com.norvero.shapical;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Base of the overlay editor's GL effects. An effect owns one shader program and is built on the
 * GL thread (GLSurfaceViewRenderer.onSurfaceCreated through GraphicalHandler.initEffects), so the
 * constructor compiles the program at once. Parameters are set from the UI thread.
 */
public abstract class Effect {

    /** Names under which the handler keeps its effects. */
    public enum EffectName {
        NO_EFFECT, BLUR_EFFECT, OVERLAY_EFFECT, SHAPE_EFFECT, SHAPE_STROKE_EFFECT,
        ERASE_SHAPE_EFFECT, ERASER_CONTOUR_EFFECT
    }

    /** What an effect needs from the one that holds it. */
    public interface EffectsHandler {
        void applyChanges(EffectName effectName, boolean firstTime);

        Context context();

        void setCurrentEffect(EffectName effectName);
    }

    protected GraphicalHandler mGraphicalHandler;

    /**
     * -1 marks a program or location not yet looked up; glGetAttribLocation also returns -1 for
     * names the program lacks.
     */
    protected int mProgramId = -1;
    protected int mAPos = -1, mATexCoord = -1, mUTex = -1, mUMat = -1, mUModelM = -1;
    protected int mProgress;
    /**
     * Kept from setUpProgramInputData so that render can draw with it.
     */
    protected ByteBuffer mIndices;

    public Effect(GraphicalHandler graphicalHandler) {
        mGraphicalHandler = graphicalHandler;
        loadProgram();
    }

    /**
     * Looks up the locations that the plain vertex shader and most fragment shaders share. The
     * subclass creates mProgramId first.
     */
    protected void loadProgram() {
        // Called from the Effect constructor, which runs before any subclass field initialiser, so
        // an override sees the subclass's own fields still unset.
        mAPos = GLES20.glGetAttribLocation(mProgramId, "position");
        mATexCoord = GLES20.glGetAttribLocation(mProgramId, "inputTextureCoordinate");
        mUTex = GLES20.glGetUniformLocation(mProgramId, "Texture");
        mUMat = GLES20.glGetUniformLocation(mProgramId, "projM");
        mUModelM = GLES20.glGetUniformLocation(mProgramId, "modelM");
    }

    public void useProgram() {
        GLES20.glUseProgram(mProgramId);
    }

    /**
     * Hands the quad (positions xyz, texture coordinates st, byte indices), the projection and
     * model matrices and the source texture (unit 0) to the program in use.
     */
    public void setUpProgramInputData(FloatBuffer vertices, FloatBuffer texCoords, ByteBuffer indices,
                                      float[] projM, float[] modelM, int texture) {
        mIndices = indices;

        GLES20.glEnableVertexAttribArray(mAPos);
        // Stride 0 means tightly packed data: three floats per position here and two per texture
        // coordinate below.
        GLES20.glVertexAttribPointer(mAPos, 3, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(mATexCoord);
        GLES20.glVertexAttribPointer(mATexCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // The sampler reads unit 0, where the texture was just bound.
        GLES20.glUniform1i(mUTex, 0);

        // Matrices are passed column-major as given; GLES 2.0 requires transpose to be false.
        GLES20.glUniformMatrix4fv(mUMat, 1, false, projM, 0);
        GLES20.glUniformMatrix4fv(mUModelM, 1, false, modelM, 0);
    }

    /** Draws the indexed triangles given to setUpProgramInputData. */
    public void render() {
        // The count is the index buffer's limit, so its position must be 0. Unsigned byte indices
        // allow at most 256 vertices.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndices.limit(), GLES20.GL_UNSIGNED_BYTE, mIndices);
        // Disabling here leaves no client arrays enabled for the next effect's draw.
        GLES20.glDisableVertexAttribArray(mAPos);
        GLES20.glDisableVertexAttribArray(mATexCoord);
    }

    public abstract EffectName effectName();

    public abstract CustomFragment fragment();

    public abstract void doRandom(ControlPanel.ProgressSetter progressSetter);

    public abstract Bitmap applyEffect(Object params);

    public abstract void setParams(Object params);

    public abstract void resetParams();
}
