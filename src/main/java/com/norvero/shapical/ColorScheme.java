/*
 * Derives a crystal's second colour from its first in HSL according to the chosen scheme, keeping
 * saturation and moving the hue or the lightness. A scheme is stored as its ordinal, and toString
 * gives its readable label.
 */
package com.norvero.shapical;

/**
 * How a crystal's second colour follows its first one. CUSTOM leaves both free; ACHROMATIC keeps
 * both grey.
 */
public enum ColorScheme {
    ANALOGOUS("Analogous"), COMPLEMENTARY("Complementary"), TRIADIC("Triadic"),
    MONOCHROME("Monochrome"), ACHROMATIC("Achromatic"), CUSTOM("Custom");

    private final String text;

    ColorScheme(String text) {
        this.text = text;
    }

    /**
     * The int is the ordinal, the inverse of toInt. Reordering the constants changes what stored
     * ints mean, and an out-of-range int throws ArrayIndexOutOfBoundsException.
     */
    public static ColorScheme fromInt(int i) {
        return values()[i];
    }

    public int toInt() {
        return ordinal();
    }

    @Override
    public String toString() {
        return text;
    }

    /** Makes the colours fit the scheme: the second follows the first, except in CUSTOM. */
    public void apply(ColorM.HSL fst, ColorM.HSL snd) {
        switch (this) {
            case ANALOGOUS:
                // Hue shifts wrap with % 360; for example, ANALOGOUS on h 350 gives 20.
                snd.set(new ColorM.HSL((fst.h + 30f) % 360f, fst.s, fst.l));
                break;
            case COMPLEMENTARY:
                snd.set(new ColorM.HSL((fst.h + 180f) % 360f, fst.s, fst.l));
                break;
            case TRIADIC:
                snd.set(new ColorM.HSL((fst.h + 120f) % 360f, fst.s, fst.l));
                break;
            case MONOCHROME:
                // Lightness moves 0.3 away from the middle, so it stays within 0..1; for example,
                // l 0.8 becomes 0.5 and l 0.2 becomes 0.5.
                snd.set(new ColorM.HSL(fst.h, fst.s, fst.l > 0.5f ? fst.l - 0.3f : fst.l + 0.3f));
                break;
            case ACHROMATIC:
                // ACHROMATIC changes fst as well, turning it grey, and snd takes the mirrored
                // lightness; for example, l 0.3 gives 0.7.
                fst.s = 0f;
                fst.h = 0f;
                snd.set(new ColorM.HSL(0f, 0f, 1f - fst.l));
                break;
            case CUSTOM:
                break;
        }
    }
}
