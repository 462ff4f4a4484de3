/*
 * Base of the X0 renderer's drawing passes. A subclass sets shader in its constructor, configure
 * picks up the image quad, and render binds the program, matrices and texture before drawing the
 * quad. Subclasses reuse begin for passes that need other shaders, projections or source textures.
 */
package com.norvero.shapical;

import android.opengl.GLES20;

/**
 * One drawing pass of the X0 renderer: a shader, the geometry it draws (oglShape), its texture and
 * its projection and model matrices. Effects are made on the GL thread (GraphicalHandler0
 * .initEffects from onSurfaceCreated); configure runs after each new image session.
 */
public abstract class Effect0 {
    public int texture = -1;
    public GLMatrix0 projM = GLMatrix0.identity();
    public GLMatrix0 modelM = GLMatrix0.identity();
    public OGLShape0 oglShape;
    public Shader0 shader;

    /** Called when the image changes size; the default takes the renderer's image quad. */
    public void configure() {
        // Until the renderer has made its quad, oglShape keeps its old value (null at first), and
        // render then draws nothing.
        if (GLSurfaceViewRenderer0.instance != null && GLSurfaceViewRenderer0.instance.imgShape != null) {
            oglShape = GLSurfaceViewRenderer0.instance.imgShape;
        }
    }

    /** Back to the state of a new session. */
    public void reset() {
    }

    /** Uses the shader, sets the matrices and the texture, then leaves the draw to the caller. */
    protected void begin(Shader0 s) {
        begin(s, projM, texture);
    }

    /** As begin(s), with proj and tex in place of projM and texture. */
    protected void begin(Shader0 s, GLMatrix0 proj, int tex) {
        GLES20.glUseProgram(s.programId);
        // Every shader used this way must declare the uniforms projM, modelM and Texture.
        GLES20.glUniformMatrix4fv(s.param("projM"), 1, false, proj.m, 0);
        GLES20.glUniformMatrix4fv(s.param("modelM"), 1, false, modelM.m, 0);
        // The source is always on unit 0; an effect that needs a second texture binds it
        // afterwards to another unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex);
        GLES20.glUniform1i(s.param("Texture"), 0);
    }

    public void render() {
        if (oglShape == null) return;
        begin(shader);
        oglShape.draw(shader);
    }
}
