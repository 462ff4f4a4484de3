/*
 * A read-only box of four floats in dp. backgroundFrame and innerFrame extend it unchanged, so all
 * three hold the same fields, and a value that is never filled reads as 0.
 */
package com.midevan.bookeditor.Data.sdcardjson;

/**
 * A box in the pack's layout, in dp: left x, top y, width w and height h. Used for text and
 * image decorations and for a mask's foreground.
 */
public class frame {
    private float x;
    private float y;
    private float w;
    private float h;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getW() {
        return w;
    }

    public float getH() {
        return h;
    }
}
