/*
 * Keeps erase and restore strokes as a list of undo batches and paints them as black or white
 * triangles into a mask texture, which the alpha-mask shader then applies to the stroke texture.
 * The UI thread adds to eraseLine and sets updateMode or clear. On the GL thread, render with
 * maskUpdating true takes the pending lines and updates history and redo. It then paints either
 * just the new lines or, after an undo, a clear or a resize, every batch onto a white mask.
 * sessionStart limits undo: batches before it are fixed.
 */
package com.norvero.shapical;

import android.graphics.PointF;
import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The eraser: a mask (white = the crystals show, black = erased) at MASK_FACTOR times the image
 * size. With maskUpdating set, render paints the pending erase lines into the mask (or, for undo,
 * redo and clear, rebuilds it from the history); otherwise it draws strokeTex through maskTex.
 * Each batch of lines is one undo step; the steps of the current session can be undone and redone,
 * and clear drops them. The list listener is told through GraphicalHandler0 whether the undo and
 * redo lists are empty.
 */
public class EraserEffect0 extends Effect0 {
    /**
     * ERASE paints alpha 0 into the mask, and DRAW paints 1 back.
     */
    public enum EraserMode { DRAW, ERASE }

    public enum EraserShape { CIRCLE, SQUARE }

    public enum UpdateMode { NONE, UNDO, REDO }

    public enum ListName { UNDO, REDO }

    public interface OnListStatusChangeListener {
        void onListChange(ListName name, boolean isEmpty);
    }

    /** A stroke of the eraser from one image point to another, of the given size in image pixels. */
    public static class Line {
        public PointF from, to;
        public float size;
        public EraserShape shape;
        /** True for the first line of a touch: it opens a new undo step. */
        public boolean start;

        public Line(PointF from, PointF to, float size, EraserShape shape) {
            this.from = from;
            this.to = to;
            this.size = size;
            this.shape = shape;
        }
    }

    /**
     * One undo step, holding the lines of one touch and the mode they were drawn in, so a replay
     * uses the mode of that time rather than the current one.
     */
    private static class Batch {
        final EraserMode mode;
        final List<Line> lines;

        Batch(EraserMode mode, List<Line> lines) {
            this.mode = mode;
            this.lines = lines;
        }
    }

    private static final int SEGMENTS = 24;
    /** The round stamp's rim, SEGMENTS + 1 points of the unit circle (the last is the first again). */
    private static final float[] COS = new float[SEGMENTS + 1], SIN = new float[SEGMENTS + 1];

    static {
        for (int i = 0; i <= SEGMENTS; i++) {
            COS[i] = (float) Math.cos(2 * Math.PI * i / SEGMENTS);
            SIN[i] = (float) Math.sin(2 * Math.PI * i / SEGMENTS);
        }
    }

    public OnListStatusChangeListener listListener;
    /**
     * Set by the UI thread and reset to NONE after each mask pass; a pending clear takes
     * precedence over it.
     */
    public volatile UpdateMode updateMode = UpdateMode.NONE;
    public volatile EraserMode eraseMode = EraserMode.ERASE;
    /** Eraser size in screen pixels. */
    public volatile float eraseSize = 60f;
    public volatile boolean clear = false;
    /**
     * Decides which of the two passes render performs.
     */
    public boolean maskUpdating = false;
    public int strokeTex, maskTex;
    /**
     * Pending lines. updateMask swaps in a fresh list before reading, so lines added after that
     * wait for the next pass.
     */
    public ArrayList<Line> eraseLine = new ArrayList<>();

    private volatile EraserShape shape = EraserShape.CIRCLE;
    private final ArrayList<Batch> history = new ArrayList<>();
    private final LinkedList<Batch> redo = new LinkedList<>();
    /**
     * History index where the current session begins; undo never goes below it.
     */
    private int sessionStart = 0;
    /**
     * True when the mask must be repainted from white with every batch. While it is set,
     * incremental draws are skipped because the rebuild will cover them.
     */
    private boolean rebuild = true;
    /**
     * The batch the last touch is still adding to, so the lines of one touch stay one undo step
     * across several passes.
     */
    private Batch openBatch;
    private final Shader0 eraser, alphaMask;

    public EraserEffect0() {
        eraser = ShaderManager0.getInstance().shader(ShaderManager0.ERASER);
        alphaMask = ShaderManager0.getInstance().shader(ShaderManager0.ALPHA_MASK);
        shader = alphaMask;
    }

    public EraserShape eraserShape() {
        return shape;
    }

    public void setEraseShape(EraserShape shape) {
        this.shape = shape;
    }

    /** A new image size: the mask is rebuilt at the next mask pass. */
    public void updateOGLShape(int imgW, int imgH) {
        // Only the rebuild flag changes; the next mask pass repaints the whole history at the new
        // size.
        rebuild = true;
    }

    /** Ends the session's undo and redo: its strokes stay, unless a clear is pending. */
    public synchronized void clearUndoRedo() {
        // While a clear is pending, the start index stays where it is, so the clear still removes
        // this session's batches.
        if (!clear) sessionStart = history.size();
        redo.clear();
        report();
    }

    @Override
    public synchronized void reset() {
        // With the history empty, the forced rebuild repaints the mask pure white.
        history.clear();
        redo.clear();
        sessionStart = 0;
        eraseLine = new ArrayList<>();
        updateMode = UpdateMode.NONE;
        clear = false;
        rebuild = true;
    }

    private void report() {
        GraphicalHandler0 h = GraphicalHandler0.instance;
        if (h != null) {
            // Sends two counts: undoable batches (those past sessionStart) with 1, and redo
            // batches with 0.
            h.callEEListListener(1, history.size() - sessionStart);
            h.callEEListListener(0, redo.size());
        }
    }

    @Override
    public void render() {
        if (maskUpdating) {
            updateMask();
        } else if (oglShape != null) {
            // The strokes become the base texture on unit 0, and the mask is bound to unit 1.
            texture = strokeTex;
            begin(alphaMask);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTex);
            GLES20.glUniform1i(alphaMask.param("Mask"), 1);
            oglShape.draw(alphaMask);
            // Unit 0 is made active again so later texture binds by other effects land on the unit
            // they expect.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    private synchronized void updateMask() {
        // The pending list is taken and replaced first, so any lines taken during a clear, undo or
        // redo pass are discarded.
        ArrayList<Line> lines = eraseLine;
        eraseLine = new ArrayList<>();
        boolean changed = true;
        // Precedence is clear, then undo, then redo, then new lines; each pass handles only one of
        // these.
        if (clear) {
            while (history.size() > sessionStart) history.remove(history.size() - 1);
            redo.clear();
            clear = false;
            rebuild = true;
        } else if (updateMode == UpdateMode.UNDO) {
            // Undo stops at sessionStart. The removed batch goes to the front of redo, so redo
            // restores the most recent undo first.
            if (history.size() > sessionStart) {
                redo.addFirst(history.remove(history.size() - 1));
                rebuild = true;
            }
        } else if (updateMode == UpdateMode.REDO) {
            if (!redo.isEmpty()) {
                Batch b = redo.removeFirst();
                history.add(b);
                // When no rebuild is pending, the redone batch is simply painted over the current
                // mask.
                if (!rebuild) draw(b);
            }
        } else if (!lines.isEmpty()) {
            // The lines of one touch make one undo step, over as many batches as it takes.
            Batch cur = history.size() > sessionStart && history.get(history.size() - 1) == openBatch ? openBatch : null;
            int from = 0;
            for (int i = 0; i <= lines.size(); i++) {
                // A new batch starts at each line marked start, or at the first line when there is
                // no batch to continue. For example, lines [a, b(start), c] with an open batch put
                // a into that batch and b and c into a new one.
                if (i == lines.size() || lines.get(i).start || cur == null) {
                    if (cur != null && i > from) {
                        List<Line> part = lines.subList(from, i);
                        cur.lines.addAll(part);
                        if (!rebuild) draw(new Batch(cur.mode, part));
                    }
                    if (i < lines.size()) {
                        cur = new Batch(eraseMode, new ArrayList<Line>());
                        history.add(cur);
                        // Any new stroke empties the redo list.
                        redo.clear();
                    }
                    from = i;
                }
            }
            openBatch = cur;
        } else {
            changed = false;
        }
        // After a pass that changed state without new lines, no batch stays open, so the next
        // lines start a fresh undo step.
        if (changed && lines.isEmpty()) openBatch = null;
        updateMode = UpdateMode.NONE;
        // Blending is off so stamps overwrite mask pixels with exactly 0 or 1 instead of mixing;
        // it is switched back on afterwards for the other passes.
        GLES20.glDisable(GLES20.GL_BLEND);
        if (rebuild) {
            rebuild = false;
            // White means nothing is erased. Replaying the batches in order lets a DRAW batch
            // restore what an earlier ERASE covered.
            GLES20.glClearColor(1f, 1f, 1f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            for (Batch b : history) draw(b);
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        if (changed) report();
    }

    /** Triangles covering the line with stamps of the eraser's shape, in image pixels. */
    static float[] stampTriangles(Line l) {
        float half = l.size / 2f;
        float dx = l.to.x - l.from.x, dy = l.to.y - l.from.y;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        // Stamps are spaced a quarter of the eraser size apart, and at least 1 pixel apart, so
        // neighbouring stamps overlap. For example, size 40 over 100 pixels gives spacing 10, 10
        // steps and 11 stamps. A zero-length line still gets 1 step, which puts two stamps on the
        // same point.
        int steps = Math.max(1, (int) Math.ceil(len / Math.max(1f, half / 2f)));
        int per = l.shape == EraserShape.SQUARE ? 2 : SEGMENTS;
        // Nine floats per triangle: each stamp is 2 triangles for a square, or 24 fan slices for a
        // circle.
        float[] v = new float[(steps + 1) * per * 9];
        int o = 0;
        for (int s = 0; s <= steps; s++) {
            float cx = l.from.x + dx * s / steps, cy = l.from.y + dy * s / steps;
            if (l.shape == EraserShape.SQUARE) {
                float[] q = {cx - half, cy - half, 0, cx + half, cy - half, 0, cx + half, cy + half, 0,
                        cx - half, cy - half, 0, cx + half, cy + half, 0, cx - half, cy + half, 0};
                System.arraycopy(q, 0, v, o, q.length);
                o += q.length;
            } else {
                for (int i = 0; i < SEGMENTS; i++) {
                    // z at offsets 2, 5 and 8 stays 0 from the array's zero fill.
                    v[o] = cx;
                    v[o + 1] = cy;
                    v[o + 3] = cx + half * COS[i];
                    v[o + 4] = cy + half * SIN[i];
                    v[o + 6] = cx + half * COS[i + 1];
                    v[o + 7] = cy + half * SIN[i + 1];
                    o += 9;
                }
            }
        }
        return v;
    }

    private void draw(Batch b) {
        GLES20.glUseProgram(eraser.programId);
        GLMatrix0 model = GLMatrix0.identity();
        // Line coordinates are in image pixels; scaling by MASK_FACTOR maps them onto the mask,
        // which is MASK_FACTOR times the image size.
        model.scale(GLSurfaceViewRenderer0.MASK_FACTOR, GLSurfaceViewRenderer0.MASK_FACTOR, 1f);
        GLES20.glUniformMatrix4fv(eraser.param("projM"), 1, false, projM.m, 0);
        GLES20.glUniformMatrix4fv(eraser.param("modelM"), 1, false, model.m, 0);
        // Alpha 0 erases and 1 restores, following the batch's own mode.
        GLES20.glUniform1f(eraser.param("alpha"), b.mode == EraserMode.ERASE ? 0f : 1f);
        int pos = eraser.param("position");
        GLES20.glEnableVertexAttribArray(pos);
        for (Line l : b.lines) {
            float[] v = stampTriangles(l);
            // Each line gets its own buffer and its own draw call.
            GLES20.glVertexAttribPointer(pos, 3, GLES20.GL_FLOAT, false, 12, OGLShape0.floatBuffer(v));
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, v.length / 3);
        }
        GLES20.glDisableVertexAttribArray(pos);
    }
}
