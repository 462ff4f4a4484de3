/*
 * Holds the editable colour state of one crystal. set copies another crystal's values into the
 * existing HSL objects instead of replacing them.
 */
package com.norvero.shapical;

/**
 * The colours of one crystal: its first and second colour, the scheme tying them, and its
 * opacity (0..1/maxOpacity of its crystal, so the most opaque facet reaches 1).
 */
public class CrystalColor {
    /**
     * The defaults are blue hues 30 degrees apart, which matches ANALOGOUS.
     */
    public ColorM.HSL fstColor = new ColorM.HSL(200f, 0.7f, 0.5f);
    public ColorM.HSL sndColor = new ColorM.HSL(230f, 0.7f, 0.5f);
    public ColorScheme curScheme = ColorScheme.ANALOGOUS;
    public float opacity = 1f;

    public void set(CrystalColor o) {
        fstColor.set(o.fstColor);
        sndColor.set(o.sndColor);
        curScheme = o.curScheme;
        opacity = o.opacity;
    }
}
