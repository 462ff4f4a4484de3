/*
 * A mutable value object. The copy constructor and reset set every field, and getIntensities packs
 * the six blend values in shader order. equals and hashCode go by position, colour and those six
 * values.
 */
package studio.peltarix.model;

import android.graphics.PointF;

import java.util.Arrays;

/**
 * One colour spot of a look: where it sits on the picture (0..1 of its width and height), its
 * colour, and how strongly each of the six blend modes applies it.
 */
public class ColorLayer {

    /**
     * Final, so the point handed out by getPosition stays this layer's own; setPosition copies
     * into it instead of replacing it.
     */
    private final PointF position = new PointF(0.5f, 0.5f);
    private int color = 0xFFFFFFFF;
    private float additive;
    private float brightness;
    private float saturation;
    private float contrast;
    private float multiply;
    private float difference;

    public ColorLayer() {
    }

    public ColorLayer(ColorLayer other) {
        // Copies the coordinates into this layer's own point, so two layers never share a PointF.
        position.set(other.position);
        color = other.color;
        additive = other.additive;
        brightness = other.brightness;
        saturation = other.saturation;
        contrast = other.contrast;
        multiply = other.multiply;
        difference = other.difference;
    }

    /** Back to a white spot in the middle that changes nothing. */
    public void reset() {
        position.set(0.5f, 0.5f);
        color = 0xFFFFFFFF;
        additive = brightness = saturation = contrast = multiply = difference = 0f;
    }

    /** The live position: changing the returned point moves the spot. */
    public PointF getPosition() {
        return position;
    }

    public void setPosition(PointF point) {
        // Copies x and y; later changes to the caller's point don't reach this layer.
        position.set(point);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setAdditive(float value) {
        additive = value;
    }

    public void setBrightness(float value) {
        brightness = value;
    }

    public void setSaturation(float value) {
        saturation = value;
    }

    public void setContrast(float value) {
        contrast = value;
    }

    public void setMultiply(float value) {
        multiply = value;
    }

    public void setDifference(float value) {
        difference = value;
    }

    /** The six blend intensities in the order additive, brightness, saturation, contrast, multiply, difference. */
    public float[] getIntensities() {
        // A new array on every call, so writing into it changes nothing here.
        return new float[]{additive, brightness, saturation, contrast, multiply, difference};
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ColorLayer)) {
            return false;
        }
        ColorLayer other = (ColorLayer) o;
        // PointF.equals(x, y) compares the coordinates exactly; Arrays.equals compares floats by
        // bit pattern, so 0.0 and -0.0 differ there.
        return position.equals(other.position.x, other.position.y) && color == other.color
                && Arrays.equals(getIntensities(), other.getIntensities());
    }

    @Override
    public int hashCode() {
        // Mixes the position bits, the colour and the intensities' array hash, the same parts
        // equals compares.
        return 31 * (31 * Float.floatToIntBits(position.x) + Float.floatToIntBits(position.y)) * 31
                + color * 17 + Arrays.hashCode(getIntensities());
    }
}
