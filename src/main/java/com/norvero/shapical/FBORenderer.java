package com.norvero.shapical;

import android.graphics.Bitmap;
import android.opengl.GLES20;

/**
 * One framebuffer object with a colour texture, used by the renderer's layers. initFBO (re)creates
 * it at a size, renderToTexture draws an effect into it, saveTextureToBitmap reads it back. Runs on
 * the GL thread.
 */
public class FBORenderer {
    private int mFrameBuffer = 0;
    private int mTexture = 0;
    private int mWidth, mHeight;

    /** Makes the framebuffer and its w x h texture, dropping the previous ones; gives the texture. */
    public int initFBO(int w, int h) {
        clear();
        mWidth = w;
        mHeight = h;

        mTexture = TextureUtils.emptyTexture(w, h);
        mFrameBuffer = TextureUtils.framebufferFor(mTexture);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return mTexture;
    }

    /** Deletes the framebuffer and its texture. */
    public void clear() {
        if (mTexture != 0) GLES20.glDeleteTextures(1, new int[]{mTexture}, 0);
        if (mFrameBuffer != 0) GLES20.glDeleteFramebuffers(1, new int[]{mFrameBuffer}, 0);
        mTexture = 0;
        mFrameBuffer = 0;
    }

    /** Draws the effect (program and inputs already set) into this framebuffer's texture. */
    public void renderToTexture(Effect effect) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        GLES20.glViewport(0, 0, mWidth, mHeight);
        effect.render();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** Clears this framebuffer, draws the effect into it and reads its pixels back. */
    public Bitmap saveTextureToBitmap(Effect effect, GLSurfaceViewRenderer renderer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        GLES20.glViewport(0, 0, mWidth, mHeight);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        effect.render();
        Bitmap bitmap = GLSurfaceViewRenderer.savePixels(0, 0, mWidth, mHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return bitmap;
    }
}
