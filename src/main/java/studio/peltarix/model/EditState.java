/*
 * Holds every setting of one filter-editor look and moves it between components through Android's
 * Parcel. The copy constructor gives an independent copy, with fresh layers and cloned matrices,
 * so edits to the copy leave the source alone. equals and hashCode cover the same fields and both
 * leave out name, so two looks that differ only in their name are equal and hash alike.
 * writeToParcel and CREATOR must write and read the fields in exactly the same order, so a field
 * added to one must be added to the other at the same place.
 */
package studio.peltarix.model;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import studio.midevan.gl.GlMatrices;

/**
 * One look of the filter editor: three colour spots, the overall strength, the hue scroll, the
 * picture's pan/zoom/rotate matrix and an optional texture. Its hash code follows its content, so
 * it serves as the key of the look's thumbnail.
 */
public class EditState implements Parcelable {

    /**
     * The default constructor creates this many layers; a state read from a parcel keeps whatever
     * count was written.
     */
    public static final int LAYER_COUNT = 3;

    public String name;
    public List<ColorLayer> layers = new ArrayList<>();
    /** How much of the look is laid over the picture, 0..1 (the intensity slider). */
    public float opacity = 1f;
    /** Softness of the spots' edges, 0..1. */
    public float softness = 0.5f;
    public float grain;
    public float scale = 1f;
    /** The hue strip's offset, -1..1. */
    public float scrollOffset;
    public float[] matrix = GlMatrices.identity();
    public String textureName;
    public float textureScale = 1f;
    public int flipX;
    public int flipY;
    public float[] textureMatrix = GlMatrices.identity();

    public EditState() {
        for (int i = 0; i < LAYER_COUNT; i++) {
            layers.add(new ColorLayer());
        }
    }

    /**
     * ColorLayer's copy constructor and clone() keep the layers and both matrices from being
     * shared with other, while name and textureName are shared as immutable strings.
     */
    public EditState(EditState other) {
        name = other.name;
        for (ColorLayer layer : other.layers) {
            layers.add(new ColorLayer(layer));
        }
        opacity = other.opacity;
        softness = other.softness;
        grain = other.grain;
        scale = other.scale;
        scrollOffset = other.scrollOffset;
        matrix = other.matrix.clone();
        textureName = other.textureName;
        textureScale = other.textureScale;
        flipX = other.flipX;
        flipY = other.flipY;
        textureMatrix = other.textureMatrix.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EditState)) {
            return false;
        }
        EditState s = (EditState) o;
        return layers.equals(s.layers) && opacity == s.opacity && softness == s.softness
                && grain == s.grain && scale == s.scale && scrollOffset == s.scrollOffset
                && Arrays.equals(matrix, s.matrix) && (textureName == null ? s.textureName == null : textureName.equals(s.textureName))
                && textureScale == s.textureScale && flipX == s.flipX && flipY == s.flipY
                && Arrays.equals(textureMatrix, s.textureMatrix);
    }

    /** The look's content, not its name, so two favourites of one look share a thumbnail. */
    @Override
    public int hashCode() {
        // Folds each field into h with the usual 31 multiplier, in the order equals compares them;
        // floats enter through their bit patterns.
        int h = layers.hashCode();
        h = 31 * h + Float.floatToIntBits(opacity);
        h = 31 * h + Float.floatToIntBits(softness);
        h = 31 * h + Float.floatToIntBits(grain);
        h = 31 * h + Float.floatToIntBits(scale);
        h = 31 * h + Float.floatToIntBits(scrollOffset);
        h = 31 * h + Arrays.hashCode(matrix);
        h = 31 * h + (textureName == null ? 0 : textureName.hashCode());
        h = 31 * h + Float.floatToIntBits(textureScale);
        // Both flips enter as one term: flipX 1 with flipY 1 adds 3, and flipX 1 with flipY 0 adds
        // 2.
        h = 31 * h + flipX * 2 + flipY;
        return 31 * h + Arrays.hashCode(textureMatrix);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        // The count goes first so CREATOR knows how many layer records follow.
        out.writeInt(layers.size());
        for (ColorLayer layer : layers) {
            out.writeFloat(layer.getPosition().x);
            out.writeFloat(layer.getPosition().y);
            out.writeInt(layer.getColor());
            // Each layer's intensities go as one array; CREATOR reads its first six entries back
            // into the six layer setters, so the array must hold at least six values.
            out.writeFloatArray(layer.getIntensities());
        }
        out.writeFloat(opacity);
        out.writeFloat(softness);
        out.writeFloat(grain);
        out.writeFloat(scale);
        out.writeFloat(scrollOffset);
        out.writeFloatArray(matrix);
        out.writeString(textureName);
        out.writeFloat(textureScale);
        out.writeInt(flipX);
        out.writeInt(flipY);
        out.writeFloatArray(textureMatrix);
    }

    public static final Creator<EditState> CREATOR = new Creator<EditState>() {
        @Override
        public EditState createFromParcel(Parcel in) {
            EditState state = new EditState();
            state.name = in.readString();
            // new EditState() already made LAYER_COUNT default layers; clearing them keeps the
            // parcelled layers from being appended after those three.
            state.layers.clear();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                ColorLayer layer = new ColorLayer();
                // Java evaluates the arguments left to right, so the first float becomes x and the
                // second y, in the order they were written.
                layer.setPosition(new PointF(in.readFloat(), in.readFloat()));
                layer.setColor(in.readInt());
                float[] v = in.createFloatArray();
                layer.setAdditive(v[0]);
                layer.setBrightness(v[1]);
                layer.setSaturation(v[2]);
                layer.setContrast(v[3]);
                layer.setMultiply(v[4]);
                layer.setDifference(v[5]);
                state.layers.add(layer);
            }
            state.opacity = in.readFloat();
            state.softness = in.readFloat();
            state.grain = in.readFloat();
            state.scale = in.readFloat();
            state.scrollOffset = in.readFloat();
            state.matrix = in.createFloatArray();
            state.textureName = in.readString();
            state.textureScale = in.readFloat();
            state.flipX = in.readInt();
            state.flipY = in.readInt();
            state.textureMatrix = in.createFloatArray();
            return state;
        }

        @Override
        public EditState[] newArray(int size) {
            return new EditState[size];
        }
    };
}
