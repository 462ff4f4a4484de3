/*
 * Creates GL textures and framebuffers: bitmaps are uploaded with a chosen filter and wrap, empty
 * RGBA textures are allocated for drawing into, and a framebuffer is attached to such a texture.
 * Each texture method leaves GL_TEXTURE_2D unbound on return, while framebufferFor leaves its
 * framebuffer bound for the caller's drawing.
 */
package com.norvero.shapical;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Uploads bitmaps as GL textures. Runs on the GL thread.
 */
public class TextureUtils {

    /**
     * Makes a new 2D texture from bitmap, clamped at the edges. smooth picks linear filtering
     * (for textures drawn scaled, such as the stroke outline), else nearest. The bitmap is kept.
     */
    public static int loadTexture(Bitmap bitmap, boolean smooth) {
        int texture = loadTexture(bitmap, smooth ? GLES20.GL_LINEAR : GLES20.GL_NEAREST,
                GLES20.GL_CLAMP_TO_EDGE);
        // Name 0 is never a texture, so it is treated as failure rather than handed back.
        if (texture == 0) throw new RuntimeException("Cannot create a texture");
        return texture;
    }

    /** Makes a new 2D texture from bitmap with the given filter and wrap modes. The bitmap is kept. */
    public static int loadTexture(Bitmap bitmap, int filter, int wrap) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrap);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrap);
        // The level-0 image takes its size and format from the bitmap.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // Unbinding keeps later texture parameter calls from changing this texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textures[0];
    }

    /** An empty RGBA texture of the given size, for a framebuffer to draw into. */
    public static int emptyTexture(int w, int h) {
        int[] t = new int[1];
        GLES20.glGenTextures(1, t, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, t[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // A null data pointer allocates w x h storage with undefined contents; drawing through a
        // framebuffer fills it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return t[0];
    }

    /** A new framebuffer that draws into texture; it is left bound. */
    public static int framebufferFor(int texture) {
        int[] f = new int[1];
        GLES20.glGenFramebuffers(1, f, 0);
        // The framebuffer must be bound first, because the attach call acts on the bound
        // framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, f[0]);
        // The texture becomes colour attachment 0 at mip level 0; completeness is not checked
        // here.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture, 0);
        return f[0];
    }
}
