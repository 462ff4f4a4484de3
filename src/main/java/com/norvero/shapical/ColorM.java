/*
 * Converts colours between packed Android ints and float HSL or RGB, using the usual chroma-based
 * HSL formulas. HSL is the editing model: the palette copies single parts between HSL values, and
 * crystal colours are stored in it. RGB is only the step on the way back to a packed colour, which
 * always comes out opaque.
 */
package com.norvero.shapical;

import android.graphics.Color;

/**
 * Colour models: HSL (hue 0..360, saturation and lightness 0..1) and RGB (each 0..1), with the
 * conversions between them and to packed opaque colours.
 */
public class ColorM {

    public static class RGB {
        public float r, g, b;

        public RGB(float r, float g, float b) {
            this.r = r;
            this.g = g;
            this.b = b;
        }
    }

    public static class HSL implements Cloneable {
        public float h, s, l;

        public HSL(float h, float s, float l) {
            this.h = h;
            this.s = s;
            this.l = l;
        }

        /** From a packed colour; its alpha is ignored. An achromatic colour gets hue and saturation 0. */
        public HSL(int color) {
            // Each channel is scaled to 0..1.
            float r = Color.red(color) / 255f, g = Color.green(color) / 255f, b = Color.blue(color) / 255f;
            float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
            float d = max - min;
            l = (max + min) / 2f;
            if (d == 0f) {
                h = 0f;
                s = 0f;
            } else {
                // Saturation is chroma divided by (1 - |2l - 1|). For example, pure red gives max
                // 1, min 0, d 1 and l 0.5, so s is 1 and h is 60*(0 % 6) = 0.
                s = d / (1f - Math.abs(2f * l - 1f));
                // Java's % keeps the sign, so a red-led colour with b above g gets a negative hue
                // that is lifted below. For example, r 1, g 0, b 0.5 gives 60*(-0.5) = -30, which
                // becomes 330.
                if (max == r) h = 60f * (((g - b) / d) % 6f);
                else if (max == g) h = 60f * ((b - r) / d + 2f);
                else h = 60f * ((r - g) / d + 4f);
                if (h < 0f) h += 360f;
                // Float rounding can push s slightly past 1 when l is close to 0 or 1.
                if (s > 1f) s = 1f;
            }
        }

        public static int toColor(float h, float s, float l) {
            RGB rgb = toRGB(h, s, l);
            // Channels are rounded, not truncated, and Color.rgb sets alpha to 255.
            return Color.rgb(Math.round(rgb.r * 255f), Math.round(rgb.g * 255f), Math.round(rgb.b * 255f));
        }

        static RGB toRGB(float h, float s, float l) {
            float c = (1f - Math.abs(2f * l - 1f)) * s;
            // The hue is wrapped into 0..360, negatives included (-30 becomes 330), then expressed
            // in 60-degree sectors from 0 to 6.
            float hh = ((h % 360f) + 360f) % 360f / 60f;
            float x = c * (1f - Math.abs(hh % 2f - 1f));
            float r = 0, g = 0, b = 0;
            // The sector decides which channel gets the chroma c and which gets x; for example, h
            // 210 gives hh 3.5, so g gets x and b gets c.
            if (hh < 1) { r = c; g = x; }
            else if (hh < 2) { r = x; g = c; }
            else if (hh < 3) { g = c; b = x; }
            else if (hh < 4) { g = x; b = c; }
            else if (hh < 5) { r = x; b = c; }
            else { r = c; b = x; }
            // m lifts every channel so that max plus min comes to 2l.
            float m = l - c / 2f;
            return new RGB(r + m, g + m, b + m);
        }

        public int toColor() {
            return toColor(h, s, l);
        }

        public RGB toRGB() {
            return toRGB(h, s, l);
        }

        public void set(HSL o) {
            h = o.h;
            s = o.s;
            l = o.l;
        }

        /** Takes only the given part from o: the palette strip varies that part alone. */
        public void set(HSL o, PaletteSeekBar0.ColorPart part) {
            switch (part) {
                case HUE: h = o.h; break;
                case SATURATION: s = o.s; break;
                case LIGHTNESS: l = o.l; break;
            }
        }

        @Override
        public HSL clone() {
            // Builds a new object instead of calling super.clone(), so no
            // CloneNotSupportedException has to be handled.
            return new HSL(h, s, l);
        }

        /**
         * Compares floats exactly, so values that only round to the same colour are unequal. This
         * is a separate method and does not override equals.
         */
        public boolean equal(HSL o) {
            return o != null && h == o.h && s == o.s && l == o.l;
        }
    }
}
