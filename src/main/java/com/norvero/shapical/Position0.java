/*
 * Holds a position: translation, a size or scale, and a rotation in degrees. set copies another
 * position's values field by field, so the two never share a Point3f.
 */
package com.norvero.shapical;

/**
 * Where something stands in image pixels: translation t, size or scale s and rotation a (degrees).
 */
public class Position0 {
    public static class Point3f {
        public float x, y, z;

        public void set(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    public Point3f t = new Point3f();
    public float s = 1.0f;
    public float a = 0.0f;

    public void set(Position0 o) {
        t.set(o.t.x, o.t.y, o.t.z);
        s = o.s;
        a = o.a;
    }
}
