/*
 * Turns a look into one draw per frame. Setters on any thread swap in a copied EditState and the
 * movement flag under this object's lock. onCreateProgram compiles the program and uploads the
 * pending overlay textures. drawImage snapshots the shared state, fills every uniform and draws a
 * full-screen quad that samples the picture on unit 0 and the overlay on unit 1. onReleaseProgram
 * deletes the textures and the program; only onCreateProgram reads pendingTextures, so they must
 * be set before it runs.
 */
package studio.midevan.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.norvero.shapical.ShaderUtils;
import com.norvero.shapical.TextureUtils;

import studio.peltarix.assets.Texture;
import studio.peltarix.model.ColorLayer;
import studio.peltarix.model.EditState;

/**
 * Draws a look (EditState) over the picture in one GLSL program: three soft colour spots, each
 * blended six ways (additive, brightness, saturation, contrast, multiply, difference), the hue
 * strip's offset turning the spots' colours, an optional texture overlay (asset
 * textures/&lt;name&gt;.png), grain, and the look's opacity over the plain picture. The picture
 * itself is panned, zoomed and turned by the look's matrix.
 */
public class MultiShaderRenderer extends ImageRenderer {

    private static final String TAG = MultiShaderRenderer.class.getSimpleName();

    /**
     * Passes on three coordinate sets. vSpotCoord is the raw quad coordinate, so spots are placed
     * on the view, not on the moved picture. vImageCoord is that coordinate moved by uMatrix.
     * vOverlayCoord starts from the raw coordinate (uMoveTexture 0) or the moved one (1), then
     * goes through uTextureMatrix.
     */
    private static final String VERTEX_SHADER =
            "attribute vec2 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "uniform mat4 uMatrix;\n"
            + "uniform mat4 uTextureMatrix;\n"
            + "uniform float uMoveTexture;\n"
            + "varying vec2 vImageCoord;\n"
            + "varying vec2 vSpotCoord;\n"
            + "varying vec2 vOverlayCoord;\n"
            + "void main() {\n"
            + "    gl_Position = vec4(aPosition, 0.0, 1.0);\n"
            + "    vSpotCoord = aTexCoord;\n"
            + "    vec2 moved = (uMatrix * vec4(aTexCoord, 0.0, 1.0)).xy;\n"
            + "    vImageCoord = moved;\n"
            + "    vec2 overlayBase = mix(aTexCoord, moved, uMoveTexture);\n"
            + "    vOverlayCoord = (uTextureMatrix * vec4(overlayBase, 0.0, 1.0)).xy;\n"
            + "}\n";

    /**
     * For each spot, w falls from 1 at its centre to 0 at distance 0.2 + uSoftness, after x
     * differences are scaled by uAspect; with softness 0.1 and aspect 2 a spot reaches 0.3 along y
     * but 0.15 along x. The six modes apply in this fixed order, each weighted by its intensity
     * times w, so a spot whose intensities are all 0 changes nothing. turnHue rotates a colour
     * about the grey axis k, and uHueOffset 1 turns it by about π. Grain is a per-pixel value in
     * -0.5..0.5 times uGrain.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform sampler2D uImage;\n"
            + "uniform sampler2D uTexture;\n"
            + "uniform float uHasTexture;\n"
            + "uniform vec2 uFlip;\n"
            + "uniform vec2 uSpots[3];\n"
            + "uniform vec3 uColors[3];\n"
            + "uniform float uIntensities[18];\n"
            + "uniform float uSoftness;\n"
            + "uniform float uOpacity;\n"
            + "uniform float uGrain;\n"
            + "uniform float uHueOffset;\n"
            + "uniform float uAspect;\n"
            + "varying vec2 vImageCoord;\n"
            + "varying vec2 vSpotCoord;\n"
            + "varying vec2 vOverlayCoord;\n"
            + "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
            + "vec3 turnHue(vec3 c, float angle) {\n"
            + "    vec3 k = vec3(0.57735);\n"
            + "    float cosA = cos(angle);\n"
            + "    return c * cosA + cross(k, c) * sin(angle) + k * dot(k, c) * (1.0 - cosA);\n"
            + "}\n"
            + "void main() {\n"
            + "    vec3 base = texture2D(uImage, clamp(vImageCoord, 0.0, 1.0)).rgb;\n"
            + "    vec3 result = base;\n"
            + "    for (int i = 0; i < 3; i++) {\n"
            + "        vec2 d = (vSpotCoord - uSpots[i]) * vec2(uAspect, 1.0);\n"
            + "        float w = 1.0 - smoothstep(0.0, 0.2 + uSoftness, length(d));\n"
            + "        vec3 c = clamp(turnHue(uColors[i], uHueOffset * 3.14159), 0.0, 1.0);\n"
            + "        result += c * uIntensities[i * 6] * w;\n"
            + "        result += (luma(c) - 0.5) * uIntensities[i * 6 + 1] * w;\n"
            + "        result = mix(vec3(luma(result)), result, 1.0 + uIntensities[i * 6 + 2] * w);\n"
            + "        result = (result - 0.5) * (1.0 + uIntensities[i * 6 + 3] * w) + 0.5;\n"
            + "        result = mix(result, result * c, uIntensities[i * 6 + 4] * w);\n"
            + "        result = mix(result, abs(result - c), uIntensities[i * 6 + 5] * w);\n"
            + "    }\n"
            + "    if (uHasTexture > 0.5) {\n"
            + "        vec2 tc = mix(vOverlayCoord, 1.0 - vOverlayCoord, uFlip);\n"
            + "        vec4 t = texture2D(uTexture, fract(tc));\n"
            + "        result = mix(result, result * t.rgb, t.a);\n"
            + "    }\n"
            + "    float noise = fract(sin(dot(vSpotCoord, vec2(12.9898, 78.233))) * 43758.5453) - 0.5;\n"
            + "    result += noise * uGrain;\n"
            + "    gl_FragColor = vec4(mix(base, clamp(result, 0.0, 1.0), uOpacity), 1.0);\n"
            + "}\n";

    /** x, y of the quad's corners and the texture coordinate each takes (rows of the picture go down). */
    private static final float[] QUAD = {
            -1f, -1f, 0f, 1f,
            1f, -1f, 1f, 1f,
            -1f, 1f, 0f, 0f,
            1f, 1f, 1f, 0f};

    /**
     * A direct, native-order buffer, so glVertexAttribPointer can read it as client memory; after
     * construction only drawImage moves its position.
     */
    private final FloatBuffer quad;
    /**
     * Replaced whole by setPendingTextures and read by onCreateProgram without the lock.
     */
    private List<Texture> pendingTextures = new ArrayList<>();
    /**
     * Both are guarded by this object's lock. textureNames maps a texture's name to its GL texture
     * name, and loadedTextures lists the same textures in load order.
     */
    private final List<Texture> loadedTextures = new ArrayList<>();
    private final Map<String, Integer> textureNames = new HashMap<>();
    /**
     * Swapped whole under the lock; each frame uses whichever copy was current when the frame
     * began.
     */
    private EditState state = new EditState();
    private boolean textureMovementEnabled = true;
    /**
     * GL program name, reset to 0 by onReleaseProgram so a second release deletes nothing.
     */
    private int program;

    public MultiShaderRenderer(Context context) {
        super(context);
        // Four bytes per float, so the 16 floats need 64 bytes; position(0) after put rewinds
        // reads to the first corner.
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
    }

    /** Textures to load when the GL context is made; those that load are offered by getLoadedTextures. */
    public void setPendingTextures(List<Texture> textures) {
        // Copied, so later changes to the caller's list don't alter what onCreateProgram loads.
        pendingTextures = new ArrayList<>(textures);
    }

    public synchronized List<Texture> getLoadedTextures() {
        // A copy, so callers can iterate while the GL thread loads or releases textures.
        return new ArrayList<>(loadedTextures);
    }

    /** The look to draw from the next frame on (a copy is kept). */
    public synchronized void setSettings(EditState settings) {
        state = new EditState(settings);
    }

    /** While off, the texture stays where it is when the picture is panned, zoomed or turned. */
    public synchronized void setTextureMovementEnabled(boolean enabled) {
        textureMovementEnabled = enabled;
    }

    @Override
    protected void onCreateProgram() {
        program = ShaderUtils.createProgram(
                ShaderUtils.createShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER, "filter vertex"),
                ShaderUtils.createShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER, "filter fragment"));
        // Cleared under the lock, so nothing from an earlier load is offered while the textures
        // below load one at a time.
        synchronized (this) {
            loadedTextures.clear();
            textureNames.clear();
        }
        for (Texture texture : pendingTextures) {
            try {
                InputStream in = context.getAssets().open("textures/" + texture.getName() + ".png");
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                // An asset that opens but does not decode is skipped without a log and is never
                // offered.
                if (bitmap == null) {
                    continue;
                }
                // Uploaded with linear filtering and repeat wrapping; the bitmap is recycled at
                // once, since only the returned name is kept.
                int name = TextureUtils.loadTexture(bitmap, GLES20.GL_LINEAR, GLES20.GL_REPEAT);
                bitmap.recycle();
                // Decoding and upload run outside the lock; each success is published under it,
                // keyed by name, for drawImage to find.
                synchronized (this) {
                    textureNames.put(texture.getName(), name);
                    loadedTextures.add(texture);
                }
            } catch (IOException e) {
                // A missing asset is logged and skipped; the remaining textures still load.
                Log.w(TAG, "Texture missing: " + texture.getName(), e);
            }
        }
    }

    @Override
    protected void drawImage(int imageTexture, float aspect) {
        // The shared fields are copied under the lock and the draw uses only these locals, so
        // setters can run mid-draw. overlay is null when the look has no texture or its texture
        // didn't load.
        EditState look;
        boolean moveTexture;
        Integer overlay;
        synchronized (this) {
            look = state;
            moveTexture = textureMovementEnabled;
            overlay = look.textureName == null ? null : textureNames.get(look.textureName);
        }
        GLES20.glUseProgram(program);

        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        // Stride 16 bytes is one QUAD row of four floats; setting the position starts each
        // attribute at float 0 (x, y) or float 2 (u, v).
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoord);

        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMatrix"), 1, false, look.matrix, 0);
        float[] textureMatrix = new float[16];
        // The scale by 1/textureScale comes first and look.textureMatrix is applied after it. With
        // textureScale 2, coordinates 0..1 shrink to 0..0.5, so half the texture spans the quad
        // and it looks twice as large. clone() keeps multiplyMM's output array apart from its
        // input, as it requires.
        Matrix.setIdentityM(textureMatrix, 0);
        Matrix.scaleM(textureMatrix, 0, 1f / look.textureScale, 1f / look.textureScale, 1f);
        Matrix.multiplyMM(textureMatrix, 0, look.textureMatrix, 0, textureMatrix.clone(), 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTextureMatrix"), 1, false, textureMatrix, 0);
        // 1 makes the overlay pan, zoom and turn with the picture through uMatrix; 0 keeps it on
        // the raw quad coordinates.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uMoveTexture"), moveTexture ? 1f : 0f);

        // Slots for exactly three spots. A spot with no layer stays all zero, and zero intensities
        // leave the picture unchanged; layers after the third are ignored.
        float[] spots = new float[6];
        float[] colors = new float[9];
        float[] intensities = new float[18];
        for (int i = 0; i < 3 && i < look.layers.size(); i++) {
            ColorLayer layer = look.layers.get(i);
            spots[i * 2] = layer.getPosition().x;
            spots[i * 2 + 1] = layer.getPosition().y;
            // Channels are scaled to 0..1 and alpha is dropped: 0xFFFF8000 gives (1, 0.502, 0).
            colors[i * 3] = Color.red(layer.getColor()) / 255f;
            colors[i * 3 + 1] = Color.green(layer.getColor()) / 255f;
            colors[i * 3 + 2] = Color.blue(layer.getColor()) / 255f;
            // Layer i's six values fill slots i*6..i*6+5, which the shader reads as additive
            // through difference.
            System.arraycopy(layer.getIntensities(), 0, intensities, i * 6, 6);
        }
        GLES20.glUniform2fv(GLES20.glGetUniformLocation(program, "uSpots"), 3, spots, 0);
        GLES20.glUniform3fv(GLES20.glGetUniformLocation(program, "uColors"), 3, colors, 0);
        GLES20.glUniform1fv(GLES20.glGetUniformLocation(program, "uIntensities"), 18, intensities, 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uSoftness"), look.softness);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uOpacity"), look.opacity);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uGrain"), look.grain);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uHueOffset"), look.scrollOffset);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uAspect"), aspect);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uFlip"), look.flipX, look.flipY);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uHasTexture"), overlay != null ? 1f : 0f);

        // The picture goes on unit 0 and the overlay on unit 1, matching the sampler values set
        // here. With no overlay, unit 1 is bound to 0 and the shader never samples it.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, imageTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uImage"), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlay != null ? overlay : 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 1);

        // Four vertices as a strip make two triangles that cover the whole viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disabled again, so later draws with other programs don't read this quad's arrays.
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    @Override
    protected void onReleaseProgram() {
        synchronized (this) {
            // Deletes each GL texture, then clears both lists, so getLoadedTextures offers nothing
            // that has no texture behind it.
            for (int name : textureNames.values()) {
                GLES20.glDeleteTextures(1, new int[]{name}, 0);
            }
            textureNames.clear();
            loadedTextures.clear();
        }
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
