/*
 * Sets up a textured 720-pixel square and, on each render, binds the stroke shader and draws the
 * square turned about its centre by pos.a, with the view and the other rotation uniforms held at
 * identity.
 */
package com.norvero.shapical;

import android.graphics.RectF;
import android.opengl.GLES20;

/**
 * Draws a shape's outline texture (the hull of the selected crystal, 720 px square) into the
 * selection buffer, turned by the shape's rotation.
 */
public class ShapeStrokeEffect0 extends Effect0 {
    public static final float SIZE = 720f;
    public Position0 pos = new Position0();
    private final GLMatrix0 identity = GLMatrix0.identity();

    public ShapeStrokeEffect0() {
        shader = ShaderManager0.getInstance().shader(ShaderManager0.SHAPE_STROKE);
        oglShape = new OGLShape0(Utils0.arrayFromRectF(new RectF(0f, 0f, SIZE, SIZE)),
                Utils0.inds, Utils0.texCoords, shader);
        // The orthographic projection maps 0..720 on both axes to the full clip space, so the
        // square fills the target exactly.
        projM = GLMatrix0.orthoM(0f, SIZE, 0f, SIZE, 0f, 1f);
    }

    @Override
    public void configure() {
    }

    @Override
    public void render() {
        // Translate to the centre, turn, then translate back, so the turn is about (360, 360) and
        // not about the corner; changing this order moves the pivot.
        GLMatrix0 zRot = GLMatrix0.translateM(SIZE / 2f, SIZE / 2f, 0f);
        zRot.rotate(pos.a);
        zRot.translate(-SIZE / 2f, -SIZE / 2f, 0f);
        begin(shader);
        GLES20.glUniformMatrix4fv(shader.param("viewM"), 1, false, identity.m, 0);
        GLES20.glUniformMatrix4fv(shader.param("zRotM"), 1, false, zRot.m, 0);
        GLES20.glUniformMatrix4fv(shader.param("yRotM"), 1, false, identity.m, 0);
        GLES20.glUniformMatrix4fv(shader.param("xRotM"), 1, false, identity.m, 0);
        oglShape.draw(shader);
    }
}
