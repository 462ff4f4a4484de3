/*
 * Paints eraser strokes into an OpenGL texture for a square shape frame and keeps them for undo
 * and redo. A caller passes each touch sample to setProgramInParams. That method stores the Line
 * and the frame, binds the erase or draw texture and takes mErasePointsBlock when the brush is
 * inside. render() then draws the sample as a point stamp or as a band between two points, and
 * releases the lock. Drawn Lines gather in mFullEraseLine until addEraseLines moves them into a
 * capped undo history of stroke groups. In UNDO or REDO mode render() replays the last group with
 * the matching texture and moves it between the two histories.
 */
package com.norvero.shapical;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.midevan.bookeditor.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class EraseShapeEffect extends Effect {

    /**
     * Caps both the undo and redo histories; addUndoLine and addRedoLine drop the oldest group to
     * make room, so the eleventh stroke evicts the first.
     */
    private final int MAX_UNDOS = 10;
    /**
     * Undo history: each element is one committed stroke, the list of Lines drawn between
     * addEraseLines calls, and the last element is the newest.
     */
    private LinkedList<List<Line>> mEraseLines = new LinkedList<>();
    /**
     * Groups moved off the undo history by UNDO; REDO replays the last one and moves it back.
     */
    private LinkedList<List<Line>> mRedoLines = new LinkedList<>();
    private FloatBuffer mVertices;
    private FloatBuffer mLineVertices;
    /**
     * mUImgW and mUImgH hold shader uniform locations set in loadProgram; both texture names stay
     * -1 until setEraseTex and setDrawTex supply them.
     */
    private int mUImgW, mUImgH, mEraseTex = -1, mDrawTex = -1;
    private EraseShapeEffect.EraserMode mEraserMode = EraserMode.ERASE;
    /**
     * Each mode keeps its own brush shape, so switching modes brings back the shape last chosen in
     * that mode.
     */
    private EraseShapeEffect.EraserShape mDrawES = EraseShapeEffect.EraserShape.SQUARE;
    private EraseShapeEffect.EraserShape mEraseES = EraseShapeEffect.EraserShape.SQUARE;
    /**
     * The sample being drawn: set by setProgramInParams for live input and reassigned to each
     * stored Line during replay, so draw() and fillMatrices() read it as shared state.
     */
    private Line mEraseLine;
    /**
     * Side length and centre of the square shape frame in touch coordinates; the projection maps
     * the frame's lower-left corner to the origin.
     */
    private float mShapeScale, mShapeX, mShapeY;
    /**
     * Lines of the stroke in progress; null between strokes, created by setProgramInParams and
     * committed by addEraseLines or by an UNDO/REDO pass.
     */
    private List<Line> mFullEraseLine;
    /**
     * Brush half-extent in touch coordinates; render() divides it by the sprite scale to get
     * mScaledSize.
     */
    private float mSize = 10;
    private float mScaledSize;
    private FloatBuffer mOvalVerts;
    private final float[] mModelMatrix = new float[16];
    private final float[] mProjMatrix = new float[16];
    /**
     * Centre of the current point stamp, shared by insideShape() and fillMatrices().
     */
    private float mTouchX, mTouchY;
    /**
     * mInside gates render(); mDrawLine makes draw() use the band vertices instead of the stamp's
     * square or oval.
     */
    private boolean mInside, mDrawLine = false;

    /**
     * Held from setProgramInParams or setUpForUndoErase until render() finishes, so addEraseLines
     * cannot commit the stroke mid-draw; a ReentrantLock can only be released by its owning
     * thread.
     */
    private ReentrantLock mErasePointsBlock = new ReentrantLock();

    public EraseShapeEffect(GraphicalHandler gh) {
        super(gh);

        // Index data for the unit quad, used by glDrawElements for square stamps and for bands.
        mIndices = ByteBuffer.allocateDirect(Utils.indices.length);
        mIndices.put(Utils.indices);
        mIndices.position(0);

        // Unit square from 0 to 1 that fillMatrices moves and scales onto each square stamp.
        Sprite s = new Sprite( new RectF(0,0,1,1), new PointF(0,0), 1, 0);
        float[] verts = s.getOriginal();

        mVertices = ByteBuffer.allocateDirect(verts.length * 4).order(
                ByteOrder.nativeOrder()).asFloatBuffer();
        mVertices.put(verts);
        mVertices.position(0);

        // 360 points on a circle of radius 0.5 centred at (0.5, 0.5), the same unit box as the
        // square, so stamps of either shape share one model matrix.
        createNewOval(360, 0.5f);
    }

    /**
     * Shape for the current mode, read by EraserContour to outline the brush.
     */
    public EraserShape eraserShape() {
        return mEraserMode == EraserMode.DRAW ? mDrawES : mEraseES;
    }

    public float eraserSize() { return mSize; }

    public void setEraserSize(float s) { mSize = s; }

    public LinkedList<List<Line>> undos() {
        return mEraseLines;
    }

    public LinkedList<List<Line>> redos() {
        return mRedoLines;
    }

    /**
     * Appends a group; once 10 are stored the oldest is removed first, so the size stays at the
     * cap.
     */
    private void addUndoLine(List<Line> l) {
        if (mEraseLines.size() < MAX_UNDOS) {
            mEraseLines.add(l);
        } else {
            mEraseLines.removeFirst();
            mEraseLines.add(l);
        }
    }

    /**
     * Same capping as addUndoLine, applied to the redo history.
     */
    private void addRedoLine(List<Line> l) {
        if (mRedoLines.size() < MAX_UNDOS) {
            mRedoLines.add(l);
        } else {
            mRedoLines.removeFirst();
            mRedoLines.add(l);
        }
    }

    /**
     * True when at least one committed stroke is in the undo history; the uncommitted
     * mFullEraseLine does not count.
     */
    public boolean isErased() {
        return !mEraseLines.isEmpty();
    }

    public boolean eraserInsideShapeFrame() { return mInside; }

    /**
     * Tests whether the brush square, of half-extent mSize around the touch point, lies wholly
     * within the frame. Example: scale 100 centred at (50, 50) gives 0..100; a touch at (5, 50)
     * with size 10 spans -5..15 in x, so it is outside and no stamp is drawn.
     */
    private boolean insideShape() {
        float scale = mShapeScale / 2.0f;

        RectF shapeFrame = new RectF(mShapeX - scale,
                mShapeY - scale, mShapeX + scale, mShapeY + scale);

        RectF touchFrame = new RectF(mTouchX - mSize, mTouchY - mSize,
                mTouchX + mSize, mTouchY + mSize);

        return shapeFrame.contains(touchFrame);
    }

    /**
     * One eraser sample: a point stamp when p2 is null, otherwise a segment from p1 to p2 whose
     * angle is used in degrees. render() fills size and shape, and fillMatrices caches the band
     * vertices in verts for replay.
     */
    public static class Line {
        PointF p1, p2;
        float angle;
        float size;
        EraseShapeEffect.EraserShape shape;
        FloatBuffer verts;
        public Line(PointF p1, PointF p2, float angle) {
            this.p1 = p1;
            this.p2 = p2;
            this.angle = angle;

        }
        public Line(PointF p1) {
            this.p1 = p1;
        }

        public Line(PointF p1, float s, EraseShapeEffect.EraserShape sh) {
            this.p1 = p1;
            size = s;
            shape = sh;
        }
    }

    public enum EraserShape {
        OVAL, SQUARE
    }

    public enum EraserMode {
        DRAW, ERASE
    }

    public EraserMode eraserMode() {
        return mEraserMode;
    }

    /**
     * Entering DRAW drops the pending stroke and the undo history but keeps the redo groups.
     */
    public void setEraserMode(EraseShapeEffect.EraserMode mode) {
        if (mode == EraserMode.DRAW) {
            mFullEraseLine = null;
            mEraseLines.clear();
        }
        mEraserMode = mode;
    }

    public void setEraseTex(int tex) {
        mEraseTex = tex;
    }

    public void setDrawTex(int tex) {
        mDrawTex = tex;
    }

    public void setEraserShape(EraseShapeEffect.EraserShape shape) {
        if (mEraserMode == EraserMode.DRAW) {
            mDrawES = shape;
        } else {
            mEraseES = shape;
        }
    }

    private float len(PointF start, PointF end) {
        return (float) Math.sqrt( Math.pow(start.x - end.x, 2) +
                Math.pow(start.y - end.y, 2) );
    }

    /**
     * Fills vertCount points around a circle of radius size centred at (size, size), with z at 0,
     * stepping 360/vertCount degrees; with 360 and 0.5 the step is 1 degree.
     */
    private void createNewOval(int vertCount, float size) {
        float[] vs = new float[vertCount * 3];
        float step = 360.0f / vertCount;

        int i = 0;
        for (float angle = 0.0f; angle < 360.0f; angle += step) {
            vs[i++] = (float) Math.cos(Math.toRadians(angle)) * size + size;
            vs[i++] = (float) Math.sin(Math.toRadians(angle)) * size + size;
            vs[i++] = 0.0f;
        }

        mOvalVerts = ByteBuffer.allocateDirect(vs.length * 4).order(
                ByteOrder.nativeOrder()).asFloatBuffer();
        mOvalVerts.put(vs);
        mOvalVerts.position(0);

    }

    /**
     * Produces no bitmap; this effect only draws through render().
     */
    @Override
    public Bitmap applyEffect(Object params) {
        return null;
    }

    @Override
    public CustomFragment fragment() { return FragmentManager.getFragment(FragmentManager.EMPTY_FRAGMENT); }

    @Override
    public void doRandom(ControlPanel.ProgressSetter s) { }

    /**
     * Clears the pending stroke and both histories.
     */
    @Override
    public void resetParams() {
        mFullEraseLine = null;

        mEraseLines.clear();
        mRedoLines.clear();
    }

    @Override
    public EffectName effectName() { return EffectName.ERASE_SHAPE_EFFECT; }

    /**
     * Draws the sample prepared by setProgramInParams, or replays history after setUpForUndoErase.
     * It does nothing unless mInside, and calls unlock on mErasePointsBlock in finally on every
     * exit, including the early return.
     */
    @Override
    public void render() {
        try {
            if (mInside) {

                GraphicalHandler.EraseMode mode = mGraphicalHandler.eraseMode();

                // UNDO paints with the draw texture; ERASE and REDO use the erase texture unless
                // the eraser is in DRAW mode.
                int tex = mGraphicalHandler.eraseMode() != GraphicalHandler.EraseMode.UNDO && mEraserMode != EraserMode.DRAW
                        ? mEraseTex
                        : mDrawTex;
                // start bind texture
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex);
                GLES20.glUniform1i(mUTex, 0);

                if (mode == GraphicalHandler.EraseMode.ERASE) {
                    Sprite spr = mGraphicalHandler.getSprite();
                    // Converts the brush to sprite scale: size 10 on a sprite scaled 2 gives 5.
                    mScaledSize = mSize / spr.scale;

                    EraserShape shape = mEraserMode == EraserMode.ERASE
                            ? mEraseES
                            : mDrawES;

                    // A segment draws its band first, then a stamp at each end whose brush square
                    // fits the frame; the end stamps are stored as separate point Lines so that
                    // replay reproduces them.
                    if (mEraseLine.p2 != null) {
                        mDrawLine = true;
                        mEraseLine.size = mScaledSize;
                        mEraseLine.shape = shape;

                        mFullEraseLine.add(mEraseLine);

                        draw();
                        mDrawLine = false;

                        mTouchX = mEraseLine.p2.x;
                        mTouchY = mEraseLine.p2.y;

                        if (insideShape()) {
                            Line l = new Line(mEraseLine.p2, mScaledSize, shape);
                            mFullEraseLine.add(l);
                            draw();
                        }

                        mTouchX = mEraseLine.p1.x;
                        mTouchY = mEraseLine.p1.y;

                        if (insideShape()) {
                            Line l = new Line(mEraseLine.p1, mScaledSize, shape);
                            mFullEraseLine.add(l);
                            draw();
                        }
                    } else {
                        // A lone point is stamped and stored only when its brush lies inside the
                        // frame.
                        mTouchX = mEraseLine.p1.x;
                        mTouchY = mEraseLine.p1.y;
                        mDrawLine = false;

                        if (insideShape()) {
                            mEraseLine.size = mScaledSize;
                            mEraseLine.shape = shape;

                            mFullEraseLine.add(mEraseLine);
                            draw();
                        }
                    }
                } else {
                    // Nothing to replay, so return early; the finally block still runs.
                    if ((mEraseLines.isEmpty() && mode == GraphicalHandler.EraseMode.UNDO) ||
                        (mRedoLines.isEmpty() && mode == GraphicalHandler.EraseMode.REDO)) return;

                    // Chosen before the pending stroke is merged. For UNDO, l is the same list
                    // object that may receive that stroke below, so the merged Lines are undone
                    // too.
                    List<Line> l = mGraphicalHandler.eraseMode() == GraphicalHandler.EraseMode.UNDO ?
                            mEraseLines.getLast() : mRedoLines.getLast();

                    // Commits any uncommitted stroke: it becomes a new group when the undo history
                    // is empty, otherwise it joins the last group.
                    if (mFullEraseLine != null) {
                        if (mEraseLines.isEmpty()) {
                            addUndoLine(mFullEraseLine);
                        } else {
                            mEraseLines.getLast().addAll(mFullEraseLine);
                        }
                        mFullEraseLine = null;
                    }

                    // Replays each Line: points restore mTouchX/Y from p1, and segments reuse the
                    // vertices cached in Line.verts.
                    for (Line pl : l) {
                        mEraseLine = pl;
                        if (pl.p2 == null) {
                            mTouchX = mEraseLine.p1.x;
                            mTouchY = mEraseLine.p1.y;
                            mDrawLine = false;
                            draw();
                        } else {
                            mDrawLine = true;
                            draw();
                        }
                    }
                    // After an undo, the remaining groups are replayed with the erase texture,
                    // which erases again the areas that the undone strokes painted over.
                    if (mode == GraphicalHandler.EraseMode.UNDO) {
                        addRedoLine(l);
                        mEraseLines.removeLast();
                        redraw();
                    } else {
                        addUndoLine(l);
                        mRedoLines.removeLast();
                    }
                }

                GLES20.glDisableVertexAttribArray(mAPos);

            }

        } finally { mErasePointsBlock.unlock(); }

    }

    /**
     * Binds the erase texture and replays every group in the undo history, oldest first, handling
     * points and segments as render() does.
     */
    private void redraw() {
        // start bind texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mEraseTex);
        GLES20.glUniform1i(mUTex, 0);

        for (List<Line> l : mEraseLines) {
            for (Line pl : l) {
                mEraseLine = pl;
                if (pl.p2 == null) {
                    mTouchX = mEraseLine.p1.x;
                    mTouchY = mEraseLine.p1.y;
                    mDrawLine = false;
                    draw();
                } else {
                    mDrawLine = true;
                    draw();
                }
            }
        }
    }

    /**
     * Issues one draw call for mEraseLine: the band in mLineVertices when mDrawLine is set,
     * otherwise the unit square or the 360-point oval placed by fillMatrices.
     */
    private void draw() {

        fillMatrices();

        // set up data
        GLES20.glEnableVertexAttribArray(mAPos);
        if (mDrawLine) {
            GLES20.glVertexAttribPointer(mAPos, 3, GLES20.GL_FLOAT, false, 0, mLineVertices);
        } else if (mEraseLine.shape == EraseShapeEffect.EraserShape.SQUARE) {
            GLES20.glVertexAttribPointer(mAPos, 3, GLES20.GL_FLOAT, false, 0, mVertices);
        } else {
            GLES20.glVertexAttribPointer(mAPos, 3, GLES20.GL_FLOAT, false, 0, mOvalVerts);
        }

        // Both shader size uniforms receive the frame side.
        GLES20.glUniform1f(mUImgW, mShapeScale);
        GLES20.glUniform1f(mUImgH, mShapeScale);

        GLES20.glUniformMatrix4fv(mUMat, 1, false, mProjMatrix, 0);
        GLES20.glUniformMatrix4fv(mUModelM, 1, false, mModelMatrix, 0);

        // Bands and squares are indexed quads; ovals are a 360-vertex fan matching createNewOval.
        if (mEraseLine.shape == EraserShape.SQUARE || mDrawLine) {
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndices.limit(),
                    GLES20.GL_UNSIGNED_BYTE, mIndices);
        } else {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 360);
        }

    }

    /**
     * Sets an orthographic projection covering 0..mShapeScale on both axes, so positions are
     * offsets from the frame's lower-left corner (mShapeX - scale, mShapeY - scale). It then
     * builds the model matrix for the current Line.
     */
    private void fillMatrices() {
        float scale = mShapeScale / 2.0f;

        Matrix.orthoM(mProjMatrix, 0, 0, mShapeScale,
                0, mShapeScale, -1.0f, 1.0f);

        Matrix.setIdentityM(mModelMatrix, 0);

        float size = mEraseLine.size * 2.0f;

        if (!mDrawLine) {

            // Places the unit stamp so that it spans touch ± size: a frame of 100 centred at (50,
            // 50), a touch at (30, 40) and size 5 translate by (25, 35) and scale by 10, covering
            // 25..35 by 35..45.
            Matrix.translateM(mModelMatrix, 0,
                    (mTouchX - (mShapeX - scale)) - mEraseLine.size,
                    (mTouchY - (mShapeY - scale)) - mEraseLine.size,
                    0);

            Matrix.scaleM(mModelMatrix, 0, size, size, size);

        } else if (mGraphicalHandler.eraseMode() != GraphicalHandler.EraseMode.ERASE) {

            // Replay: an oval segment rebuilds its model matrix from p1, angle and stored size; a
            // square segment keeps the identity matrix because its cached vertices are already in
            // frame coordinates.
            if (mEraseLine.shape == EraserShape.OVAL) {
                float length = len(mEraseLine.p1, mEraseLine.p2);

                Matrix.translateM(mModelMatrix, 0,
                        mEraseLine.p1.x - (mShapeX - scale),
                        mEraseLine.p1.y - (mShapeY - scale),
                        0);

                Matrix.rotateM(mModelMatrix, 0, -mEraseLine.angle, 0, 0, 1);
                Matrix.translateM(mModelMatrix, 0, 0, -mEraseLine.size, 0);

                Matrix.scaleM(mModelMatrix, 0, length, mEraseLine.size * 2, 1);
            }

            // Replay relies on the verts cached when the segment was drawn live.
            mLineVertices = mEraseLine.verts;

        } else {
            // Live erasing builds the band now, from the Line's shape, and stores it on the Line for
            // later replay.
            if (mEraseLine.shape == EraserShape.SQUARE) {
                lineFromSquares();
            } else {
                lineFromCircles();
            }
        }

    }

    /**
     * Oval band: moves the origin to p1, rotates by the negated angle in degrees, shifts down by
     * the half-width and scales the unit quad to len by 2 * mScaledSize. The result is a
     * brush-wide rectangle about p1; the round ends come from the separate stamps in render().
     */
    private void lineFromCircles() {
        float scale = mShapeScale / 2.0f;

        float len = len(mEraseLine.p1, mEraseLine.p2);

        Matrix.translateM(mModelMatrix, 0,
                mEraseLine.p1.x - (mShapeX - scale),
                mEraseLine.p1.y - (mShapeY - scale),
                0);

        Matrix.rotateM(mModelMatrix, 0, -mEraseLine.angle, 0, 0, 1);
        Matrix.translateM(mModelMatrix, 0, 0, -mScaledSize, 0);

        Matrix.scaleM(mModelMatrix, 0, len, mScaledSize * 2, 1);

        // The fresh unit quad is stored in Line.verts so that replay can reuse it with a rebuilt
        // matrix.
        Sprite s = new Sprite( new RectF(0,0,1,1), new PointF(0,0), 1, 0);
        float[] verts = s.getOriginal();

        mLineVertices = ByteBuffer.allocateDirect(verts.length * 4).order(
                ByteOrder.nativeOrder()).asFloatBuffer();
        mLineVertices.put(verts);
        mLineVertices.position(0);

        mEraseLine.verts = mLineVertices;
    }

    /**
     * Square band: offsets both endpoints, in frame coordinates, by ±mScaledSize along one
     * diagonal of the brush square. The diagonal and vertex order are picked by angle range, the
     * quad is stored in Line.verts, and the model matrix stays identity.
     */
    private void lineFromSquares() {
        float scale = mShapeScale / 2.0f;

        float[] verts = null;

        float x1 = mEraseLine.p1.x - (mShapeX - scale);
        float y1 = mEraseLine.p1.y - (mShapeY - scale);
        float x2 = mEraseLine.p2.x - (mShapeX - scale);
        float y2 = mEraseLine.p2.y - (mShapeY - scale);

        // Example for 0..90 degrees: p1 (10, 10), p2 (30, 10) and size 2 give corners (8, 8), (12,
        // 12), (32, 12), (28, 8).
        if (mEraseLine.angle >= 0.0f && mEraseLine.angle <= 90.0f) {
            verts = new float[] {
                    x1 - mScaledSize, y1 - mScaledSize, 0.0f,
                    x1 + mScaledSize, y1 + mScaledSize, 0.0f,
                    x2 + mScaledSize, y2 + mScaledSize, 0.0f,
                    x2 - mScaledSize, y2 - mScaledSize, 0.0f
            };
        }

        if (mEraseLine.angle <0.0f && mEraseLine.angle >= -90.0f) {
            verts = new float[] {
                    x1 + mScaledSize, y1 - mScaledSize, 0.0f,
                    x1 - mScaledSize, y1 + mScaledSize, 0.0f,
                    x2 - mScaledSize, y2 + mScaledSize, 0.0f,
                    x2 + mScaledSize, y2 - mScaledSize, 0.0f
            };
        }

        if (mEraseLine.angle > 90.0f && mEraseLine.angle <= 180.0f) {
            verts = new float[] {
                    x2 + mScaledSize, y2 - mScaledSize, 0.0f,
                    x2 - mScaledSize, y2 + mScaledSize, 0.0f,
                    x1 - mScaledSize, y1 + mScaledSize, 0.0f,
                    x1 + mScaledSize, y1 - mScaledSize, 0.0f
            };
        }

        if (mEraseLine.angle < -90.0f && mEraseLine.angle > -180.0f) {
            verts = new float[] {
                    x2 - mScaledSize, y2 - mScaledSize, 0.0f,
                    x2 + mScaledSize, y2 + mScaledSize, 0.0f,
                    x1 + mScaledSize, y1 + mScaledSize, 0.0f,
                    x1 - mScaledSize, y1 - mScaledSize, 0.0f
            };
        }

        mLineVertices = ByteBuffer.allocateDirect(verts.length * 4).order(
                ByteOrder.nativeOrder()).asFloatBuffer();
        mLineVertices.put(verts);
        mLineVertices.position(0);

        mEraseLine.verts = mLineVertices;
    }

    @Override
    public void setParams(Object params) { }

    /**
     * Prepares one touch sample. It stores the Line and frame, binds the texture for the current
     * eraser mode, and checks insideShape() for a point, while a segment always counts as inside.
     * The lock is taken only when inside, for render() to release, and the pending stroke list is
     * created on the first sample.
     */
    public void setProgramInParams(Line line, float scale, float shapeX, float shapeY, Sprite spr, int unimportant) {

        mEraseLine = line;

        mShapeScale = scale;
        mShapeX = shapeX;
        mShapeY = shapeY;

        mInside = true;

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,  mEraserMode == EraseShapeEffect.EraserMode.ERASE
                ? mEraseTex
                : mDrawTex);
        GLES20.glUniform1i(mUTex, 0);

        if (line.p2 == null) {
            mTouchX = mEraseLine.p1.x;
            mTouchY = mEraseLine.p1.y;
            mInside = insideShape();
        }

        if (mInside) {
            mErasePointsBlock.lock();
        }

        if (mFullEraseLine == null) {
            mFullEraseLine = new ArrayList<EraseShapeEffect.Line>();
        }
    }

    /**
     * Forces render() into its body for an UNDO or REDO pass; render() releases the lock taken
     * here.
     */
    public void setUpForUndoErase() {
        mErasePointsBlock.lock();
        mInside = true;
    }

    /**
     * Commits the pending stroke as one undo group, waiting while a render holds the lock.
     */
    public void addEraseLines() {
        mErasePointsBlock.lock();
        try {
            if (mFullEraseLine != null) {
                addUndoLine(mFullEraseLine);
                mFullEraseLine = null;
                mErasePointsBlock.unlock();
            }
        } finally {
            // Releases again and ignores any exception, which covers the case where the if block
            // already released the lock.
            try {
                mErasePointsBlock.unlock();
            } catch (Exception e) { }
        }
    }

    @Override
    protected void loadProgram() {
        mProgramId = ShaderUtils.createProgram(
                ShaderUtils.createShader(mGraphicalHandler.context(), GLES20.GL_VERTEX_SHADER,
                        R.raw.erase_vertex_shader),
                ShaderUtils.createShader(mGraphicalHandler.context(), GLES20.GL_FRAGMENT_SHADER,
                        R.raw.erase_fragment_shader));

        // Locations read by draw(), so loadProgram must run before any draw.
        mUImgW = GLES20.glGetUniformLocation(mProgramId, "imgW");
        mUImgH = GLES20.glGetUniformLocation(mProgramId, "imgH");
        mAPos = GLES20.glGetAttribLocation(mProgramId, "position");
        mUTex = GLES20.glGetUniformLocation(mProgramId, "Texture");
        mUMat = GLES20.glGetUniformLocation(mProgramId, "projM");
        mUModelM = GLES20.glGetUniformLocation(mProgramId, "modelM");

    }

    /**
     * Shared oval vertex buffer, which EraserContour draws as the brush outline.
     */
    public FloatBuffer ovalVerts() {
        return mOvalVerts;
    }
}
