/*
 * Gson fills name and disableTextureMovement; name chooses the asset file and is the key
 * MultiShaderRenderer stores the loaded texture under.
 */
package studio.peltarix.assets;

/**
 * A texture that can be laid over a look (read from raw/assets). Its image is the asset
 * textures/&lt;name&gt;.png; some textures must not be moved or scaled, only turned.
 */
public class Texture {
    private String name;
    private boolean disableTextureMovement;

    public String getName() {
        return name;
    }

    public boolean isDisableTextureMovement() {
        return disableTextureMovement;
    }
}
