/*
 * Draws a two-pixel line loop in screen space around the last touch point: a square or a 48-sided
 * circle at the eraser's current size. The shape and size are read from the renderer's eraser
 * effect on every frame. Nothing is drawn until a touch is set, or while the renderer or its
 * eraser is missing.
 */
package com.norvero.shapical;

import android.graphics.PointF;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Outline of the eraser (circle or square of the eraser's size) drawn on the screen at the last
 * touch while erasing.
 */
public class EraserContour0 extends Effect0 {
    private static final int SEGMENTS = 48;
    public PointF touch;

    public EraserContour0() {
        shader = ShaderManager0.getInstance().shader(ShaderManager0.ERASER_CONTOUR);
    }

    @Override
    public void render() {
        GLSurfaceViewRenderer0 r = GLSurfaceViewRenderer0.instance;
        if (touch == null || r == null || r.eraserEffect == null) return;
        EraserEffect0 ee = r.eraserEffect;
        // The eraser size is in screen pixels.
        float half = ee.eraseSize / 2f;
        float[] v;
        if (ee.eraserShape() == EraserEffect0.EraserShape.SQUARE) {
            // Four corners around the origin; the model matrix then moves them to the touch point.
            v = new float[]{-half, -half, 0, half, -half, 0, half, half, 0, -half, half, 0};
        } else {
            // z stays 0 from the array's zero fill.
            v = new float[SEGMENTS * 3];
            for (int i = 0; i < SEGMENTS; i++) {
                double a = 2 * Math.PI * i / SEGMENTS;
                v[i * 3] = (float) (half * Math.cos(a));
                v[i * 3 + 1] = (float) (half * Math.sin(a));
            }
        }
        // projM and modelM are overwritten on every frame, so this effect draws in screen pixels
        // rather than image coordinates.
        projM = r.screenProjM;
        modelM = GLMatrix0.translateM(touch.x, touch.y, 0f);
        GLES20.glUseProgram(shader.programId);
        GLES20.glUniformMatrix4fv(shader.param("projM"), 1, false, projM.m, 0);
        GLES20.glUniformMatrix4fv(shader.param("modelM"), 1, false, modelM.m, 0);
        FloatBuffer b = OGLShape0.floatBuffer(v);
        int pos = shader.param("position");
        GLES20.glEnableVertexAttribArray(pos);
        // A stride of 12 bytes is three floats per vertex.
        GLES20.glVertexAttribPointer(pos, 3, GLES20.GL_FLOAT, false, 12, b);
        // The GPU may clamp line widths other than 1.
        GLES20.glLineWidth(2f);
        GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, v.length / 3);
        GLES20.glDisableVertexAttribArray(pos);
    }
}
