/*
 * Wraps TextureUtils.loadTexture with linear filtering always, choosing only the wrap mode; unlike
 * the boolean TextureUtils overload, a texture name of 0 is returned without an exception.
 */
package com.norvero.shapical;

import android.graphics.Bitmap;
import android.opengl.GLES20;

/**
 * Uploads bitmaps as GL textures.
 */
public class TextureUtils0 {
    /**
     * Returns the texture name. With repeat the texture wraps, otherwise it is clamped to its
     * edge; the bitmap stays the caller's.
     */
    public static int loadTexture(Bitmap bitmap, boolean repeat) {
        return TextureUtils.loadTexture(bitmap, GLES20.GL_LINEAR,
                repeat ? GLES20.GL_REPEAT : GLES20.GL_CLAMP_TO_EDGE);
    }
}
