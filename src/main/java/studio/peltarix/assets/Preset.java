/*
 * A plain Gson target: its fields take the JSON keys colors, layers and textureChance, and the
 * getters return them as read.
 */
package studio.peltarix.assets;

import java.util.List;

/**
 * A family of looks (read from raw/assets): the colours its spots take, the intensity sets they
 * draw from, and the chance (out of 100) that a texture is laid over; 0 means "not set".
 */
public class Preset {
    private List<String> colors;
    private List<IntensityLayer> layers;
    private int textureChance;

    /**
     * Returns the list itself, or null when the key was missing.
     */
    public List<String> getColorArray() {
        return colors;
    }

    public List<IntensityLayer> getLayers() {
        return layers;
    }

    public int getTextureChance() {
        return textureChance;
    }
}
