/*
 * Packs the vertex, index and texture-coordinate arrays into direct native-order buffers once. At
 * each draw it binds them to the attribute slots of whichever shader is passed, draws indexed
 * triangles and disables the slots again. That shader's program must already be in use.
 */
package com.norvero.shapical;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Geometry to draw with a shader: xyz vertices, triangle indices and optional texture
 * coordinates (attributes "position" and "inputTextureCoordinate"). The shader is the one given to
 * draw, so the constructor's is not kept.
 */
public class OGLShape0 {
    private final FloatBuffer verts;
    private final FloatBuffer tex;
    private final ShortBuffer inds;
    private final int count;

    public OGLShape0(float[] verts, short[] inds, float[] tex, Shader0 shader) {
        this.verts = floatBuffer(verts);
        this.tex = tex == null ? null : floatBuffer(tex);
        // Indices are two bytes each and are drawn as GL_UNSIGNED_SHORT, so they go in a direct
        // native-order buffer that GL can read.
        this.inds = ByteBuffer.allocateDirect(inds.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        this.inds.put(inds).position(0);
        this.count = inds.length;
    }

    /**
     * Four bytes per float, direct and native-order, and rewound to 0 so GL reads from the start;
     * ShapeEffect0 also uses this for its per-frame vertex arrays.
     */
    static FloatBuffer floatBuffer(float[] a) {
        FloatBuffer b = ByteBuffer.allocateDirect(a.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(a).position(0);
        return b;
    }

    /** Binds the attributes to the given shader's program (already in use) and draws. */
    public void draw(Shader0 s) {
        int pos = s.param("position");
        verts.position(0);
        GLES20.glEnableVertexAttribArray(pos);
        // A stride of 12 bytes is three floats, one x, y, z per vertex.
        GLES20.glVertexAttribPointer(pos, 3, GLES20.GL_FLOAT, false, 12, verts);
        int tc = s.param("inputTextureCoordinate");
        // Texture coordinates are bound only when some were given and param does not return -1 for
        // the attribute.
        if (tex != null && tc != -1) {
            tex.position(0);
            GLES20.glEnableVertexAttribArray(tc);
            GLES20.glVertexAttribPointer(tc, 2, GLES20.GL_FLOAT, false, 8, tex);
        }
        inds.position(0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, count, GLES20.GL_UNSIGNED_SHORT, inds);
        // Disabling afterwards keeps these arrays from staying enabled into the next draw with
        // another shader.
        GLES20.glDisableVertexAttribArray(pos);
        if (tex != null && tc != -1) GLES20.glDisableVertexAttribArray(tc);
    }
}
