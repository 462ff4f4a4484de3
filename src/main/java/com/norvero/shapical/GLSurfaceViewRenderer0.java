/*
 * Runs the editor's OpenGL drawing: a bitmap handed to loadTexture is uploaded as a texture on the
 * next onDrawFrame, and each later frame composes the edit into off-screen framebuffers before
 * drawing it to the screen. render() calls the stages in a fixed order (blur, overlay, then shapes
 * and stroke or crystals, each with the eraser mask), and each stage writes its result into
 * mainFBO. A stage re-renders its own buffer only when the frame's redraw mode is in its REDRAW_*
 * set; otherwise the buffer's contents from an earlier frame are composited again. The effect
 * objects, and noEffect above all, are shared and reconfigured field by field before every render
 * call, so each call depends on the fields set just before it. On SAVE the result goes to a bitmap
 * instead of the screen.
 */
package com.norvero.shapical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.support.v4.content.ContextCompat;

import com.midevan.bookeditor.Activity.MainActivity0;
import com.midevan.bookeditor.R;
import com.norvero.shapical.GraphicalHandler0.Mode;
import com.norvero.shapical.GraphicalHandler0.RedrawMode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLSurfaceViewRenderer0 implements GLSurfaceView.Renderer {
    /**
     * The eraser-mask buffers are this many times the image size; a 1000x800 image gets 2000x1600
     * mask buffers.
     */
    public static final float MASK_FACTOR = 2.0f;
    /**
     * Scales the shape buffer; read only when buffers are created in newImageSession and reinit,
     * so a change takes effect on the next image.
     */
    public static float CRYSTAL_FACTOR = 1.0f;
    /**
     * Blur directions for the two separable mask-blur passes, vertical first and horizontal
     * second.
     */
    public static final PointF DIR_Y = new PointF(0.0f, 1.0f), DIR_X = new PointF(1.0f, 0.0f);

    /**
     * A stage re-renders when the frame's redraw mode is in its set. REDRAW_MASK lacks SAVE and
     * RESTORE, so the eraser mask is not rebuilt by those modes.
     */
    public static final Set<RedrawMode> REDRAW_BLUR = new HashSet<>(
            Arrays.asList(RedrawMode.ALL, RedrawMode.BLUR, RedrawMode.SAVE, RedrawMode.RESTORE)
    );
    public static final Set<RedrawMode> REDRAW_MASK = new HashSet<>(
            Arrays.asList(RedrawMode.ALL, RedrawMode.UPDATE_ERASE_MASK)
    );
    public static final Set<RedrawMode> REDRAW_OVERLAY = new HashSet<>(
            Arrays.asList(RedrawMode.ALL, RedrawMode.BLUR, RedrawMode.OVERLAY, RedrawMode.SAVE, RedrawMode.RESTORE)
    );
    public static final Set<RedrawMode> REDRAW_SHAPE = new HashSet<>(
            Arrays.asList(RedrawMode.ALL, RedrawMode.SHAPE, RedrawMode.SAVE, RedrawMode.RESTORE)
    );
    public static final Set<RedrawMode> REDRAW_STROKE = new HashSet<>(
            Arrays.asList(RedrawMode.ALL, RedrawMode.SHAPE, RedrawMode.SHAPE_STROKE, RedrawMode.SAVE, RedrawMode.RESTORE)
    );

    /**
     * Points to the most recently constructed renderer.
     */
    public static volatile GLSurfaceViewRenderer0 instance;
    private GraphicalHandler0 handler;
    /**
     * mainFBO collects the composed image at image resolution. blurFBO holds blur output and is
     * also the target when saving. selectFBO is a fixed 720x720 buffer for the selection outline.
     */
    public FBORenderer0 mainFBO, blurFBO, selectFBO;
    private FBORenderer0 shapeFBO, shapeSFBO, overlayFBO, eraserFBO, tempFBO, tempFBO1;

    private int displayWidth, displayHeight;
    public int imgW, imgH;

    private Bitmap loadedImage;
    public boolean imageLoaded = false;

    /**
     * Screen placement of the image (translation t, uniform scale s); fillModelMatrix turns it
     * into modelM each frame.
     */
    public Position0 imgPos = new Position0();
    /**
     * imgProjM maps image pixels with bottom at imgH and top at 0, while imgProjMR uses bottom 0
     * and top imgH. The two differ by a vertical flip, and the code picks one or the other per
     * pass to keep the output the right way up.
     */
    public GLMatrix0 imgProjM = GLMatrix0.identity(), imgProjMR = GLMatrix0.identity();
    private GLMatrix0 maskImgProjM = GLMatrix0.identity();
    private PointF maskRes = new PointF();
    private GLMatrix0 modelM = GLMatrix0.identity();
    private OGLShape0 maskShape;
    public OGLShape0 imgShape;

    public NoEffect0 noEffect;
    public BlurEffect0 blurEffect;
    public OverlayEffect0 overlayEffect;
    public ShapeEffect0 shapeEffect;
    public ShapeStrokeEffect0 shapeStrokeEffect;
    public EraserEffect0 eraserEffect;
    public EraserContour0 eraserContour;

    /**
     * Fit-to-screen placement computed in newImageSession and restored by fitImage.
     */
    private float overviewScale;
    private PointF overviewTrans;

    public boolean one = false;

    /**
     * Average colour of the last bitmap passed to loadTexture.
     */
    public static ColorM.HSL avrColor = new ColorM.HSL(0.0f, 0.0f, 1.0f);
    /**
     * Filled from the workspace colour resource in onSurfaceCreated and used whenever the screen
     * is cleared.
     */
    private static ColorM.RGB clearColor = new ColorM.RGB(0.0f, 0.0f, 0.0f);

    /**
     * Set by loadTexture and consumed by the next onDrawFrame, which does the GL work.
     */
    private boolean needLoadImage = false;

    /**
     * While true, the eraser mask buffers are not rebuilt, so the mask from earlier frames is used
     * as it stands.
     */
    public boolean saving = false;

    public GLMatrix0 screenProjM = GLMatrix0.identity();

    /**
     * GL name of the source image texture; -1 means no image, and onDrawFrame then only clears the
     * screen.
     */
    public int texture = -1;

    /**
     * Read once per frame in onDrawFrame; every draw method of that frame tests this same value.
     */
    private RedrawMode redrawMode;

    /**
     * Makes no GL calls; the buffer objects only get sizes later through initFBO (selectFBO in
     * onSurfaceCreated, the others in newImageSession or reinit).
     */
    public GLSurfaceViewRenderer0(int w, int h, Context context, GraphicalHandler0 handler) {
        displayWidth = w; displayHeight = h;
        // Maps display pixels with the origin at the top-left: bottom is h and top is 0.
        screenProjM = GLMatrix0.orthoM(0.0f, w, h, 0.0f, 0.0f, 1.0f);
        this.handler = handler;

        mainFBO = new FBORenderer0();
        blurFBO = new FBORenderer0();
        shapeFBO = new FBORenderer0();
        shapeSFBO = new FBORenderer0();
        eraserFBO = new FBORenderer0();
        overlayFBO = new FBORenderer0();
        tempFBO = new FBORenderer0();
        tempFBO1 = new FBORenderer0();
        selectFBO = new FBORenderer0();
        instance = this;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        redrawMode = handler.redrawMode();
        // On SAVE or RESTORE, reinit swaps in the new bitmap but keeps the view placement. Any
        // other mode starts a fresh session and switches the UI to main mode. On any exception the
        // flag is cleared anyway, so the load is not retried every frame, and the user is sent
        // back to the start screen.
        if (needLoadImage) {
            try {
                if (redrawMode == RedrawMode.SAVE || redrawMode == RedrawMode.RESTORE) {
                    reinit();
                } else {
                    imgW = loadedImage.getWidth();
                    imgH = loadedImage.getHeight();
                    newImageSession(TextureUtils0.loadTexture(loadedImage, false));
                    handler.goToMainMode();
                }
                imageLoaded = true;
                needLoadImage = false;
            } catch (Exception e) {
                handler.showToastFromGL(handler.context().getString(R.string.unableToLoadImage));
                handler.backToStartScreen();
                needLoadImage = false;
                return;
            }
        }
        // With no image texture there is nothing to compose, so the frame is just the workspace
        // colour.
        if (texture == -1) {
            GLES20.glClearColor(clearColor.r, clearColor.g, clearColor.b, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            return;
        }
        // FREE mode calls reset, which deletes the texture, so later frames take the clear-only
        // branch above.
        if (redrawMode != RedrawMode.FREE) {
            render();
        } else {
            reset();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Uses the display size given to the constructor, not the width and height passed here.
        GLES20.glViewport(0, 0, displayWidth, displayHeight);
        screenProjM = GLMatrix0.orthoM(0.0f, displayWidth, displayHeight, 0.0f, 0.0f, 1.0f);
        modelM = GLMatrix0.identity();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Source colour is added unscaled, so colours are expected to be premultiplied by alpha.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        ShaderManager0.getInstance().loadShaders();
        // Effects are fetched by name only after initEffects. Each cast throws ClassCastException
        // if the handler returns a different type for that name.
        handler.initEffects();
        noEffect = (NoEffect0)handler.effect(EName0.NO_EFFECT);
        overlayEffect = (OverlayEffect0)handler.effect(EName0.OVERLAY_EFFECT);
        blurEffect = (BlurEffect0)handler.effect(EName0.BLUR_EFFECT);
        shapeEffect = (ShapeEffect0)handler.effect(EName0.SHAPE_EFFECT);
        shapeStrokeEffect = (ShapeStrokeEffect0)handler.effect(EName0.SHAPE_STROKE_EFFECT);
        eraserEffect = (EraserEffect0)handler.effect(EName0.ERASER_EFFECT);
        eraserContour = (EraserContour0)handler.effect(EName0.ERASER_CONTOUR);

        // Fixed size, independent of the image.
        selectFBO.initFBO(720, 720);

        // Converts the packed colour to 0..1 floats; 0xFF336699 gives r=0.2, g=0.4, b=0.6.
        int c = ContextCompat.getColor(handler.context(), R.color.workspaceColor1);
        clearColor.r = Color.red(c) / 255.0f;
        clearColor.g = Color.green(c) / 255.0f;
        clearColor.b = Color.blue(c) / 255.0f;
    }

    /**
     * Produces the texture and projection that drawOverlay will use, by setting
     * overlayEffect.texture and projM. When the mode is not in REDRAW_BLUR, both keep the values
     * from the last frame that ran this.
     */
    private void drawBlur() {
        if (REDRAW_BLUR.contains(redrawMode)) {
            blurEffect.updateForNewBlur();
            blurEffect.updateSnapshot();
            blurEffect.projM = imgProjM; blurEffect.projMR = imgProjMR;

            BlurEffect0.Snapshot s = blurEffect.snapshot;
            if (BlurEffect0.GAUSS_SET.contains(s.blurType)) {
                float origIntensity = s.intensity;
                // Scaled intensity picks the path. An exact pre-blur point reuses a stored
                // texture, a value below 1 takes one pass from the source, and anything else
                // starts from a pre-blurred texture and adds one or two passes.
                float intensity = s.intensity * BlurEffect0.PASSES;
                boolean directional = s.blurType != BlurEffect0.BlurType.GAUSSIAN;
                boolean diagonal = s.blurType == BlurEffect0.BlurType.NORTHWEST ||
                        s.blurType == BlurEffect0.BlurType.NORTHEAST;
                if (BlurEffect0.PRE_BLUR_POINTS.contains(intensity)) {
                    overlayEffect.texture = startTexture(intensity);
                    overlayEffect.projM = (diagonal) ? imgProjMR : imgProjM;
                } else if (intensity < 1.0f) {
                    blurEffect.projM = (diagonal && intensity > 1.0f) ? imgProjMR : imgProjM;
                    blurEffect.texture = texture;
                    // The pass radius is interpolated by the fractional part of the scaled
                    // intensity, with n=1, so it is a plain lerp between N and M.
                    blurEffect.snapshot.intensity = interpolate(BlurEffect0.N, BlurEffect0.M, BlurEffect0.X,
                            fractionalPart(origIntensity, BlurEffect0.PASSES), 1);
                    blurEffect.render(blurFBO, mainFBO);
                    overlayEffect.texture = blurFBO.fboTex;
                    overlayEffect.projM = imgProjM;
                } else {
                    blurEffect.projM = (diagonal) ? imgProjMR : imgProjM;
                    int startTexture = startTexture(intensity);
                    // For intensity 1.5, startPoint is 2 and the start texture is preGaussBlur[0];
                    // one pass then runs with an interpolated radius. For 2.5, startPoint is also
                    // 2: the first pass uses X*M and a second pass follows. Above 8, startPoint is
                    // 0 and the source texture is used.
                    int startPoint = startPoint(intensity);
                    blurEffect.texture = startTexture;
                    blurEffect.snapshot.intensity = (intensity < startPoint) ?
                            interpolate(BlurEffect0.N, BlurEffect0.M, BlurEffect0.X,
                                    fractionalPart(origIntensity, BlurEffect0.PASSES), startPoint) :
                            (float)Math.pow(BlurEffect0.X, startPoint - 1) * BlurEffect0.M;
                    blurEffect.render(blurFBO, mainFBO);
                    // The second pass uses n = startPoint + 1. For intensity above 8 this gives
                    // n=1, a lerp between N and M.
                    if (intensity > startPoint) {
                        blurEffect.projM = (diagonal) ? imgProjMR : imgProjM;
                        blurEffect.texture = blurFBO.fboTex;
                        blurEffect.snapshot.intensity = interpolate(BlurEffect0.N, BlurEffect0.M, BlurEffect0.X,
                                fractionalPart(origIntensity, BlurEffect0.PASSES), startPoint + 1);
                        // A directional pass writes into mainFBO and is then copied back to
                        // blurFBO through imgProjMR. The flip keeps the result in blurFBO oriented
                        // the same way as in the non-directional case.
                        if (directional) {
                            blurEffect.render(mainFBO, blurFBO);
                            noEffect.oglShape = imgShape;
                            noEffect.modelM = GLMatrix0.identity();
                            noEffect.projM = imgProjMR;
                            noEffect.texture = mainFBO.fboTex;
                            blurFBO.render(noEffect);
                            overlayEffect.texture = blurFBO.fboTex;
                        } else {
                            blurEffect.render(blurFBO, mainFBO);
                            overlayEffect.texture = blurFBO.fboTex;
                        }
                        overlayEffect.projM = (diagonal) ? imgProjMR : imgProjM;
                    } else {
                        overlayEffect.texture = blurFBO.fboTex;
                        overlayEffect.projM = imgProjMR;
                    }
                }
            } else {
                // Non-Gaussian types take a single pass from the source texture. A positive
                // intensity makes the overlay read through imgProjM, and zero or less through
                // imgProjMR.
                blurEffect.texture = texture;
                overlayEffect.projM = (blurEffect.snapshot.intensity > 0.0f) ? imgProjM : imgProjMR;
                overlayEffect.texture = blurFBO.fboTex;
                blurEffect.projM = imgProjM; blurEffect.projMR = imgProjMR;
                blurEffect.render(blurFBO, mainFBO);
            }
        }
    }

    /**
     * The blur passes can leave intermediate data in mainFBO, so this composite must come after
     * drawBlur. The overlay buffer is always drawn into mainFBO, even when it was not re-rendered
     * this frame.
     */
    private void drawOverlay() {
        if (REDRAW_OVERLAY.contains(redrawMode)) {
            overlayEffect.updateSnapshot();
            overlayFBO.render(overlayEffect);
        }
        noEffect.oglShape = imgShape;
        noEffect.texture = overlayFBO.fboTex;
        noEffect.projM = imgProjMR;
        noEffect.modelM = GLMatrix0.identity();
        mainFBO.render(noEffect);
    }

    // Linear interpolation between a and b * x^(n - 1) by t.
    private float interpolate(float a, float b, float x, float t, int n) {
        return (((float)Math.pow(x, n - 1) * b) - a) * t + a;
    }

    private void drawShapes() {
        // The shape snapshot is refreshed every frame, even when shapeFBO is not re-rendered.
        shapeEffect.updateSnapshot();
        if (REDRAW_SHAPE.contains(redrawMode)) {
            shapeFBO.render(shapeEffect);
        }
        noEffect.oglShape = imgShape;
        noEffect.texture = shapeFBO.fboTex;
        noEffect.projM = imgProjMR;
        noEffect.modelM = GLMatrix0.identity();
        mainFBO.render(noEffect);
    }

    private void drawShapeStroke() {
        // Skipped while saving, so the saved image uses the mask as it is. The mask is drawn at
        // mask resolution, then blurred in two passes (DIR_Y into tempFBO, DIR_X into tempFBO1);
        // tempFBO1 holds the finished mask.
        if ((REDRAW_MASK.contains(redrawMode) || eraserEffect.clear) && !saving) {
            eraserEffect.maskUpdating = true;
            eraserEffect.projM = maskImgProjM;
            eraserFBO.render(eraserEffect);
            noEffect.oglShape = maskShape;
            noEffect.modelM.setIdentity();
            noEffect.projM = maskImgProjM;
            noEffect.texture = eraserFBO.fboTex;
            noEffect.blur = true;
            noEffect.res = maskRes;
            noEffect.dir = DIR_Y;
            // Each pass clears to opaque black first, so nothing from earlier frames stays in the
            // target.
            tempFBO.render(new FBORenderer0.RenderRoutine() {
                @Override
                public void render() {
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                    noEffect.render();
                }
            });
            noEffect.dir = DIR_X;
            noEffect.texture = tempFBO.fboTex;
            tempFBO1.render(new FBORenderer0.RenderRoutine() {
                @Override
                public void render() {
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                    noEffect.render();
                }
            });
            noEffect.blur = false;
        }
        // The stroke buffer is sized only in the OVERLAY app, which is the only caller of this
        // method.
        if (REDRAW_STROKE.contains(redrawMode)) {
            shapeSFBO.render(new FBORenderer0.RenderRoutine() {
                @Override
                public void render() {
                    shapeEffect.renderStroke();
                }
            });
        }
        // The eraser effect is switched from mask-building to compositing: it mixes the stroke
        // texture with the blurred mask into mainFBO at image resolution.
        eraserEffect.maskUpdating = false;
        eraserEffect.projM = imgProjMR;
        eraserEffect.strokeTex = shapeSFBO.fboTex;
        eraserEffect.maskTex = tempFBO1.fboTex;
        eraserEffect.modelM.setIdentity();
        mainFBO.render(eraserEffect);
        // The selection outline is drawn only with more than one shape and an active selection,
        // and never when saving or erasing shapes.
        if (shapeEffect.shapes.size() > 1 && shapeEffect.snapshot.so != null &&
                redrawMode != RedrawMode.SAVE && handler.mode() != Mode.SHAPE_ERASING) {
            final Position0.Point3f t = shapeEffect.snapshot.pos.t;
            final float s = shapeEffect.snapshot.pos.s;
            selectFBO.render(new FBORenderer0.RenderRoutine() {
                @Override
                public void render() {
                    // Clears to fully transparent, so only the outline shows when selectFBO is
                    // laid over mainFBO.
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                    shapeStrokeEffect.pos = shapeEffect.snapshot.pos;
                    shapeStrokeEffect.texture = shapeEffect.hullTex;
                    shapeStrokeEffect.render();
                }
            });
            noEffect.oglShape = shapeEffect.snapshot.oglShape;
            noEffect.texture = selectFBO.fboTex;
            noEffect.projM = imgProjMR;
            // Shifts by half of s on both axes; for t=(300,200) and s=100 the translation is
            // (250,150).
            noEffect.modelM = GLMatrix0.translateM(t.x - s / 2, t.y - s / 2, 0.0f);
            mainFBO.render(noEffect);
        }
    }

    /**
     * Builds the same mask as drawShapeStroke, but the crystal shapes themselves are the texture
     * cut by it, taken from shapeFBO.
     */
    private void drawCrystals() {
        if ((REDRAW_MASK.contains(redrawMode) || eraserEffect.clear) && !saving) {
            eraserEffect.maskUpdating = true;
            eraserEffect.projM = maskImgProjM;
            eraserFBO.render(eraserEffect);
            noEffect.oglShape = maskShape;
            noEffect.modelM.setIdentity();
            noEffect.projM = maskImgProjM;
            noEffect.texture = eraserFBO.fboTex;
            noEffect.blur = true;
            noEffect.res = maskRes;
            noEffect.dir = DIR_Y;
            tempFBO.render(new FBORenderer0.RenderRoutine() {
                @Override
                public void render() {
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                    noEffect.render();
                }
            });
            noEffect.dir = DIR_X;
            noEffect.texture = tempFBO.fboTex;
            tempFBO1.render(new FBORenderer0.RenderRoutine() {
                @Override
                public void render() {
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                    noEffect.render();
                }
            });
            noEffect.blur = false;
        }
        shapeEffect.updateSnapshot();
        if (REDRAW_SHAPE.contains(redrawMode)) {
            // Under OpenGL ES 3 the shapes are drawn through the multisampled path, matching the
            // multisampling flag set on shapeFBO when the buffers were created.
            if (Utils0.OPENGL_ES_3) {
                shapeFBO.renderMS(new FBORenderer0.RenderRoutine() {
                    @Override
                    public void render() {
                        shapeEffect.render();
                    }
                });
            } else {
                shapeFBO.render(shapeEffect);
            }
        }
        eraserEffect.maskUpdating = false;
        eraserEffect.projM = imgProjMR;
        eraserEffect.strokeTex = shapeFBO.fboTex;
        eraserEffect.maskTex = tempFBO1.fboTex;
        eraserEffect.modelM.setIdentity();
        mainFBO.render(eraserEffect);
        if (shapeEffect.shapes.size() > 1 && shapeEffect.snapshot.so != null &&
                redrawMode != RedrawMode.SAVE && handler.mode() != Mode.SHAPE_ERASING) {
            final Position0.Point3f t = shapeEffect.snapshot.pos.t;
            final float s = shapeEffect.snapshot.pos.s;
            selectFBO.render(new FBORenderer0.RenderRoutine() {
                @Override
                public void render() {
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                    shapeStrokeEffect.pos = shapeEffect.snapshot.pos;
                    shapeStrokeEffect.texture = shapeEffect.hullTex;
                    shapeStrokeEffect.render();
                }
            });
            noEffect.oglShape = shapeEffect.snapshot.oglShape;
            noEffect.texture = selectFBO.fboTex;
            noEffect.projM = imgProjMR;
            noEffect.modelM = GLMatrix0.translateM(t.x - s / 2, t.y - s / 2, 0.0f);
            mainFBO.render(noEffect);
        }
    }

    // Nearest pre-blurred pass at or above the given radius; 0 if there is none.
    private int startPoint(float radius) {
        // The ranges give 2, 4, 6 and 8, so the result can lie below the radius: 2.5 gives 2.
        if (radius >= 1 && radius < 3) {
            return 2;
        } else if (radius >= 3 && radius < 5) {
            return 4;
        } else if (radius >= 5 && radius < 7) {
            return 6;
        } else if (radius >= 7 && radius <= 8) {
            return 8;
        }
        return 0;
    }

    // Pre-blurred texture matching startPoint; the source texture if there is none.
    private int startTexture(float radius) {
        if (radius >= 1 && radius < 3) {
            // The indices 0 to 3 follow the same ranges as startPoint, so the two methods always
            // agree.
            return blurEffect.preGaussBlur.get(0).intValue();
        } else if (radius >= 3 && radius < 5) {
            return blurEffect.preGaussBlur.get(1).intValue();
        } else if (radius >= 5 && radius < 7) {
            return blurEffect.preGaussBlur.get(2).intValue();
        } else if (radius >= 7 && radius <= 8) {
            return blurEffect.preGaussBlur.get(3).intValue();
        }
        return texture;
    }

    /**
     * Returns the fractional part of f*n; f=0.375, n=4 gives 1.5, so 0.5. The cast truncates
     * toward zero, so negative input gives a negative result.
     */
    private float fractionalPart(float f, int n) {
        f *= n;
        return f - (int)f;
    }

    /**
     * Rebuilt every on-screen frame from imgPos, so pan and zoom changes made by the methods below
     * show up on the next render.
     */
    private void fillModelMatrix() {
        modelM.setIdentity();
        modelM.translate(imgPos.t.x, imgPos.t.y, 0.0f);
        modelM.scale(imgPos.s, imgPos.s, 1.0f);
    }

    /**
     * Takes ownership of texture t and deletes any previous texture. It resets the view to fit,
     * then sizes every image-dependent buffer for imgW x imgH, which must already be set.
     */
    private void newImageSession(int t) {
        if (texture != -1) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        }
        texture = t;
        // Fits the whole image centred on screen. A 1080x1920 display and a 2000x1000 image give
        // scale min(0.54, 1.92) = 0.54 and translation (540 - 540, 960 - 270) = (0, 690).
        overviewScale = Math.min((float)displayWidth / imgW, (float)displayHeight / imgH);
        overviewTrans = new PointF(
                displayWidth / 2.0f - imgW / 2.0f * overviewScale,
                displayHeight / 2.0f - imgH / 2.0f * overviewScale
        );
        imgPos.t.set(overviewTrans.x, overviewTrans.y, 0.0f);
        imgPos.s = overviewScale;
        imgShape = new OGLShape0(
                Utils0.arrayFromRectF(new RectF(0.0f, 0.0f, imgW, imgH)),
                Utils0.inds, Utils0.texCoords, noEffect.shader
        );
        imgProjM = GLMatrix0.orthoM(0.0f, imgW, imgH, 0.0f, 0.0f, 1.0f);
        imgProjMR = GLMatrix0.orthoM(0.0f, imgW, 0.0f, imgH, 0.0f, 1.0f);

        mainFBO.initFBO(imgW, imgH);
        blurFBO.initFBO(imgW, imgH);
        overlayFBO.initFBO(imgW, imgH);
        shapeFBO.multisampling = (Utils0.APP_NAME == AppName.CRYSTAL && Utils0.OPENGL_ES_3);
        shapeFBO.initFBO((int)(imgW * CRYSTAL_FACTOR), (int)(imgH * CRYSTAL_FACTOR));
        // The stroke buffer exists only for the OVERLAY app, the only one that draws strokes.
        if (Utils0.APP_NAME == AppName.OVERLAY) shapeSFBO.initFBO(imgW, imgH);

        // The mask is rendered at twice the image resolution; its projection has bottom 0 and top
        // maskImgH, like imgProjMR.
        float maskImgW = imgW * MASK_FACTOR, maskImgH = imgH * MASK_FACTOR;

        maskImgProjM = GLMatrix0.orthoM(0.0f, maskImgW, 0.0f, maskImgH, 0.0f, 1.0f);
        maskRes.set(maskImgW, maskImgH);
        maskShape = new OGLShape0(Utils0.arrayFromRectF(new RectF(0.0f, 0.0f, maskImgW, maskImgH)),
                Utils0.inds, Utils0.texCoords, noEffect.shader);

        eraserFBO.initFBO((int) maskImgW, (int) maskImgH);
        tempFBO.initFBO((int) maskImgW, (int) maskImgH);
        tempFBO1.initFBO((int) maskImgW, (int) maskImgH);
        eraserEffect.updateOGLShape(imgW, imgH);
        handler.configureEffects();
        one = false;
    }

    /**
     * Only records the bitmap and raises the flag; the texture is created later in onDrawFrame, on
     * the GL thread. The average colour is computed here, at once.
     */
    public void loadTexture(Bitmap bitmap) {
        needLoadImage = true;
        loadedImage = bitmap;
        avrColor = Utils0.avrColor(loadedImage);
    }

    /**
     * IMG_TRANS skips every effect stage, since only pan or zoom changed, and just redraws the
     * cached mainFBO with the new model matrix.
     */
    void render() {
        if (redrawMode == RedrawMode.SAVE) {
            handler.showToastFromGL(MainActivity0.instance.getString(R.string.saving) + "...");
        }
        if (redrawMode == RedrawMode.UPDATE_ERASE_MASK) {
            eraserEffect.eraseLine = handler.getCurEraseLines();
        }
        if (redrawMode != RedrawMode.IMG_TRANS) {
            drawBlur();
            drawOverlay();
            if (Utils0.APP_NAME == AppName.OVERLAY) {
                drawShapes();
                drawShapeStroke();
            } else {
                drawCrystals();
            }
        }
        // A save frame draws nothing to the screen. mainFBO is copied into blurFBO through
        // imgProjM, read back as a bitmap, handed to the handler, and then the handler restores
        // the state from before the save.
        if (redrawMode != RedrawMode.SAVE) {
            fillModelMatrix();
            GLES20.glViewport(0, 0, displayWidth, displayHeight);
            GLES20.glClearColor(clearColor.r, clearColor.g, clearColor.b, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            noEffect.oglShape = imgShape;
            noEffect.modelM = modelM;
            noEffect.projM = screenProjM;
            noEffect.texture = mainFBO.fboTex;
            noEffect.render();
            // The eraser contour is drawn on top in screen space, after the image.
            if (handler.mode() == Mode.SHAPE_ERASING) {
                eraserContour.touch = handler.lastTouch();
                eraserContour.render();
            }
        } else {
            noEffect.oglShape = imgShape;
            noEffect.texture = mainFBO.fboTex;
            noEffect.projM = imgProjM;
            noEffect.modelM = GLMatrix0.identity();
            blurFBO.render(noEffect);
            handler.saveToProcessedImageToFile(blurFBO.saveTextureToBitmap());
            handler.restoreAfterSave();
        }
    }

    /**
     * Swaps in a bitmap of another size while keeping the view placement, the overview and the
     * mask buffers as they are. Image-sized buffers are recreated, and the shapes are rescaled to
     * the new size.
     */
    private void reinit() {
        if (texture != -1) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        }
        // Ratios must be taken before imgW and imgH are overwritten. Going from 1000x800 to
        // 2000x1500 gives 2 and 1.875, and the larger, 2, is used.
        float scaleX = (float)loadedImage.getWidth() / imgW;
        float scaleY = (float)loadedImage.getHeight() / imgH;
        float scale = (scaleX > scaleY) ? scaleX : scaleY;

        imgW = loadedImage.getWidth(); imgH = loadedImage.getHeight();
        texture = TextureUtils0.loadTexture(loadedImage, false);
        imgShape = new OGLShape0(
                Utils0.arrayFromRectF(new RectF(0.0f, 0.0f, imgW, imgH)),
                Utils0.inds, Utils0.texCoords, noEffect.shader
        );
        imgProjM = GLMatrix0.orthoM(0.0f, imgW, imgH, 0.0f, 0.0f, 1.0f);
        imgProjMR = GLMatrix0.orthoM(0.0f, imgW, 0.0f, imgH, 0.0f, 1.0f);

        mainFBO.initFBO(imgW, imgH);
        blurFBO.initFBO(imgW, imgH);
        overlayFBO.initFBO(imgW, imgH);
        shapeFBO.multisampling = (Utils0.APP_NAME == AppName.CRYSTAL && Utils0.OPENGL_ES_3);
        shapeFBO.initFBO((int)(imgW * CRYSTAL_FACTOR), (int)(imgH * CRYSTAL_FACTOR));
        if (Utils0.APP_NAME == AppName.OVERLAY) shapeSFBO.initFBO(imgW, imgH);
        shapeEffect.setScaleWithoutRedraw(scale);
        eraserEffect.updateOGLShape(imgW, imgH);
        handler.configureEffects();
        blurEffect.blurTypeChanged = true;
    }

    /**
     * overviewTrans is only assigned in newImageSession, so calling this earlier throws
     * NullPointerException.
     */
    public void fitImage() {
        imgPos.s = overviewScale;
        imgPos.t.set(overviewTrans.x, overviewTrans.y, 0.0f);
    }

    public void translateImg(float dx, float dy) {
        imgPos.t.x += dx;
        imgPos.t.y += dy;
    }

    /**
     * Multiplies the translation only; t=(100,50) with deltaS=2 becomes (200,100).
     */
    public void scaleImgTranslation(float deltaS) {
        imgPos.t.x *= deltaS;
        imgPos.t.y *= deltaS;
    }

    public void scaleImg(float deltaS) {
        imgPos.s *= deltaS;
    }

    /**
     * The overlay test is written as a negation, so it also counts a NaN opacity as a change.
     */
    public boolean isChanged() {
        return !shapeEffect.shapes.isEmpty() || blurEffect.blurType != BlurEffect0.BlurType.NONE ||
                !(overlayEffect.opacity <= 0.0f);
    }

    /**
     * Clears every buffer except selectFBO, and deletes the image texture so that frames go back
     * to clearing only. needLoadImage is left as it is.
     */
    public void reset() {
        handler.resetEffects();
        mainFBO.clear();
        blurFBO.clear();
        overlayFBO.clear();
        shapeFBO.clear();
        shapeSFBO.clear();
        eraserFBO.clear();
        tempFBO.clear(); tempFBO1.clear();
        if (texture != -1) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            texture = -1;
        }
        loadedImage = null;
        imageLoaded = false;
    }

}
