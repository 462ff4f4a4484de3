/*
 * Static helpers for OpenGL matrices; identity() returns a fresh 16-float array each call, so a
 * caller may change it freely.
 */
package studio.midevan.gl;

import android.opengl.Matrix;

/** Small helpers for the 4x4 column-major matrices that android.opengl.Matrix works on. */
public class GlMatrices {

    /** A new identity matrix. */
    public static float[] identity() {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        return matrix;
    }
}
