/*
 * Draws a chosen 2D shape as a flat object in 3D with OpenGL ES 2.0 and builds a masked bitmap
 * from it. The gesture methods change the live transform fields under mSnapshotLock.
 * updateSnapshot then copies those fields into a Snapshot, and setUpProgramInputData and render
 * read the transform and geometry only from that snapshot, so edits reach the screen only after
 * updateSnapshot. setShape turns each polygon of the shape into its own direct vertex buffer and
 * byte index buffer, drawn as a triangle fan around the polygon centre. applyEffect combines a
 * blurred/unblurred bitmap pair through the shape's mask, with a strength of mProgress / 50.
 */
package com.norvero.shapical;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.midevan.bookeditor.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;

public class ShapeEffect extends Effect {
    /**
     * Bounds that scaleShape clamps mShapeScale to.
     */
    public static final float MIN_SCALE = 50f,
                                MAX_SCALE = 3000f;

    /**
     * Parameter object that applyEffect casts its argument to; note that the constructor takes the
     * unblurred bitmap first.
     */
    public static class BitmapPair {
        public Bitmap blured, unblured;
        public BitmapPair(Bitmap unblured, Bitmap blured) {
            this.blured = blured;
            this.unblured = unblured;
        }
    }

    /**
     * Frozen view of the transform that the GL methods read. The buffer lists are shared
     * references, not copies, but createShapeVerts replaces the lists rather than refilling them.
     * An older snapshot therefore keeps the previous shape's buffers until update runs again.
     */
    public static class Snapshot {
        public float shapeRX, shapeRY, shapeRZ, shapeScale, shapeX, shapeY;
        public Shape shape;
        public ArrayList<ByteBuffer> shapeInds;
        public ArrayList<FloatBuffer> shapeVerts;

        public Snapshot(ShapeEffect effect) {
            update(effect);
        }

        public void update(ShapeEffect effect) {
            shapeRX = effect.mShapeRX;
            shapeRY = effect.mShapeRY;
            shapeRZ = effect.mShapeRZ;
            shapeScale = effect.mShapeScale;
            shapeX = effect.mShapeX;
            shapeY = effect.mShapeY;
            shape = effect.mShape;
            shapeInds = effect.mShapeInds;
            shapeVerts = effect.mShapeVerts;
        }
    }

    /**
     * Null means no shape: applyEffect then returns the blurred bitmap unchanged, and
     * createShapeVerts does nothing.
     */
    private Shape mShape;

    /**
     * One index buffer and one vertex buffer per polygon, with the same position in both lists.
     */
    private ArrayList<ByteBuffer> mShapeInds;
    private ArrayList<FloatBuffer> mShapeVerts;

    /**
     * Image size defaults to 1 until setUpImageSize is called, and is sent to the shader directly
     * rather than through the snapshot.
     */
    private float mShapeX, mShapeY, mShapeRX, mShapeRY, mShapeRZ, mShapeScale, mImgW = 1, mImgH = 1;

    /**
     * Uniform locations, filled by loadProgram and valid only for the program it links.
     */
    private int mUImgW, mUImgH, mUTransX, mUTransY, mUViewM, mUZRotM, mUYRotM, mUXRotM, mUScale;

    private final float[] mProjMatrix = new float[16],
                          mViewMatrix = new float[16],
                          mModelMatrix = new float[16],
                          mZRotMatrix = new float[16],
                          mYRotMatrix = new float[16],
                          mXRotMatrix = new float[16];

    private ReentrantLock mSnapshotLock;
    private Snapshot mSnapshot;
    /**
     * Quadrant counters: whenever the truncated |RX / 90| changes, mYFactor flips sign, and
     * likewise RY flips mXFactor; each factor is always +1 or -1.
     */
    private int m90XCount = 0, m90YCount = 0, mYFactor = 1, mXFactor = 1;

    public ShapeEffect(GraphicalHandler graphicalHandler) {
        super(graphicalHandler);

        mSnapshotLock = new ReentrantLock();
        // 25 gives a mask strength of 25 / 50 = 0.5.
        mProgress = 25;
        mSnapshot = new Snapshot(this);
    }

    private void createShapeVerts() {
        if (mShape != null) {
            mShape.findMinMaxCoords(72);
            ArrayList<ArrayList<Float>> polygonsVertList = new ArrayList<>();
            ArrayList<ArrayList<Byte>> polygonsIndList = new ArrayList<>();
            // mPolygonCenters holds one x,y pair per polygon, so polygon i's centre sits at
            // indices 2i and 2i+1.
            for (int i = 0; i < mShape.mPointsList.size(); ++i) {

                float x = mShape.mPolygonCenters.get(i * 2);
                float y = mShape.mPolygonCenters.get(i * 2 + 1);

                polygonsVertList.add(new ArrayList<Float>());
                polygonsIndList.add(new ArrayList<Byte>());

                // The centre becomes vertex 0 with z = 0, the hub of the triangle fan.
                polygonsVertList.get(i).add(x);
                polygonsVertList.get(i).add(y);
                polygonsVertList.get(i).add(0f);

                polygonsIndList.get(i).add((byte) 0);

                // Outline vertices are numbered from 1, after the centre.
                byte ind = 1;
                // Each point list is flat x,y pairs, so one vertex is taken per two floats.
                for (int j = 0; j < mShape.mPointsList.get(i).size(); j += 2, ++ind) {
                    float a = mShape.mPointsList.get(i).get(j),
                          b = mShape.mPointsList.get(i).get(j + 1);

                    polygonsVertList.get(i).add(a);
                    polygonsVertList.get(i).add(b);
                    polygonsVertList.get(i).add(0f);

                    polygonsIndList.get(i).add(ind);
                }

                // Closed polygons repeat their first point so the fan also draws the last wedge. A
                // 4-point square gives the centre plus 5 vertices and indices 0..5, which makes 4
                // triangles; without the repeat there would be 3.
                if (mShape.isPoligonList.get(i)) {
                    float a = mShape.mPointsList.get(i).get(0),
                          b = mShape.mPointsList.get(i).get(1);

                    polygonsVertList.get(i).add(a);
                    polygonsVertList.get(i).add(b);
                    polygonsVertList.get(i).add(0f);

                    polygonsIndList.get(i).add(ind);
                }
            }

            // common buffers
            mShapeVerts = new ArrayList<>();
            mShapeInds = new ArrayList<>();
            for (int i = 0; i < polygonsIndList.size(); ++i) {
                // Four bytes per float in a direct buffer in native byte order, the form
                // glVertexAttribPointer reads on Android.
                mShapeVerts.add(ByteBuffer.allocateDirect(polygonsVertList.get(i).size() * 4).
                        order(ByteOrder.nativeOrder()).asFloatBuffer());
                mShapeVerts.get(i).put(Utils.convertFloats(polygonsVertList.get(i)));
                // Rewound so GL reads from the first vertex.
                mShapeVerts.get(i).position(0);

                // common indices
                mShapeInds.add(ByteBuffer.allocateDirect(polygonsIndList.get(i).size()));
                // One byte per index. render uses this buffer's limit as the index count.
                mShapeInds.get(i).put(Utils.convertBytes(polygonsIndList.get(i)));
                mShapeInds.get(i).position(0);
            }
        }
    }

    /**
     * Model matrix = translate * scale, so a point p maps to affScale * p - shift, which moves the
     * shape's average point to the origin. For example, scale 600 gives affScale 120, and mXave 2
     * gives shiftX 240, so x = 2 lands at 0.
     */
    private void fillModelMatrix() {
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.setIdentityM(mZRotMatrix, 0);
        Matrix.setIdentityM(mYRotMatrix, 0);
        Matrix.setIdentityM(mXRotMatrix, 0);

        float affScale = mSnapshot.shapeScale / 5;
        float shiftX = mSnapshot.shape.mXave * affScale;
        float shiftY = mSnapshot.shape.mYave * affScale;

        // The three rotations are passed as separate uniforms instead of being folded into the
        // model matrix.
        Matrix.rotateM(mZRotMatrix, 0, mSnapshot.shapeRZ, 0, 0, 1);
        Matrix.rotateM(mYRotMatrix, 0, mSnapshot.shapeRY, 0, 1, 0);
        Matrix.rotateM(mXRotMatrix, 0, mSnapshot.shapeRX, 1, 0, 0);
        Matrix.translateM(mModelMatrix, 0, -shiftX, -shiftY, 0);

        Matrix.scaleM(mModelMatrix, 0, affScale, affScale, affScale);
    }

    /**
     * Expects a BitmapPair; any other argument fails the cast.
     */
    @Override
    public Bitmap applyEffect(Object params) {
        Bitmap blured = ((BitmapPair)params).blured;
        Bitmap unblured = ((BitmapPair)params).unblured;
        if (mShape != null) {
            return mShape.calculateMask(blured, unblured, mProgress / 50f);
        } else {
            return blured;
        }
    }

    @Override
    public void doRandom(ControlPanel.ProgressSetter progressSetter) {
        List<List<Shape>> list=((ShapeSelectionFragment)(FragmentManager.getFragment(FragmentManager.SHAPE_FRAGMENT))).shapes();
        Random rand=new Random();
        int index=rand.nextInt(list.size());
        int size=list.get(index).size();

        if(size!=0)
            setShape(list.get(index).get(rand.nextInt(size)));

        mGraphicalHandler.applyChanges(EffectName.SHAPE_EFFECT, false);
    }

    @Override
    public EffectName effectName() {
        return EffectName.SHAPE_EFFECT;
    }

    @Override
    public CustomFragment fragment() {
        return FragmentManager.getFragment(FragmentManager.SHAPE_FRAGMENT);
    }

    /**
     * Shape first, then the strength mProgress / 50.
     */
    public List<Object> getParams() {
        ArrayList<Object> res = new ArrayList<>();

        res.add(mShape);
        res.add(mProgress / 50f);

        return res;
    }

    public Float getScale() {
        return mProgress / 50f;
    }

    @Override
    protected void loadProgram() {
        int vertexShader = ShaderUtils.createShader(
                mGraphicalHandler.context(), GLES20.GL_VERTEX_SHADER, R.raw.shape_vertex_shader),
            fragmentShader = ShaderUtils.createShader(
                mGraphicalHandler.context(), GLES20.GL_FRAGMENT_SHADER, R.raw.shape_fragment_shader);

        mProgramId = ShaderUtils.createProgram(vertexShader, fragmentShader);
        mUImgW = GLES20.glGetUniformLocation(mProgramId, "imgW");
        mUImgH = GLES20.glGetUniformLocation(mProgramId, "imgH");
        mUModelM = GLES20.glGetUniformLocation(mProgramId, "modelM");
        mAPos = GLES20.glGetAttribLocation(mProgramId, "position");
        mUTex = GLES20.glGetUniformLocation(mProgramId, "Texture");
        mUMat = GLES20.glGetUniformLocation(mProgramId, "projM");
        mUTransX = GLES20.glGetUniformLocation(mProgramId, "transX");
        mUTransY = GLES20.glGetUniformLocation(mProgramId, "transY");
        mUViewM = GLES20.glGetUniformLocation(mProgramId, "viewM");
        mUZRotM = GLES20.glGetUniformLocation(mProgramId, "zRotM");
        mUYRotM = GLES20.glGetUniformLocation(mProgramId, "yRotM");
        mUXRotM = GLES20.glGetUniformLocation(mProgramId, "xRotM");
        mUScale = GLES20.glGetUniformLocation(mProgramId, "scale");
    }

    @Override
    public void render() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        for (int i = 0; i < mSnapshot.shape.mPointsList.size(); ++i) {
            GLES20.glEnableVertexAttribArray(mAPos);
            GLES20.glVertexAttribPointer(mAPos, 3, GLES20.GL_FLOAT,
                    false, 0, mSnapshot.shapeVerts.get(i));
            GLES20.glDrawElements(GLES20.GL_TRIANGLE_FAN, mSnapshot.shapeInds.get(i).limit(),
                    GLES20.GL_UNSIGNED_BYTE, mSnapshot.shapeInds.get(i));
        }
        GLES20.glDisableVertexAttribArray(mAPos);
    }

    @Override
    public void resetParams() {
        mProgress = 25;
        mShape = null;
        mShapeScale = 600;
        mShapeX = 400;
        mShapeY = 500;
        mShapeRZ = mShapeRX = mShapeRY = 0;
    }

    /**
     * Adds the deltas and wraps each angle back into [-180, 180] with one correction of 360. For
     * example, 170 + 20 = 190 becomes -170. Going from 170 to -170 leaves |(int)RX / 90| at 1, so
     * mYFactor does not flip; going from 80 to 100 moves it from 0 to 1 and flips it.
     */
    public void rotateShape(float dx, float dy, float dz) {
        mSnapshotLock.lock();
        try {
            mShapeRZ += dz;
            if (mShapeRZ < -180f)
                mShapeRZ += 360f;
            if (mShapeRZ > 180f)
                mShapeRZ -= 360f;

            mShapeRY += dy;
            if (mShapeRY < -180f)
                mShapeRY += 360f;
            if (mShapeRY > 180f)
                mShapeRY -= 360f;

            mShapeRX += dx;
            if (mShapeRX < -180f)
                mShapeRX += 360f;
            if (mShapeRX > 180f)
                mShapeRX -= 360f;

            if (Math.abs((int) mShapeRX / 90) != m90XCount) {
                m90XCount = Math.abs((int) mShapeRX / 90);
                mYFactor *= -1;
            }
            if (Math.abs((int) mShapeRY / 90) != m90YCount) {
                m90YCount = Math.abs((int) mShapeRY / 90);
                mXFactor *= -1;
            }
            mSnapshotLock.unlock();
        } catch (Throwable e) {
            mSnapshotLock.unlock();
        }
    }

    /**
     * Multiplies the scale and clamps it. For example, 600 * 10 = 6000 is stored as 3000.
     */
    public void scaleShape(float coef) {
        mSnapshotLock.lock();
        try {
            // clamp the new scale to [MIN_SCALE, MAX_SCALE]
            float scale = mShapeScale * coef;
            if (scale > MAX_SCALE)
                scale = MAX_SCALE;
            if (scale < MIN_SCALE)
                scale = MIN_SCALE;
            mShapeScale = scale;
            mSnapshotLock.unlock();
        } catch (Throwable e) {
            mSnapshotLock.unlock();
        }
    }

    @Override
    public void setParams(Object params) {
        // nothing to do
    }

    /**
     * Sets absolute angles without wrapping them or updating the quadrant counters and factors.
     */
    public void setRotation(float dx, float dy, float dz) {
        mSnapshotLock.lock();
        try {
            mShapeRZ = dz;
            mShapeRY = dy;
            mShapeRX = dx;
        } finally {
            mSnapshotLock.unlock();
        }
    }


    public void setShape(Shape shape) {
        mShape = shape;
        createShapeVerts();
    }

    public void setTranslation(float x, float y) {
        // Writes the live position without taking mSnapshotLock, unlike translateShape.
        mShapeX = x;
        mShapeY = y;
    }

    public void setUpImageSize(float width, float height) {
        mImgW = width;
        mImgH = height;
    }

    @Override
    public void setUpProgramInputData(FloatBuffer vertices, FloatBuffer texCoords,
                                         ByteBuffer indices, float[] projM,
                                         float[] modelM, int texture) {


        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(mUTex, 0);

        GLES20.glUniform1f(mUImgW, mImgW);
        GLES20.glUniform1f(mUImgH, mImgH);
        GLES20.glUniform1f(mUTransX, mSnapshot.shapeX);
        GLES20.glUniform1f(mUTransY, mSnapshot.shapeY);
        // The scale is rounded up before upload, so 600.2 is sent as 601.
        GLES20.glUniform1f(mUScale, (int) Math.ceil(mSnapshot.shapeScale));


        // 60-degree field of view with aspect ratio 1.
        Matrix.perspectiveM(mProjMatrix, 0, 60, 1, 0.1f, 10000.0f);
        GLES20.glUniformMatrix4fv(mUMat, 1, false, mProjMatrix, 0);

        // Camera distance grows with scale: 600 gives 150, 3000 gives 750 and 50 gives 12.5,
        // looking toward -z with y up.
        Matrix.setLookAtM(mViewMatrix, 0,
            0, 0, 150 * mSnapshot.shapeScale / 600,
            0, 0, -1,
            0, 1, 0);
        GLES20.glUniformMatrix4fv(mUViewM, 1, false, mViewMatrix, 0);

        // Must come after updateSnapshot so the matrices match the snapshot's shape and scale.
        fillModelMatrix();
        GLES20.glUniformMatrix4fv(mUModelM, 1, false, mModelMatrix, 0);
        GLES20.glUniformMatrix4fv(mUZRotM, 1, false, mZRotMatrix, 0);
        GLES20.glUniformMatrix4fv(mUYRotM, 1, false, mYRotMatrix, 0);
        GLES20.glUniformMatrix4fv(mUXRotM, 1, false, mXRotMatrix, 0);
    }

    public Shape shape() {
        return mShape;
    }

    public boolean shapeExist() {
        return mShape != null;
    }

    public float shapeScale() {
        return mShapeScale;
    }

    public PointF shapeTranslation() {
        // Returns a new PointF on each call, so changing it does not move the shape.
        return new PointF(mShapeX, mShapeY);
    }

    public Snapshot snapshot() {
        return mSnapshot;
    }

    public void translateShape(float dx, float dy) {
        mSnapshotLock.lock();
        try {
            mShapeX += dx;
            mShapeY += dy;
        } finally {
            mSnapshotLock.unlock();
        }
    }

    /**
     * Copies the live fields under the lock so the reader never sees a half-applied gesture.
     */
    public void updateSnapshot() {
        mSnapshotLock.lock();
        try {
            mSnapshot.update(this);
        } finally {
            mSnapshotLock.unlock();
        }
    }

    /**
     * Sign that flips each time the truncated |RY / 90| changes in rotateShape.
     */
    public int xFactor() {
        return mXFactor;
    }

    public int yFactor() {
        return mYFactor;
    }
}
