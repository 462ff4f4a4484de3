/*
 * Gson fills the four private fields from the JSON keys of the same names in one raw resource; the
 * getters hand out those lists directly.
 */
package studio.peltarix.assets;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

/**
 * The filter editor's look library, a JSON raw resource: presets, the colours a preset without
 * its own falls back to, the textures, and the names given to favourites.
 */
public class AssetLibrary {
    /**
     * A key missing from the JSON leaves its field null.
     */
    private List<Preset> presets;
    private List<String> colors;
    private List<Texture> textures;
    private List<String> names;

    public static AssetLibrary readAssetsFromResource(Context context, int rawId) {
        InputStream in = context.getResources().openRawResource(rawId);
        try {
            // Read as UTF-8; Gson's own parse errors are unchecked and pass straight through.
            Reader reader = new InputStreamReader(in, "UTF-8");
            return new Gson().fromJson(reader, AssetLibrary.class);
        } catch (IOException e) {
            // A checked IOException becomes IllegalStateException, so callers need no try.
            throw new IllegalStateException("Unreadable asset library", e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public List<Preset> getPresets() {
        return presets;
    }

    public List<String> getColors() {
        return colors;
    }

    public List<Texture> getTextures() {
        return textures;
    }

    public List<String> getNames() {
        return names;
    }
}
