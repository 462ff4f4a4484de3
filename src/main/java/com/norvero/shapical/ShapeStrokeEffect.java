/*
 * Draws a user-chosen shape outline as a textured quad in OpenGL ES 2.0 and can also stamp the
 * same outline onto a bitmap. Gesture methods change live fields (angles, scale, position) under
 * mSnapshotLock, and updateSnapshot copies them into a Snapshot that the GL path reads, so one
 * frame sees one consistent set of values. Setters for shape, color and width raise mNewShape, and
 * the contour texture is rebuilt on the next setUpProgramInputData. That method must run before
 * render: it binds the matrices and texture and enables the vertex attributes, and render draws
 * the quad and then disables them.
 */
package com.norvero.shapical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.midevan.bookeditor.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;

public class ShapeStrokeEffect extends Effect {
    /**
     * Copy of the transform and width values that the GL path reads (fillModelMatrix, the view
     * setup and createShapeContour), so gestures can keep changing the live fields mid-frame.
     */
    public static class Snapshot {
        public float shapeRX;
        public float shapeRY;
        public float shapeRZ;

        public float shapeScale;
        public float shapeX;
        public float shapeY;

        public int strokeWidth;

        public Snapshot(ShapeStrokeEffect ssEffect) {
            update(ssEffect);
        }

        /**
         * Called from updateSnapshot while the lock is held, which keeps the copied angles, scale
         * and position from mixing values from two gestures.
         */
        public void update(ShapeStrokeEffect ssEffect) {
            shapeRX = ssEffect.mShapeRX;
            shapeRY = ssEffect.mShapeRY;
            shapeRZ = ssEffect.mShapeRZ;
            shapeScale = ssEffect.mShapeScale;
            shapeX = ssEffect.mShapeX;
            shapeY = ssEffect.mShapeY;
            strokeWidth = ssEffect.mStrokeWidth;
        }
    }

    public final static int SHAPE_STROKE_SIZE = 720;
    public final static int MIN_STROKE_WIDTH = 10;
    public final static int MAX_STROKE_WIDTH = 500;

    private final float[] mModelMatrix = new float[16];
    private final float[] mProjMatrix = new float[16];
    private final float[] mViewMatrix = new float[16];

    private final float[] mZRotMatrix = new float[16];
    private final float[] mYRotMatrix = new float[16];
    private final float[] mXRotMatrix = new float[16];

    private static final float textureVertices[] = {
            0f, 0f,
            0f, 1f,
            1f, 1f,
            1f, 0f
    };

    private static final byte indices[] = {
            1, 0, 3, 1, 3, 2
    };

    private FloatBuffer mTexCoords;
    private FloatBuffer mVertices;

    private int mUViewM;

    private int mUXRotM;
    private int mUYRotM;
    private int mUZRotM;

    private int mTexture = -1;

    private int mColor;
    private int mStrokeWidth;

    private boolean mNewShape = false;
    private int mColorPos;
    private int mOpacityPos;

    private int mDisplayWidth;

    private float mShapeScale;
    private float mShapeX;
    private float mShapeY;

    private Shape mShape;
    private float mShapeRX;
    private float mShapeRY;
    private float mShapeRZ;

    private Snapshot mSnapshot;
    private ReentrantLock mSnapshotLock = new ReentrantLock();

    public ShapeStrokeEffect(GraphicalHandler graphicalHandler) {
        super(graphicalHandler);
        mSnapshot = new Snapshot(this);
        mProgress = 25;
        mColor = Color.WHITE;
    }

    /**
     * Rasterizes the outline into a 720x720 transparent bitmap and uploads it as the quad's
     * texture. The width argument comes from the snapshot, e.g. strokeWidth 25 gives (25 + 5) / 5
     * = 6. The old texture is deleted first, so repeated rebuilds leave only one texture alive;
     * the bitmap is recycled once uploaded.
     */
    private void createShapeContour() {
        Bitmap outBitmap = Bitmap.createBitmap(SHAPE_STROKE_SIZE, SHAPE_STROKE_SIZE, Bitmap.Config.ARGB_8888);
        outBitmap.eraseColor(Color.TRANSPARENT);
        mShape.drawBitmap(outBitmap, (mSnapshot.strokeWidth + 5f) / 5f,
                mColor, (float)SHAPE_STROKE_SIZE);
        if (mTexture != -1) GLES20.glDeleteTextures(1, new int[]{mTexture}, 0);
        mTexture = TextureUtils.loadTexture(outBitmap, true);
        outBitmap.recycle();
    }

    /**
     * Builds a model matrix that maps the unit quad to a square centred on the origin. With
     * shapeScale 600, scale is 120: vertex v becomes 120 * v - 60, so the quad spans -60..60. The
     * three rotations stay as separate matrices and are sent to the shader as separate uniforms.
     */
    private void fillModelMatrix() {
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.setIdentityM(mZRotMatrix, 0);
        Matrix.setIdentityM(mYRotMatrix, 0);
        Matrix.setIdentityM(mXRotMatrix, 0);

        float scale = mSnapshot.shapeScale / 5f;
        Matrix.rotateM(mZRotMatrix, 0, mSnapshot.shapeRZ, 0, 0, 1);
        Matrix.rotateM(mYRotMatrix, 0, mSnapshot.shapeRY, 0, 1, 0);
        Matrix.rotateM(mXRotMatrix, 0, mSnapshot.shapeRX, 1, 0, 0);
        Matrix.translateM(mModelMatrix, 0, -scale / 2f, -scale / 2f, 0);
        Matrix.scaleM(mModelMatrix, 0, scale, scale, scale);
    }

    @Override
    public Bitmap applyEffect(Object in) {
        // Uses the live mShapeScale and mProgress rather than the snapshot. mProgress 25 gives a
        // width of 6. With no shape set, the input bitmap is returned as is.
        if (mShape != null)
            return mShape.drawShapeOnBitmap((Bitmap) in, (float) (mProgress + 5) / 5,
                    mColor, mShapeScale);
        else return (Bitmap)in;
    }

    @Override
    public void render() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Relies on the attribute pointers, texture and uniforms set in setUpProgramInputData; the
        // attributes are disabled right after the draw.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndices.limit(), GLES20.GL_UNSIGNED_BYTE, mIndices);
        GLES20.glDisableVertexAttribArray(mAPos);
        GLES20.glDisableVertexAttribArray(mATexCoord);
    }

    @Override
    public void resetParams() {
        mStrokeWidth = 25;
        mColor = Color.WHITE;
        mColorPos = 0;
        // The int cast applies to the padding dimension before the 1.5 factor. For example, width
        // 1080 and padding 40 give 1080 - 60 = 1020. It is 0-based unless setUpDisplayWidth ran
        // first.
        mOpacityPos = (int) (mDisplayWidth - (int) mGraphicalHandler.context().getResources().getDimension(R.dimen.padding) * 1.5f);
        mShapeScale = 600f;
        mShape = null;
        mShapeX = 400f;
        mShapeY = 500f;
        mShapeRZ = 0f;
        mShapeRY = 0f;
        mShapeRX = 0f;
    }

    /**
     * Each axis is wrapped at most once per call, so a delta within ±360 keeps the angle in [-180,
     * 180]. For example, 170 + 20 = 190 becomes -170.
     */
    public void rotateShape(float dRX, float dRY, float dRZ) {
        mSnapshotLock.lock();
        try {
            mShapeRZ += dRZ;
            if (mShapeRZ < -180f) mShapeRZ += 360f;
            if (mShapeRZ > 180f) mShapeRZ -= 360f;
            mShapeRY += dRY;
            if (mShapeRY < -180f) mShapeRY += 360f;
            if (mShapeRY > 180f) mShapeRY -= 360f;
            mShapeRX += dRX;
            if (mShapeRX < -180f) mShapeRX += 360f;
            if (mShapeRX > 180f) mShapeRX -= 360f;
        } finally {
            mSnapshotLock.unlock();
        }
    }

    @Override
    public void setParams(Object params) {

    }

    public void scaleShape(float coef) {
        mSnapshotLock.lock();
        try {
            // Scale once, then clamp to [50, 3000]
            if (mShapeScale * coef <= ShapeEffect.MAX_SCALE) mShapeScale *= coef;
            else mShapeScale = ShapeEffect.MAX_SCALE;
            if (mShapeScale < ShapeEffect.MIN_SCALE) mShapeScale = ShapeEffect.MIN_SCALE;
        } finally {
            mSnapshotLock.unlock();
        }
    }

    public void setRotation(float rx, float ry, float rz) {
        mSnapshotLock.lock();
        try {
            mShapeRZ = rz;
            mShapeRY = ry;
            mShapeRX = rx;
        } finally {
            mSnapshotLock.unlock();
        }
    }

    /**
     * A null shape clears the rebuild flag, so no contour texture is made for it.
     */
    public void setShape(Shape shape) {
        mShape = shape;
        mNewShape = mShape != null;
    }

    /**
     * The mode decides whether pos is stored as the palette position or as the opacity slider
     * position. Either way the texture is rebuilt, because the color is baked into it.
     */
    public void setStrokeColor(int color, int pos, PaletteSeekBar.Mode mode) {
        mColor = color;
        if (mode == PaletteSeekBar.Mode.PALETTE)
            mColorPos = pos;
        else
            mOpacityPos = pos;
        mNewShape = true;
    }

    /**
     * Only the snapshot's strokeWidth reaches the texture, so the new width shows after
     * updateSnapshot and the next setUpProgramInputData.
     */
    public void setStrokeWidth(int width) {
        mStrokeWidth = width;
        mNewShape = true;
    }

    public void setTranslation(float x, float y) {
        mShapeX = x;
        mShapeY = y;
    }

    public void setUpDisplayWidth(int displayWidth) {
        mDisplayWidth = displayWidth;
    }

    @Override
    public void setUpProgramInputData(FloatBuffer vertices, FloatBuffer texCoords,
                                      ByteBuffer indices, float[] projM,
                                      float[] modelM, int texture) {
        // The aspect ratio is fixed at 1 and the far plane is wide enough for the eye distance the
        // scale allows.
        Matrix.perspectiveM(mProjMatrix, 0, 60f, 1f, 0.1f, 10000f);

        GLES20.glUniformMatrix4fv(mUMat, 1, false, mProjMatrix, 0);

        // The eye moves back along z with the scale: shapeScale 600 puts it at z = 150, looking
        // toward -z.
        Matrix.setLookAtM(mViewMatrix, 0, 0f, 0f, 150f * mSnapshot.shapeScale / 600f,
                0f, 0f, -1f, 0f, 1f, 0f);

        GLES20.glUniformMatrix4fv(mUViewM, 1, false, mViewMatrix, 0);

        // Rebuild the contour texture only after the shape, color or width changed
        if (mNewShape) {
            mNewShape = false;
            createShapeContour();
        }

        fillModelMatrix();

        // Stays enabled until render disables it after drawing.
        GLES20.glEnableVertexAttribArray(mAPos);
        GLES20.glVertexAttribPointer(mAPos, 3, GLES20.GL_FLOAT, false, 0, mVertices);

        GLES20.glEnableVertexAttribArray(mATexCoord);
        GLES20.glVertexAttribPointer(mATexCoord, 2, GLES20.GL_FLOAT, false, 0, mTexCoords);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
        GLES20.glUniform1i(mUTex, 0);

        GLES20.glUniformMatrix4fv(mUModelM, 1, false, mModelMatrix, 0);

        GLES20.glUniformMatrix4fv(mUZRotM, 1, false, mZRotMatrix, 0);
        GLES20.glUniformMatrix4fv(mUYRotM, 1, false, mYRotMatrix, 0);
        GLES20.glUniformMatrix4fv(mUXRotM, 1, false, mXRotMatrix, 0);
    }

    public boolean shapeExist() {
        return mShape != null;
    }

    public Snapshot snapshot() {
        return mSnapshot;
    }

    public int strokeColor() {
        return mColor;
    }

    public int strokeWidth() {
        return mStrokeWidth;
    }

    public void translateShape(float x, float y) {
        mSnapshotLock.lock();
        try {
            mShapeX += x;
            mShapeY += y;
        } finally {
            mSnapshotLock.unlock();
        }
    }

    public void updateSnapshot() {
        mSnapshotLock.lock();
        try {
            mSnapshot.update(this);
        } finally {
            mSnapshotLock.unlock();
        }
    }

    @Override
    protected void loadProgram() {
        Context context = mGraphicalHandler.context();
        mProgramId = ShaderUtils.createProgram(
                ShaderUtils.createShader(context, GLES20.GL_VERTEX_SHADER, R.raw.shape_stroke_vertex_shader),
                ShaderUtils.createShader(context, GLES20.GL_FRAGMENT_SHADER, R.raw.draw_fragment_shader)
        );
        // Uniform and attribute names must match those declared in the two shader resources.
        mUModelM = GLES20.glGetUniformLocation(mProgramId, "modelM");

        mAPos = GLES20.glGetAttribLocation(mProgramId, "position");
        mUTex = GLES20.glGetUniformLocation(mProgramId, "Texture");
        mUMat = GLES20.glGetUniformLocation(mProgramId, "projM");
        mUModelM = GLES20.glGetUniformLocation(mProgramId, "modelM");
        mUViewM = GLES20.glGetUniformLocation(mProgramId, "viewM");
        mATexCoord = GLES20.glGetAttribLocation(mProgramId, "inputTextureCoordinate");

        mUZRotM = GLES20.glGetUniformLocation(mProgramId, "zRotM");
        mUYRotM = GLES20.glGetUniformLocation(mProgramId, "yRotM");
        mUXRotM = GLES20.glGetUniformLocation(mProgramId, "xRotM");

        Sprite sprite = new Sprite(
                new RectF(0f, 0f, 1f, 1f),
                new PointF(0f, 0f), 1f, 0f
        );

        // Direct, native-order buffers, because GLES20 reads them straight from memory.
        mTexCoords = ByteBuffer.allocateDirect(textureVertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTexCoords.put(textureVertices);
        mTexCoords.position(0);

        // The six indices form two triangles, 1-0-3 and 1-3-2, covering the quad; they are drawn
        // as GL_UNSIGNED_BYTE in render.
        mIndices = ByteBuffer.allocateDirect(indices.length);
        mIndices.put(indices);
        mIndices.position(0);

        float vertices[] = sprite.getOriginal();

        mVertices = ByteBuffer.allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVertices.put(vertices);
        mVertices.position(0);
    }

    @Override
    public CustomFragment fragment() {
        return FragmentManager.getFragment("colorFragment");
    }

    @Override
    public void doRandom(ControlPanel.ProgressSetter progressSetter) {
        Random r = new Random();
        // mProgress lands in 0..49. The color is drawn from the color fragment's list of strings
        // parsed by Color.parseColor, and then the handler reapplies this effect.
        mProgress = r.nextInt(50);
        progressSetter.setProgress(mProgress);

        ColorSelectionFragment colorSelectionFragment = ((ColorSelectionFragment) FragmentManager.getFragment("colorFragment"));
        List<String> colors = colorSelectionFragment.colors();
        mColor = Color.parseColor(colors.get(r.nextInt(colors.size())));

        mGraphicalHandler.applyChanges(EffectName.SHAPE_STROKE_EFFECT, false);
    }

    @Override
    public EffectName effectName() {
        return EffectName.SHAPE_STROKE_EFFECT;
    }

    public int colorPos() {
        return mColorPos;
    }

    public int opacityPos() {
        return mOpacityPos;
    }
}
