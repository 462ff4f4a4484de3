package com.norvero.shapical;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLES30;

/**
 * An offscreen framebuffer with a colour texture (fboTex). With multisampling (ES 3) renderMS
 * draws into a 4x multisampled renderbuffer and resolves it into the texture.
 */
public class FBORenderer0 {
    public interface RenderRoutine {
        void render();
    }

    public int fboTex = 0;
    public boolean multisampling = false;
    private int fbo = 0, msFbo = 0, msColor = 0;
    private int width, height;

    public int initFBO(int w, int h) {
        clear();
        width = w;
        height = h;
        fboTex = TextureUtils.emptyTexture(w, h);
        fbo = TextureUtils.framebufferFor(fboTex);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (multisampling) {
            int[] ids = new int[1];
            GLES20.glGenFramebuffers(1, ids, 0);
            msFbo = ids[0];
            GLES20.glGenRenderbuffers(1, ids, 0);
            msColor = ids[0];
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, msColor);
            GLES30.glRenderbufferStorageMultisample(GLES20.GL_RENDERBUFFER, 4, GLES30.GL_RGBA8, w, h);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, msFbo);
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_RENDERBUFFER, msColor);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return fbo;
    }

    /** Frees the framebuffers and the texture. */
    public void clear() {
        if (fbo != 0) GLES20.glDeleteFramebuffers(1, new int[]{fbo}, 0);
        if (fboTex != 0) GLES20.glDeleteTextures(1, new int[]{fboTex}, 0);
        if (msFbo != 0) GLES20.glDeleteFramebuffers(1, new int[]{msFbo}, 0);
        if (msColor != 0) GLES20.glDeleteRenderbuffers(1, new int[]{msColor}, 0);
        fbo = fboTex = msFbo = msColor = 0;
    }

    private void bind(int f) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, f);
        GLES20.glViewport(0, 0, width, height);
    }

    /** Draws the effect over what the buffer holds. */
    public void render(Effect0 effect) {
        bind(fbo);
        effect.render();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void render(RenderRoutine routine) {
        bind(fbo);
        routine.render();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void renderMS(RenderRoutine routine) {
        if (!multisampling) {
            render(routine);
            return;
        }
        bind(msFbo);
        routine.render();
        GLES30.glBindFramebuffer(GLES30.GL_READ_FRAMEBUFFER, msFbo);
        GLES30.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, fbo);
        GLES30.glBlitFramebuffer(0, 0, width, height, 0, 0, width, height,
                GLES20.GL_COLOR_BUFFER_BIT, GLES20.GL_NEAREST);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** Reads the buffer back as a bitmap, top row first, as the overlay editor's save does. */
    public Bitmap saveTextureToBitmap() {
        bind(fbo);
        Bitmap bmp = GLSurfaceViewRenderer.savePixels(0, 0, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return bmp;
    }
}
