/*
 * Has the same layout as backgroundColor: a float alpha and int R, G and B channels, all 0 until
 * set and never limited to a range, so one conversion can serve both classes.
 */
package com.midevan.bookeditor.Data.sdcardjson;

public class textColor {
    private float alpha;

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public int getR() {
        return R;
    }

    public void setR(int r) {
        R = r;
    }

    public int getG() {
        return G;
    }

    public void setG(int g) {
        G = g;
    }

    public int getB() {
        return B;
    }

    public void setB(int b) {
        B = b;
    }

    private int R;
    private int G;
    private int B;
}
