/*
 * Holds one colour as a float alpha and int R, G and B channels. Nothing here limits them to a
 * range, and all four are 0 until set.
 */
package com.midevan.bookeditor.Data.sdcardjson;

public class backgroundColor {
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
