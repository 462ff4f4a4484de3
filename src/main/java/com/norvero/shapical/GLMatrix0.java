package com.norvero.shapical;

import android.opengl.Matrix;

/**
 * A 4x4 column-major matrix for GL uniforms, built with android.opengl.Matrix.
 */
public class GLMatrix0 {
    public final float[] m = new float[16];

    public static GLMatrix0 identity() {
        GLMatrix0 r = new GLMatrix0();
        r.setIdentity();
        return r;
    }

    public static GLMatrix0 orthoM(float left, float right, float bottom, float top, float near, float far) {
        GLMatrix0 r = new GLMatrix0();
        Matrix.orthoM(r.m, 0, left, right, bottom, top, near, far);
        return r;
    }

    public static GLMatrix0 translateM(float x, float y, float z) {
        GLMatrix0 r = identity();
        r.translate(x, y, z);
        return r;
    }

    public void setIdentity() {
        Matrix.setIdentityM(m, 0);
    }

    public void translate(float x, float y, float z) {
        Matrix.translateM(m, 0, x, y, z);
    }

    public void scale(float x, float y, float z) {
        Matrix.scaleM(m, 0, x, y, z);
    }

    /** Rotates about the z axis by the angle in degrees. */
    public void rotate(float angle) {
        Matrix.rotateM(m, 0, angle, 0f, 0f, 1f);
    }
}
