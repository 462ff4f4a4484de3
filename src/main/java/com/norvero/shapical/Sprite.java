/*
 * Keeps a screen rectangle as base, translation and scale, and derives realSize from them; the
 * constructor, translate and set all recompute it.
 */
package com.norvero.shapical;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * A rectangle placed on the screen: its own (original) rectangle, a translation and a uniform
 * scale. realSize is where it lies on the screen: translation + scale * base. Every caller gives
 * angle 0 and nothing reads it back, so it is not kept.
 */
public class Sprite {
    public RectF base;
    public RectF realSize;
    public PointF translation;
    public float scale;
    public float minScale;

    public Sprite(RectF base, PointF translation, float scale, float angle) {
        // Base and translation are copied, so later changes to the caller's objects don't move the
        // sprite.
        this.base = new RectF(base);
        this.translation = new PointF(translation.x, translation.y);
        this.scale = scale;
        // minScale starts equal to the initial scale; nothing here lowers or enforces it.
        this.minScale = scale;
        realSize = new RectF();
        computeRealSize();
    }

    /**
     * The corners of the base rectangle as x, y, z triples in the order top-left, bottom-left,
     * bottom-right, top-right, matching the texture coordinates (0,0), (0,1), (1,1), (1,0).
     */
    public float[] getOriginal() {
        return Utils0.arrayFromRectF(base);
    }

    public void computeRealSize() {
        // Example: base (0, 0, 100, 50), translation (10, 20) and scale 2 give realSize (10, 20,
        // 210, 120). The fields are public, so a direct change to them needs a call here.
        realSize.set(translation.x + base.left * scale, translation.y + base.top * scale,
                translation.x + base.right * scale, translation.y + base.bottom * scale);
    }

    public void translate(float dx, float dy) {
        translation.offset(dx, dy);
        computeRealSize();
    }

    public void set(Sprite sprite) {
        // Values are copied into this sprite's own objects, not shared with the other sprite.
        base.set(sprite.base);
        translation.set(sprite.translation);
        scale = sprite.scale;
        minScale = sprite.minScale;
        computeRealSize();
    }
}
