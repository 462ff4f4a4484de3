/*
 * Renders an image-editing workspace with OpenGL ES 2.0. A loaded bitmap becomes a texture drawn
 * as a sprite, and blur, overlay, shape, stroke and eraser passes are composited into offscreen
 * framebuffer textures before the result goes to the screen or is read back as a bitmap for
 * saving. onSurfaceCreated builds the base program and fetches effects from the handler,
 * onSurfaceChanged sets a pixel projection, and onDrawFrame uploads any pending bitmap and then
 * calls render. mModelMatrix and mImgFBOProjM are shared scratch state that each pass resets
 * before drawing.
 */
package com.norvero.shapical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.support.v4.content.ContextCompat;

import com.midevan.bookeditor.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Implements GLSurfaceView.Renderer, so its three callbacks run on the GL thread with a current
 * context; loadTexture and initEraser only set fields that onDrawFrame reads later.
 */
public class GLSurfaceViewRenderer implements GLSurfaceView.Renderer {

    /**
     * Static, so constructing another renderer replaces the handler for every instance; it
     * supplies redraw mode, touches, effects and erase lines, and receives the saved bitmap.
     */
    private static GraphicalHandler mHandler;

    private Context mContext;
    //преобразования
    private final float[] mProjectionM = new float[16];
    /**
     * Projection for drawing into image-sized framebuffers. render sets it to 0..mImgW by
     * 0..mImgH, but the eraser contour and save branches overwrite it with other bounds, so it is
     * rebuilt at the top of each render.
     */
    private final float[] mImgFBOProjM = new float[16];
    /**
     * Reused by every pass: identity or a shape offset for framebuffer draws, and the sprite's
     * translate and scale for the screen draw.
     */
    private final float[] mModelMatrix = new float[16];

    //основной буфер спрайта
    private FloatBuffer mVertices;

    //буфер фигуры масштаба 1
    private FloatBuffer mShapeVertices;
    /**
     * Orthographic 0..size on both axes, where size is the shape scale rounded up, matching the
     * square shape, stroke and eraser framebuffers.
     */
    private final float[] mShapeFBOProjM = new float[16];

    //буфер текстурных координат
    private FloatBuffer mTexCoords;
    /**
     * UV corners in the same order as the sprite's four vertices; the index table below turns them
     * into two triangles.
     */
    private final float[] textureVertices = new float[]{
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.0f};

    //буфер индексов
    private ByteBuffer mIndices;
    /**
     * Triangles (1,0,3) and (1,3,2) cover the quad. They are drawn as GL_UNSIGNED_BYTE, so every
     * index must stay below 256.
     */
    private final byte[] indices = new byte[]{
            1, 0, 3,
            1, 3, 2};

    //атрибуты
    private int mAPos;
    private int mATexCoord;

    //юниформы
    private int mUTex;
    private int mUMat;
    private int mUModelMat;

    //хэндл программы
    private int mProgramID;

    //шейдер-эффекты
    private OverlayEffect mOverlay;
    private ShapeEffect mShape;
    private ShapeStrokeEffect mShapeStroke;
    private EraseShapeEffect mErase;
    private BlurEffect mBlur;
    private NoEffect mNoEffect;
    private EraserContour mEraser;

    //загруженная текстура
    private int mTexture = -1;
    /**
     * Set by loadTexture and cleared in onDrawFrame whether the upload succeeds or throws, so a
     * failing bitmap is tried only once.
     */
    private boolean mNeedLoadImage;
    private Bitmap mLoadedImage;
    private int mDisplayWidth;
    private int mDisplayHeight;
    //параметры спрайта
    private Sprite mImage;
    /**
     * Fit-to-screen scale and offset from createSprite; fitImage puts the sprite back to them.
     */
    private float mOverviewScale;
    private PointF mOverviewTrans;

    private int mImgW;
    private int mImgH;

    /**
     * Read once per render so that drawBlur and drawShape agree on which passes to redo this
     * frame.
     */
    private GraphicalHandler.RedrawMode mRedrawMode;
    //размер и позиция фигуры
    private float mCurShapeScale;
    /**
     * Centre of the shape in image coordinates; drawShapeToMain subtracts half the scale from it
     * to get the square's corner.
     */
    private PointF mCurShapeTrans;
    //хэндлы FBO-текстур
    private int mMainFBOTex; //основная
    private int mBStateFBOTex; //после блюра
    private int mShapeFBOTex; //фигура
    private int mShapeSFBOTex; //со штрихом
    private int mEraserFBOTex; //текстура для контура ластика
    private int mUndoEraserFBOTex; //для отмены ластика

    //FBO
    private FBORenderer mMainFBO;
    private FBORenderer mBlurStateFBO;
    private FBORenderer mShapeFBO;
    private FBORenderer mShapeSFBO;
    private FBORenderer mEraserFBO;
    private FBORenderer mUndoEraserFBO;

    /**
     * Workspace background RGB in 0..1, filled in onSurfaceCreated and used for every screen
     * clear.
     */
    private float clearColor[] = new float[3];

    public boolean mOne = false;
    /**
     * Set by initEraser and consumed in drawShapeStroke: while true in SHAPE_ERASING mode, the
     * eraser source and undo textures are rebuilt, and then it goes back to false.
     */
    public boolean mInitEraser = false;

    /**
     * Stores the sizes, context and handler and creates the FBORenderer wrappers; it makes no
     * GLES20 calls itself, because the context exists only from onSurfaceCreated.
     */
    public GLSurfaceViewRenderer(int displayWidth, int displayHeight, Context context, GraphicalHandler mainHandler) {
        mDisplayWidth = displayWidth;
        mDisplayHeight = displayHeight;
        mContext = context;
        mHandler = mainHandler;
        mMainFBO = new FBORenderer();
        mBlurStateFBO = new FBORenderer();
        mShapeFBO = new FBORenderer();
        mShapeSFBO = new FBORenderer();
        mEraserFBO = new FBORenderer();
        mUndoEraserFBO = new FBORenderer();
    }

    public Sprite imageSprite() {
        return mImage;
    }

    /**
     * Reads a w×h RGBA block from the framebuffer origin with glReadPixels and converts it to an
     * ARGB_8888 Bitmap, fixing channel order and row order.
     */
    public static Bitmap savePixels(int x, int y, int w, int h) {
        int b[] = new int[(y + h) * w];
        int bt[] = new int[w * h];
        IntBuffer ib = IntBuffer.wrap(b);
        ib.position(0);
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);

        for (int i = 0; i < h; i++)
        {//remember, that OpenGL bitmap is incompatible with Android bitmap
            //and so, some correction need.
            for (int j = 0; j < w; j++)
            {
                // Read as an int on a little-endian device, the RGBA bytes put red in the low
                // byte. Swapping bits 0-7 with bits 16-23 gives Android's ARGB layout, so
                // 0xFF332211 (R=0x11, G=0x22, B=0x33) becomes 0xFF112233.
                int pix = b[i * w + j];
                int pb = (pix >> 16) & 0xff;
                int pr = (pix << 16) & 0x00ff0000;
                int pix1 = (pix & 0xff00ff00) | pr | pb;
                // GL row 0 is the bottom row and Bitmap row 0 is the top row, so rows are
                // mirrored: with h=3, source row 0 lands in row 2.
                bt[(h - i - 1) * w + j] = pix1;
            }
        }
        return Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * True if a shape exists, a blur type is chosen or overlay opacity is non-zero; effects must
     * be set, so this needs onSurfaceCreated to have run.
     */
    public boolean isChanged() {
        return (mShape.shapeExist() || mBlur.blurType() != BlurEffect.BlurType.NONE || mOverlay.opacity() != 0.0f);
    }

    /**
     * Restores the sprite to the fit scale and centred offset worked out in createSprite.
     */
    public void fitImage() {
        mImage.scale = mOverviewScale;
        mImage.translation.set(mOverviewTrans);
    }

    /**
     * Releases all six framebuffers and the image texture and drops the pending bitmap. Because
     * mTexture goes back to -1, onDrawFrame clears to the background until another image is
     * loaded.
     */
    private void clear(){
        mMainFBO.clear();
        mBlurStateFBO.clear();
        mShapeFBO.clear();
        mShapeSFBO.clear();
        mEraserFBO.clear();
        mUndoEraserFBO.clear();
        if (mTexture != -1)  {
            GLES20.glDeleteTextures(1, new int[]{mTexture}, 0);
            mTexture = -1;
        }
        mLoadedImage = null;
    }

    /**
     * Takes tex as the image texture and deletes any earlier one. It centres the image at fit
     * scale, builds its vertex buffer, and allocates the image-sized main and blur framebuffers
     * plus a fixed 2000×2000 shape framebuffer.
     */
    private void createSprite(int tex){
        if (mTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{mTexture}, 0);
        }
        mTexture = tex;
        float min;
        if (mImgW < mImgH) {
            min = (mImgW < mDisplayWidth) ?  mDisplayWidth / (float) mImgW : mImgW / (float) mDisplayWidth;
            min = mDisplayWidth / (float) mImgW;
        } else {
            min = (mImgH < mDisplayHeight) ?  mDisplayHeight / (float) mImgH : mImgH / (float) mDisplayHeight;
            min = mDisplayHeight / (float) mImgH;
        }
        // The smaller ratio is used so that the whole image fits: a 1000×500 image on a 500×800
        // display gets min(0.5, 1.6) = 0.5.
        mOverviewScale = Math.min(mDisplayWidth / (float) mImgW, mDisplayHeight / (float) mImgH);
        // Offset that centres the scaled image; with the numbers above it is (250-250, 400-125) =
        // (0, 275).
        mOverviewTrans = new PointF(mDisplayWidth / (float)2 - mImgW / (float)2 * mOverviewScale, mDisplayHeight / (float)2 - mImgH / (float)2 * mOverviewScale);
        mImage = new Sprite(new RectF(0,0, mImgW, mImgH), mOverviewTrans, mOverviewScale, 0f);
        // minScale is the display-to-image ratio along the image's shorter side, or the height
        // when the sides are equal; for 1000×500 on 500×800 that is 800/500 = 1.6.
        mImage.minScale = min;
        float[] v = mImage.getOriginal();
        mVertices = ByteBuffer
                .allocateDirect(v.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVertices.put(v);
        mVertices.position(0);
        //создание основной fbo текстуры и текстуры для размытого состояния
        mMainFBOTex = mMainFBO.initFBO(mImgW, mImgH);
        mBStateFBOTex = mBlurStateFBO.initFBO(mImgW, mImgH);
        // drawShape reallocates this framebuffer at the shape's own size before it draws into it.
        mShapeFBOTex = mShapeFBO.initFBO(2000, 2000);
        mOne = false;
    }

    public void initEraser(){
        mInitEraser = true;
    }

    //рендер размытия, наложения, фигуры и ластика
    private void render(float[] mtx){
        // In FREE mode everything on the GPU side is released and nothing is drawn this frame.
        mRedrawMode = mHandler.redrawMode();
        if (mRedrawMode == GraphicalHandler.RedrawMode.FREE) {
            clear();
        } else {
            //вершины основного спрайта
            float[] vertices = mImage.getOriginal();
            // A non-null touch makes the eraser contour get drawn on screen after the image.
            PointF touch = mHandler.lastTouch();
            //обновление снимков параметров эффектов
            mShape.updateSnapshot();
            mShapeStroke.updateSnapshot();
            mBlur.updateSnapshot();
            mVertices = ByteBuffer
                    .allocateDirect(vertices.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            mVertices.put(vertices);
            mVertices.position(0);
            // In SAVE mode the shape position and size are multiplied by the handler's factor: a
            // factor of 2 turns a shape at (100,50) with scale 80 into (200,100) with scale 160.
            float scaleMul = (mRedrawMode == GraphicalHandler.RedrawMode.SAVE) ? mHandler.scaleToOriginal() : 1.0f;
            ShapeStrokeEffect.Snapshot strSnap = mShapeStroke.snapshot();
            ShapeEffect.Snapshot shSnap = mShape.snapshot();
            if (mRedrawMode == GraphicalHandler.RedrawMode.SAVE) {
                shSnap.shapeX *= scaleMul;
                shSnap.shapeY *= scaleMul;
                shSnap.shapeScale *= scaleMul;
                strSnap.shapeX *= scaleMul;
                strSnap.shapeY *= scaleMul;
                strSnap.shapeScale *= scaleMul;
            }

            if (mShape.shape() != null) {

                mCurShapeScale = shSnap.shapeScale;
                mCurShapeTrans = new PointF(shSnap.shapeX, shSnap.shapeY);
                //рисовалка под размер фигуры
                int size = (int)Math.ceil(mCurShapeScale);
                Sprite s = new Sprite(new RectF(0,0,size,size), new PointF(0.0f,0.0f), 1.0f, 0.0f);
                vertices = s.getOriginal();
                //буфер вершин и проекционка для фигуры 1x
                mShapeVertices = ByteBuffer
                        .allocateDirect(vertices.length * 4)
                        .order(ByteOrder.nativeOrder()).asFloatBuffer();
                mShapeVertices.put(vertices);
                mShapeVertices.position(0);
                Matrix.orthoM(mShapeFBOProjM, 0, 0, size, 0, size, -100000, 100000);
            }
            //расчёт исходных размеров
            mImage.computeRealSize();
            //проекционка для рисовалки и моделвьюматрикс под спрайт
            Matrix.orthoM(mImgFBOProjM, 0, 0, mImgW, 0, mImgH, -1, 1);
            Matrix.setIdentityM(mModelMatrix, 0);
            //Размытие
            if (mRedrawMode != GraphicalHandler.RedrawMode.SAVE) {
                // Order matters: blur fills the blur-state texture, overlay reads that (or the raw
                // image) into the main texture, and the shape is drawn on top of main.
                drawBlur();
                //Наложение
                drawOverlay();
                //фигура + штрих
                if (mShape.shapeExist() && mShapeStroke.shapeExist()) {
                    drawShape();
                }
                //отрисовка основной матрицы с эффектами
                //создание моделвьюматрикс для спрайта
                fillModelMatrix();

                //final rendering
                GLES20.glViewport(0, 0, mDisplayWidth, mDisplayHeight);
                // The clear colour goes back to transparent black right after this clear, so any
                // later glClear this frame does not fill with the workspace colour.
                GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                //Включение шейдера
                GLES20.glUseProgram(mProgramID);
                //Включение массива координат
                GLES20.glEnableVertexAttribArray(mAPos);
                //Описание массива координат
                GLES20.glVertexAttribPointer(mAPos, 3, GLES20.GL_FLOAT, false, 0, mVertices);
                //включение массива текстурных координат
                GLES20.glEnableVertexAttribArray(mATexCoord);
                //передача данных текстурных координат, включение текстуры, описание данных текстуры и передача текстуры
                GLES20.glVertexAttribPointer(mATexCoord, 2, GLES20.GL_FLOAT, false, 0, mTexCoords);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                //Включение нужной текстуры
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMainFBOTex);
                // The sampler reads texture unit 0, which was made active and bound to the main
                // framebuffer texture just above.
                GLES20.glUniform1i(mUTex, 0);
                //передача данных об экрании
                GLES20.glUniformMatrix4fv(mUMat,1, false, mtx,0);
                //передача данных о моделвьюматрикс
                GLES20.glUniformMatrix4fv(mUModelMat,1, false, mModelMatrix, 0);
                //отрисовка
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_BYTE, mIndices);

                //выключение
                GLES20.glDisableVertexAttribArray(mAPos);
                GLES20.glDisableVertexAttribArray(mATexCoord);

                // The contour is drawn in screen pixels as a 2r square around the touch: touch
                // (300,400) with eraser size 20 covers 280..320 by 380..420. The projection is
                // switched to display bounds because of this.
                if (touch != null) {
                    float eraserSize = mErase.eraserSize();
                    mEraser.useProgram();
                    Matrix.setIdentityM(mModelMatrix, 0);
                    Matrix.translateM(mModelMatrix, 0, touch.x - eraserSize, touch.y - eraserSize, 0f);
                    Matrix.scaleM(mModelMatrix, 0, eraserSize * 2, eraserSize * 2, 1f);
                    //recalculate matrix (without canvas offset+scale)
                    Matrix.orthoM(mImgFBOProjM, 0, 0, mDisplayWidth, mDisplayHeight, 0, -1, 1);
                    mEraser.setUpProgramInputData(null, null, null, mImgFBOProjM, mModelMatrix, 0);
                    mEraser.render();
                    GLES20.glDisableVertexAttribArray(mAPos);
                    GLES20.glDisableVertexAttribArray(mATexCoord);
                }
            } else {
                //размытие блюра
                drawBlur();
                //наложение
                drawOverlay();
                //фигура + контур
                if (mShape.shapeExist() && mShapeStroke.shapeExist()) {
                    drawShape();
                }
                //пересчет проекционки
                Matrix.orthoM(mImgFBOProjM, 0, 0, mImgW, mImgH, 0, -1, 1);
                Matrix.setIdentityM(mModelMatrix, 0);
                // Save path: the composite in the main texture goes through NoEffect into the
                // blur-state framebuffer and is read back as a bitmap, using a projection whose
                // vertical axis is reversed from the one set at the top of render.
                mNoEffect.useProgram();
                //дэйта в ноэффект
                mNoEffect.setUpProgramInputData(mVertices, mTexCoords, mIndices, mImgFBOProjM, mModelMatrix, mMainFBOTex);
                //получение спрайта основной матрицы
                mHandler.saveToProcessedImageToFile(mBlurStateFBO.saveTextureToBitmap(mNoEffect, this));
                // Runs only after the bitmap has been handed to the handler.
                mHandler.restoreAfterSave();
            }

        }
    }

    /**
     * Runs only in ALL, BLUR or SAVE mode with a blur type set; otherwise the blur-state texture
     * keeps its earlier content. Passes alternate between the two framebuffers so the result ends
     * in the blur-state texture. With 3 passes: image to main, main to blurState, blurState to
     * main, then a copy of main to blurState. With 2 passes: image to main, main to blurState.
     */
    private void drawBlur(){
        //размытие блюра
        if ((mRedrawMode == GraphicalHandler.RedrawMode.ALL
                || mRedrawMode == GraphicalHandler.RedrawMode.BLUR
                || mRedrawMode == GraphicalHandler.RedrawMode.SAVE)
                && mBlur.blurType() != BlurEffect.BlurType.NONE) {
            mBlur.useProgram();
            mBlur.setUpProgramInputData(mVertices, mTexCoords, mIndices, mImgFBOProjM, mModelMatrix, mTexture);
            mBlur.pass(0);
            //if passes == 1, draw into blur state texture
            if (mBlur.passes() > 1) {
                mMainFBO.renderToTexture(mBlur);
            } else {
                mBlurStateFBO.renderToTexture(mBlur);
            }
            for (int i = 1; i < mBlur.passes(); i++) {
                // Odd passes read main and write blur state, even passes the reverse, each reading
                // the output of the pass before.
                mBlur.setUpProgramInputData(mVertices, mTexCoords, mIndices, mImgFBOProjM, mModelMatrix, (i % 2 == 0) ? mBStateFBOTex : mMainFBOTex);
                mBlur.pass(i);
                if (i % 2 == 0) {
                    mMainFBO.renderToTexture(mBlur);
                } else {
                    mBlurStateFBO.renderToTexture(mBlur);
                }
            }
            //if number of passes is odd (and > 1), draw main fbo into blur state texture
            if (mBlur.passes() > 1) {
                // After an odd number of passes the result sits in main, so it is copied, because
                // drawOverlay reads the blur-state texture.
                if (mBlur.passes() % 2 != 0) {
                    mNoEffect.useProgram();
                    mNoEffect.setUpProgramInputData(mVertices, mTexCoords, mIndices, mImgFBOProjM, mModelMatrix, mMainFBOTex);
                    mBlurStateFBO.renderToTexture(mNoEffect);
                }
            }
        }
    }

    /**
     * Redraws the main texture every frame from the blur result, or from the raw image when the
     * blur type is NONE, so main is rebuilt before the shape goes on top.
     */
    private void drawOverlay(){
        mOverlay.useProgram();
        mOverlay.setUpProgramInputData(mVertices, mTexCoords, mIndices, mImgFBOProjM, mModelMatrix, (mBlur.blurType() == BlurEffect.BlurType.NONE) ? mTexture : mBStateFBOTex);
        mMainFBO.renderToTexture(mOverlay);
    }

    /**
     * In the listed modes the shape texture is rebuilt at the shape's size; in any other mode the
     * textures from an earlier frame are just composited again. Outside SAVE, the stroke is
     * redrawn only when the handler asks for a shape redraw and the stroke reaches the minimum
     * width.
     */
    private void drawShape(){
        if(mRedrawMode == GraphicalHandler.RedrawMode.SHAPE
                ||mRedrawMode == GraphicalHandler.RedrawMode.ALL
                ||mRedrawMode == GraphicalHandler.RedrawMode.SHAPE_STROKE
                ||mRedrawMode == GraphicalHandler.RedrawMode.ERASE
                ||mRedrawMode == GraphicalHandler.RedrawMode.SAVE){
            //размер рисоваьки == размер фигуры
            int size = (int)Math.ceil(mCurShapeScale);
            //фигура
            boolean shapeChanged = mRedrawMode == GraphicalHandler.RedrawMode.SHAPE
                    || mRedrawMode == GraphicalHandler.RedrawMode.ALL;
            boolean strokeChanged = mRedrawMode == GraphicalHandler.RedrawMode.SHAPE_STROKE
                    || shapeChanged
                    || mRedrawMode == GraphicalHandler.RedrawMode.ERASE;
            //перерисовка, если режим не сохранение и есть обнова фигуры
            if (mRedrawMode != GraphicalHandler.RedrawMode.SAVE && mHandler.redrawShape()) {
                //проверка, была ли отрисовка фигуры с действием
                if (shapeChanged || mHandler.redrawShape()){
                    // Reallocating at size×size keeps the framebuffer matched to the quad and
                    // mShapeFBOProjM built in render.
                    mShapeFBOTex = mShapeFBO.initFBO(size, size);
                    mShape.useProgram();
                    mShape.setUpImageSize(mImgW, mImgH);
                    mShape.setUpProgramInputData(null, null, null, null, null, mTexture);
                    mShapeFBO.renderToTexture(mShape);
                }
                //отрисовка штриха, если он есть и фигура или штрих изменились
                if (mShapeStroke.strokeWidth() >= ShapeStrokeEffect.MIN_STROKE_WIDTH && (mHandler.redrawShape() || shapeChanged || strokeChanged)) {
                    drawShapeStroke();
                }
                //рисование фигуры со штрихом в основную
                drawShapeToMain();
            } else {
                //отрисовка фигуры
                mShapeFBOTex = mShapeFBO.initFBO(size, size);
                mShape.useProgram();
                mShape.setUpImageSize(mImgW, mImgH);
                mShape.setUpProgramInputData(null, null, null, null, null, mTexture);
                mShapeFBO.renderToTexture(mShape);
                //фигура со штрихом в основную
                drawShapeToMain();
            }
        } else {
            drawShapeToMain();
        }
    }

    /**
     * Renders the stroke from the shape texture into the stroke framebuffer. In SHAPE_ERASING mode
     * this happens only on the first call after initEraser, so later erase marks in the stroke
     * texture are kept. The eraser source is captured before the stroke and the undo texture after
     * it.
     */
    private void drawShapeStroke(){
        //размер рисоваьки == размер фигуры
        int size = (int)Math.ceil(mCurShapeScale);
        if (mInitEraser && mHandler.mode() == GraphicalHandler.Mode.SHAPE_ERASING) {
            //записываем текстуру основная+фигура
            prepareEraserTexture();
            mErase.setEraseTex(mEraserFBOTex);
        }

        if ((mInitEraser && mHandler.mode() == GraphicalHandler.Mode.SHAPE_ERASING)
                || mHandler.mode() != GraphicalHandler.Mode.SHAPE_ERASING){
            //пересоздание текстуры штриха
            mShapeSFBOTex = mShapeSFBO.initFBO(size, size);
            mShapeStroke.useProgram();
            mShapeStroke.setUpProgramInputData(null, null, null, null, null, mShapeFBOTex);
            mShapeSFBO.renderToTexture(mShapeStroke);
        }
        if (mInitEraser && mHandler.mode() == GraphicalHandler.Mode.SHAPE_ERASING) {
            //запись в основную+ш+штр в анду
            prepareUndoEraserTexture();
            mErase.setDrawTex(mUndoEraserFBOTex);
            // Cleared here so that the capture and stroke rebuild above happen once per initEraser
            // call.
            mInitEraser = false;
        }
        //рисование ластика на фбошкешфбо
        if (mHandler.mode() == GraphicalHandler.Mode.SHAPE_ERASING) {
            eraseShape();
        }
    }

    /**
     * Places the shape square with its centre at mCurShapeTrans: centre (300,200) with scale 80
     * puts the corner at (260,160). It draws with mImgFBOProjM, which render sets to image bounds
     * beforehand.
     */
    private void drawShapeToMain(){
        mNoEffect.useProgram();
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.translateM(mModelMatrix, 0, mCurShapeTrans.x - mCurShapeScale / 2, mCurShapeTrans.y - mCurShapeScale / 2, 0f);
        // The fill is only composited when blur or overlay is active. The stroke needs at least
        // MIN_STROKE_WIDTH, the same limit used in drawShape.
        if (mBlur.intensity() != 0 || mOverlay.opacity() != 0){
            mNoEffect.setUpProgramInputData(mShapeVertices, mTexCoords, mIndices, mImgFBOProjM, mModelMatrix, mShapeFBOTex);
            mMainFBO.renderToTexture(mNoEffect);
        }
        if (mShapeStroke.strokeWidth() >= ShapeStrokeEffect.MIN_STROKE_WIDTH){
            mNoEffect.setUpProgramInputData(mShapeVertices, mTexCoords, mIndices, mImgFBOProjM, mModelMatrix, mShapeSFBOTex);
            mMainFBO.renderToTexture(mNoEffect);
        }
    }

    /**
     * In ERASE mode it renders each step into the stroke texture for as long as the handler's
     * touchChanged() returns true, and returns at once when the eraser is outside the shape frame.
     * In any other erase mode it renders one undo pass and sets the handler back to ERASE.
     */
    private void eraseShape(){
        mErase.useProgram();
        if (mHandler.eraseMode() == GraphicalHandler.EraseMode.ERASE) {
            //проверка уникальности точки
            while (mHandler.touchChanged()) {
                //сет данных
                mErase.setProgramInParams(mHandler.eraseLine(), mCurShapeScale, mCurShapeTrans.x, mCurShapeTrans.y, mImage, mEraserFBOTex);
                // проверка предыдущей и текущей точки на нахождение внутри спрайта
                if (!mErase.eraserInsideShapeFrame()) return;
                //рисование в шейп+струк пиксель
                mShapeSFBO.renderToTexture(mErase);
            }
        } else {
            //возвращение с флагом отмены
            mErase.setUpForUndoErase();
            mShapeSFBO.renderToTexture(mErase);
            mHandler.setEraseMode(GraphicalHandler.EraseMode.ERASE);
        }

    }

    /**
     * A sprite point p lands at translation + scale·p. With offset (0,275) and scale 0.5, image
     * corner (1000,500) maps to (500,525); the z scale of 0 flattens depth.
     */
    private void fillModelMatrix(){
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.translateM(mModelMatrix, 0, mImage.translation.x, mImage.translation.y,0f);
        Matrix.scaleM(mModelMatrix, 0, mImage.scale, mImage.scale,0f);
    }

    //создание буферов текстурных координат и индексов
    private void prepareData(){
        //создание буфера текстурных координат
        mTexCoords = ByteBuffer
                .allocateDirect(textureVertices.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // Direct buffers in native order let GLES20 read the data from native code; position(0)
        // rewinds after put so GL reads from the first element.
        mTexCoords.put(textureVertices);
        mTexCoords.position(0);

        //создание Bytebuffer для индексов
        mIndices = ByteBuffer.allocateDirect(indices.length);
        mIndices.put(indices);
        mIndices.position(0);
    }

    /**
     * Captures what lies under the shape into a size×size framebuffer: first the main texture
     * shifted so the shape's corner becomes the origin, then the shape texture over it. The shift
     * is the inverse of drawShapeToMain's, so centre (300,200) with scale 80 moves the image by
     * (-260,-160).
     */
    private void prepareEraserTexture(){
        //размер рисоваьки == размер фигуры
        int size = (int)Math.ceil(mCurShapeScale);
        //create mEraserFBOTex
        mEraserFBOTex = mEraserFBO.initFBO(size, size);
        //draw main into mEraserFBO
        mNoEffect.useProgram();
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.translateM(mModelMatrix, 0, - mCurShapeTrans.x + mCurShapeScale / 2, - mCurShapeTrans.y + mCurShapeScale / 2,0f);
        // mShapeFBOProjM limits the output to the shape square, so only the part of the image
        // under the shape is kept.
        mNoEffect.setUpProgramInputData(mVertices, mTexCoords, mIndices, mShapeFBOProjM, mModelMatrix, mMainFBOTex);
        mEraserFBO.renderToTexture(mNoEffect);
        Matrix.setIdentityM(mModelMatrix, 0);
        mNoEffect.useProgram();
        //draw shape into mEraserFBO
        mNoEffect.setUpProgramInputData(mShapeVertices, mTexCoords, mIndices, mShapeFBOProjM, mModelMatrix, mShapeFBOTex);
        mEraserFBO.renderToTexture(mNoEffect);
    }

    /**
     * Same capture as prepareEraserTexture with the current stroke drawn on top; drawShapeStroke
     * passes the result to mErase.setDrawTex.
     */
    private void prepareUndoEraserTexture(){
        //размер рисоваьки == размер фигуры
        int size = (int)Math.ceil(mCurShapeScale);

        mUndoEraserFBOTex = mUndoEraserFBO.initFBO(size, size);
        //draw main into mUndoEraserFBO
        mNoEffect.useProgram();
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.translateM(mModelMatrix, 0, - mCurShapeTrans.x + mCurShapeScale / 2, - mCurShapeTrans.y + mCurShapeScale / 2,0f);
        mNoEffect.setUpProgramInputData(mVertices, mTexCoords, mIndices, mShapeFBOProjM, mModelMatrix, mMainFBOTex);
        mUndoEraserFBO.renderToTexture(mNoEffect);
        Matrix.setIdentityM(mModelMatrix, 0);

        mNoEffect.useProgram();
        //draw shape into mUndoEraserFBO
        mNoEffect.setUpProgramInputData(mShapeVertices, mTexCoords, mIndices, mShapeFBOProjM, mModelMatrix, mShapeFBOTex);
        mUndoEraserFBO.renderToTexture(mNoEffect);

        mNoEffect.useProgram();
        //draw shape stroke into mUndoEraserFBO
        mNoEffect.setUpProgramInputData(mShapeVertices, mTexCoords, mIndices, mShapeFBOProjM, mModelMatrix, mShapeSFBOTex);
        mUndoEraserFBO.renderToTexture(mNoEffect);
    }

    /**
     * Only stores the bitmap and raises a flag, so no GL call happens in the caller's thread; the
     * upload waits for the next onDrawFrame.
     */
    public void loadTexture(Bitmap texture){
        mNeedLoadImage = true;
        mLoadedImage = texture;
    }

    /**
     * A pending bitmap is uploaded first. If the upload or createSprite throws, the frame returns
     * without drawing and any earlier texture stays in place. Without a texture the screen is only
     * cleared to the background colour.
     */
    @Override
    public void onDrawFrame(GL10 gl10) {
        //Отрисовка спрайта

        if (mNeedLoadImage) {
            //определяем размеры рису
            mImgW = mLoadedImage.getWidth();
            mImgH = mLoadedImage.getHeight();
            //создаём текстуру
            try{
                createSprite(TextureUtils.loadTexture(mLoadedImage, false));
                mNeedLoadImage = false;
            } catch (Exception e) {
                mNeedLoadImage = false;
                return;
            }
        }

        if (mTexture != -1) {
            render(mProjectionM);
        } else {
            //empty screen
            GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        }
    }

    /**
     * Viewport and projection come from the display size given to the constructor, not from the
     * callback's arguments.
     */
    @Override
    public void onSurfaceChanged(GL10 gl10, int i, int i1) {
        //задание размера окна OpenGL
        GLES20.glViewport(0, 0, mDisplayWidth, mDisplayHeight);

        //координатную сетку. Согласно ей мы будем задавать координаты объектов
        for (int j = i; j < 16; j++) mProjectionM[0] = 0.0f;
        // Bottom is mDisplayHeight and top is 0, so y grows downwards: pixel (0,0) is the top-left
        // corner and y = mDisplayHeight maps to clip -1.
        Matrix.orthoM(mProjectionM, 0, 0, mDisplayWidth, mDisplayHeight, 0, 0f, 1f);
        Matrix.setIdentityM(mModelMatrix, 0);
    }

    /**
     * Builds the base program from two raw shader resources, turns on blending and looks up the
     * attribute and uniform locations. Effect objects are fetched only after the handler's
     * initEffects call.
     */
    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        //создание программы
        int vertexShader = ShaderUtils.createShader(mContext, GLES20.GL_VERTEX_SHADER, R.raw.vertex_shader);
        int fragmentShader = ShaderUtils.createShader(mContext, GLES20.GL_FRAGMENT_SHADER, R.raw.draw_fragment_shader);
        mProgramID = ShaderUtils.createProgram(vertexShader, fragmentShader);
        GLES20.glUseProgram(mProgramID);
        //Включение обработки прозрачности
        GLES20.glEnable(GLES20.GL_BLEND);
        // With GL_ONE and GL_ONE_MINUS_SRC_ALPHA the result is src + dst·(1 − srcA), the blend
        // used for premultiplied-alpha colour.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);


        //Узнаем, под каким номером зарегистрирована переменная в шейдере, чтобы потом передать в неё данные
        mAPos = GLES20.glGetAttribLocation(mProgramID, "position");
        mATexCoord = GLES20.glGetAttribLocation(mProgramID,"inputTextureCoordinate");

        //тоже самое, что со входными данными
        mUTex = GLES20.glGetUniformLocation(mProgramID, "Texture");
        mUMat = GLES20.glGetUniformLocation(mProgramID,"projM");
        mUModelMat = GLES20.glGetUniformLocation(mProgramID,"modelM");

        //создаём буферы, итд
        prepareData();
        //подготовка эффектов для рендера
        mHandler.initEffects();
        // Each effect is cast to its concrete class, so the handler must return matching types or
        // a ClassCastException is thrown here.
        mBlur = (BlurEffect)mHandler.getEffect(Effect.EffectName.BLUR_EFFECT);
        mOverlay = (OverlayEffect)mHandler.getEffect(Effect.EffectName.OVERLAY_EFFECT);
        mShape = (ShapeEffect)mHandler.getEffect(Effect.EffectName.SHAPE_EFFECT);
        mShapeStroke = (ShapeStrokeEffect)mHandler.getEffect(Effect.EffectName.SHAPE_STROKE_EFFECT);
        mErase = (EraseShapeEffect)mHandler.getEffect(Effect.EffectName.ERASE_SHAPE_EFFECT);
        mNoEffect = (NoEffect)mHandler.getEffect(Effect.EffectName.NO_EFFECT);
        mEraser = (EraserContour)mHandler.getEffect(Effect.EffectName.ERASER_CONTOUR_EFFECT);
        int lightBgColor = ContextCompat.getColor(mHandler.context(),R.color.workspaceColor1);
        // Colour channels in 0..255 become 0..1 floats for glClearColor; 128 gives about 0.502.
        clearColor[0] = (float) Color.red(lightBgColor) / 255;
        clearColor[1] = (float) Color.green(lightBgColor) / 255;
        clearColor[2] = (float) Color.blue(lightBgColor) / 255;

    }

}
