/*
 * Gson fills the six fields from JSON keys of the same names; the getters only read them.
 */
package studio.peltarix.assets;

/** One set of the six blend intensities that a preset offers a colour spot (read from raw/assets). */
public class IntensityLayer {
    /**
     * A key absent from the JSON leaves its value at 0. The six values come in the same order as
     * ColorLayer.getIntensities.
     */
    private float additive;
    private float brightness;
    private float saturation;
    private float contrast;
    private float multiply;
    private float difference;

    public float getAdditiveIntensity() {
        return additive;
    }

    public float getBrightnessIntensity() {
        return brightness;
    }

    public float getSaturationIntensity() {
        return saturation;
    }

    public float getContrastIntensity() {
        return contrast;
    }

    public float getMultiplyIntensity() {
        return multiply;
    }

    public float getDifferenceIntensity() {
        return difference;
    }
}
