/*
 * Holds the overlay colour (HSL) and opacity that the UI edits, and each setter asks for an
 * OVERLAY redraw. The GL thread calls updateSnapshot to copy both, turning the colour into RGB.
 * render draws only from that copy, so an edit made during a frame waits for the next snapshot.
 * store and restore keep one saved colour and opacity.
 */
package com.norvero.shapical;

import android.opengl.GLES20;

/**
 * A colour laid over the (blurred) image with an opacity. Setters ask for an OVERLAY redraw; the
 * GL thread draws from the snapshot taken by updateSnapshot.
 */
public class OverlayEffect0 extends Effect0 {
    public ColorM.HSL color = new ColorM.HSL(0f, 0f, 0f);
    public float opacity = 0f;

    private final ColorM.HSL stored = new ColorM.HSL(0f, 0f, 0f);
    private float storedOpacity;
    private ColorM.RGB snapColor = new ColorM.RGB(0f, 0f, 0f);
    private float snapOpacity;

    public OverlayEffect0() {
        shader = ShaderManager0.getInstance().shader(ShaderManager0.OVERLAY);
    }

    /**
     * Does nothing while no handler exists.
     */
    private void redraw() {
        if (GraphicalHandler0.instance != null)
            GraphicalHandler0.instance.redraw(GraphicalHandler0.RedrawMode.OVERLAY);
    }

    public void setColor(ColorM.HSL hsl) {
        color.set(hsl);
        redraw();
    }

    /** Takes only the given part from hsl: the palette strip varies that part alone. */
    public void setColor(ColorM.HSL hsl, PaletteSeekBar0.ColorPart part) {
        color.set(hsl, part);
        redraw();
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
        redraw();
    }

    public void store() {
        stored.set(color);
        storedOpacity = opacity;
    }

    /**
     * Puts back what store saved; unlike the setters, it asks for no redraw.
     */
    public void restore() {
        color.set(stored);
        opacity = storedOpacity;
    }

    public void updateSnapshot() {
        snapColor = color.toRGB();
        snapOpacity = opacity;
    }

    @Override
    public void reset() {
        color = new ColorM.HSL(0f, 0f, 0f);
        opacity = 0f;
    }

    @Override
    public void render() {
        if (oglShape == null) return;
        begin(shader);
        // Alpha is fixed at 1; how strongly the colour tints is passed separately as progress.
        GLES20.glUniform4f(shader.param("overlayColor"), snapColor.r, snapColor.g, snapColor.b, 1f);
        GLES20.glUniform1f(shader.param("progress"), snapOpacity);
        oglShape.draw(shader);
    }
}
