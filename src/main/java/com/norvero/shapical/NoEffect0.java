/*
 * Looks up the NO_EFFECT shader once and, on each render, passes the blur switch, direction and
 * texture size as uniforms before drawing the effect's geometry. With no geometry set it draws
 * nothing.
 */
package com.norvero.shapical;

import android.graphics.PointF;
import android.opengl.GLES20;

/**
 * Draws a texture as it is, or, with blur set, blurred along dir over a texture of size res (the
 * two passes that soften the eraser mask).
 */
public class NoEffect0 extends Effect0 {
    public boolean blur = false;
    public PointF res = new PointF(1f, 1f);
    public PointF dir = new PointF(1f, 0f);

    public NoEffect0() {
        shader = ShaderManager0.getInstance().shader(ShaderManager0.NO_EFFECT);
    }

    @Override
    public void render() {
        if (oglShape == null) return;
        begin(shader);
        GLES20.glUniform2f(shader.param("resolution"), res.x, res.y);
        GLES20.glUniform2f(shader.param("dir"), dir.x, dir.y);
        // The shader receives the switch as a float: 1 for on, 0 for off.
        GLES20.glUniform1f(shader.param("blur"), blur ? 1f : 0f);
        oglShape.draw(shader);
    }
}
