package com.norvero.shapical;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The crystals (or, in the overlay product, shapes) laid over the image. Each ShapeObj has its
 * shape, colours and position in image pixels (centre t, size s, rotation a); curShapeObj is the
 * selected one, which the panels edit. The UI thread changes the objects and asks for a redraw;
 * the GL thread draws them, each facet showing the image behind it shifted by the facet's
 * refraction and tinted with its colour.
 */
public class ShapeEffect0 extends Effect0 {
    public interface OnCurShapeObjChangeListener {
        void curShapeObjChanged(ShapeObj shapeObj);
    }

    public interface OnCenteredChangeLstener {
        void onCenteredChange(boolean centered);
    }

    public static class ShapeObj {
        public Object shape;
        public CrystalColor color = new CrystalColor();
        public ColorM.HSL strokeColor = new ColorM.HSL(0f, 0f, 1f);
        public float strokeWidth = 10f, opacity = 1f;
        public boolean newStroke = true, centered = true;
        public Position0 pos = new Position0();

        public ShapeObj(Object shape) {
            this.shape = shape;
        }

        public void setShape(Object shape) {
            this.shape = shape;
            newStroke = true;
        }
    }

    public static class Snapshot {
        public Position0 pos = new Position0();
        public ShapeObj so;
        public OGLShape0 oglShape;
    }

    public static final float MIN_SIZE = 50f, MAX_SIZE = 3000f;
    /** How far a facet shifts the image behind it, as a share of the crystal's size. */
    private static final float REFRACTION = 0.06f;

    public ArrayList<ShapeObj> shapes = new ArrayList<>();
    public final List<ShapeObj> shapesToRemove = Collections.synchronizedList(new ArrayList<ShapeObj>());
    public volatile ShapeObj curShapeObj;
    public volatile boolean updateHullTex = true;
    public int hullTex = 0;
    public OnCenteredChangeLstener centeredListener;
    public Snapshot snapshot = new Snapshot();

    private final ArrayList<OnCurShapeObjChangeListener> listeners = new ArrayList<>();
    /** Colours of the next crystal while none is selected. */
    private final CrystalColor color = new CrystalColor();
    private float snapshotSize = -1f;

    public ShapeEffect0() {
        shader = ShaderManager0.getInstance().shader(
                Utils0.APP_NAME == AppName.CRYSTAL ? ShaderManager0.CRYSTAL : ShaderManager0.SHAPE);
    }

    private static void redraw(GraphicalHandler0.RedrawMode mode) {
        if (GraphicalHandler0.instance != null) GraphicalHandler0.instance.redraw(mode);
    }

    public void addCurShapeObjListener(OnCurShapeObjChangeListener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    public void removeCurShapeObjListener(OnCurShapeObjChangeListener l) {
        listeners.remove(l);
    }

    private void setCurShapeObj(ShapeObj so) {
        curShapeObj = so;
        updateHullTex = true;
        for (OnCurShapeObjChangeListener l : new ArrayList<>(listeners)) l.curShapeObjChanged(so);
    }

    /** Adds a new object in the middle of the image, coloured as the selected one, and selects it. */
    public void addNewShape(Object shape) {
        ShapeObj so = new ShapeObj(shape);
        so.color.set(crystalColor());
        GLSurfaceViewRenderer0 r = GLSurfaceViewRenderer0.instance;
        so.pos.t.set(r.imgW / 2f, r.imgH / 2f, 0f);
        so.pos.s = Math.max(MIN_SIZE, Math.min(r.imgW, r.imgH) * 0.6f);
        shapes.add(so);
        setCurShapeObj(so);
        redraw(GraphicalHandler0.RedrawMode.SHAPE);
    }

    public void setShape(Object shape) {
        if (curShapeObj == null) return;
        curShapeObj.setShape(shape);
        updateHullTex = true;
        redraw(GraphicalHandler0.RedrawMode.SHAPE);
    }

    public void removeShapeObj(int idx) {
        shapes.remove(idx);
        setCurShapeObj(null);
        redraw(GraphicalHandler0.RedrawMode.SHAPE);
    }

    /** Selects the topmost object whose square holds the image point, or none. */
    public ShapeObj selectAt(float x, float y) {
        ShapeObj found = null;
        for (int i = shapes.size() - 1; i >= 0 && found == null; i--) {
            Position0 p = shapes.get(i).pos;
            if (Math.abs(x - p.t.x) <= p.s / 2f && Math.abs(y - p.t.y) <= p.s / 2f) found = shapes.get(i);
        }
        if (found != curShapeObj) {
            setCurShapeObj(found);
            redraw(GraphicalHandler0.RedrawMode.SHAPE);
        }
        return found;
    }

    private void moved() {
        if (curShapeObj.centered) {
            curShapeObj.centered = false;
            if (centeredListener != null) centeredListener.onCenteredChange(false);
        }
        redraw(GraphicalHandler0.RedrawMode.SHAPE);
    }

    public void translate(float dx, float dy) {
        if (curShapeObj == null) return;
        curShapeObj.pos.t.x += dx;
        curShapeObj.pos.t.y += dy;
        moved();
    }

    /** Scales the selected object, its size kept within MIN_SIZE..MAX_SIZE. */
    public void scale(float factor) {
        if (curShapeObj == null) return;
        curShapeObj.pos.s = Math.max(MIN_SIZE, Math.min(MAX_SIZE, curShapeObj.pos.s * factor));
        moved();
    }

    /** Turns the selected object; the angle stays within -180..180. */
    public void rotate(float degrees) {
        if (curShapeObj == null) return;
        float a = curShapeObj.pos.a + degrees;
        while (a > 180f) a -= 360f;
        while (a < -180f) a += 360f;
        curShapeObj.pos.a = a;
        moved();
    }

    /** Moves the selected object to the middle of the image, unturned. */
    public void centerShape() {
        if (curShapeObj == null) return;
        GLSurfaceViewRenderer0 r = GLSurfaceViewRenderer0.instance;
        curShapeObj.pos.t.set(r.imgW / 2f, r.imgH / 2f, 0f);
        curShapeObj.pos.a = 0f;
        curShapeObj.centered = true;
        if (centeredListener != null) centeredListener.onCenteredChange(true);
        redraw(GraphicalHandler0.RedrawMode.SHAPE);
    }

    /** Rescales every position by scale (to a bigger or smaller copy of the image). */
    public void setScaleWithoutRedraw(float scale) {
        for (ShapeObj so : shapes) {
            so.pos.t.set(so.pos.t.x * scale, so.pos.t.y * scale, 0f);
            so.pos.s *= scale;
        }
        snapshotSize = -1f;
    }

    public CrystalColor crystalColor() {
        ShapeObj so = curShapeObj;
        return so != null ? so.color : color;
    }

    public ColorScheme crystalScheme() {
        return crystalColor().curScheme;
    }

    public void setCrystalScheme(ColorScheme scheme) {
        CrystalColor c = crystalColor();
        c.curScheme = scheme;
        scheme.apply(c.fstColor, c.sndColor);
        redraw(GraphicalHandler0.RedrawMode.SHAPE);
    }

    /** Sets one part of the first or second colour; the scheme then fits the other colour. */
    public void setCrystalColor(ColorM.HSL hsl, PaletteSeekBar0.ColorPart part, boolean fst) {
        CrystalColor c = crystalColor();
        (fst ? c.fstColor : c.sndColor).set(hsl, part);
        if (fst) c.curScheme.apply(c.fstColor, c.sndColor);
        redraw(GraphicalHandler0.RedrawMode.SHAPE);
    }

    public void setCrystalColor(ColorM.HSL hsl, boolean fst) {
        CrystalColor c = crystalColor();
        (fst ? c.fstColor : c.sndColor).set(hsl);
        if (fst) c.curScheme.apply(c.fstColor, c.sndColor);
        redraw(GraphicalHandler0.RedrawMode.SHAPE);
    }

    /** opacity is the palette's 0..1; the crystal's most opaque facet reaches it. */
    public void setCrystalOpacity(float opacity) {
        ShapeObj so = curShapeObj;
        if (so == null) return;
        so.color.opacity = opacity / ((Crystal) so.shape).maxOpacity;
        redraw(GraphicalHandler0.RedrawMode.SHAPE);
    }

    public void setStrokeColor(ColorM.HSL hsl) {
        if (curShapeObj == null) return;
        curShapeObj.strokeColor.set(hsl);
        curShapeObj.newStroke = true;
        redraw(GraphicalHandler0.RedrawMode.SHAPE_STROKE);
    }

    public void setStrokeColor(ColorM.HSL hsl, PaletteSeekBar0.ColorPart part) {
        if (curShapeObj == null) return;
        curShapeObj.strokeColor.set(hsl, part);
        curShapeObj.newStroke = true;
        redraw(GraphicalHandler0.RedrawMode.SHAPE_STROKE);
    }

    public void setStrokeWidth(float width) {
        if (curShapeObj == null) return;
        curShapeObj.strokeWidth = width;
        curShapeObj.newStroke = true;
        redraw(GraphicalHandler0.RedrawMode.SHAPE_STROKE);
    }

    public void setOpacity(float opacity) {
        if (curShapeObj == null) return;
        curShapeObj.opacity = opacity;
        redraw(GraphicalHandler0.RedrawMode.SHAPE_STROKE);
    }

    @Override
    public void reset() {
        shapes = new ArrayList<>();
        color.set(new CrystalColor());
        // Runs on the GL thread, so the panels are not told; they read the effect when shown.
        curShapeObj = null;
        updateHullTex = true;
    }

    /** The facets of a shape as polygons in unit coordinates with their centre point. */
    private static List<List<Float>> polygons(Object shape) {
        return shape instanceof Crystal ? ((Crystal) shape).polygons : ((Shape0) shape).mPointsList;
    }

    private static PointF centre(Object shape) {
        if (shape instanceof Crystal) return new PointF(((Crystal) shape).xAve, ((Crystal) shape).yAve);
        float sx = 0, sy = 0;
        int n = 0;
        for (List<Float> p : polygons(shape)) {
            for (int i = 0; i + 1 < p.size(); i += 2) {
                sx += p.get(i);
                sy += p.get(i + 1);
                n++;
            }
        }
        return n == 0 ? new PointF() : new PointF(sx / n, sy / n);
    }

    /** Twice the largest distance of a point from c along x or y. */
    static float extent(Object shape, PointF c) {
        float m = 0f;
        for (List<Float> p : polygons(shape)) {
            for (int i = 0; i + 1 < p.size(); i += 2) {
                m = Math.max(m, Math.max(Math.abs(p.get(i) - c.x), Math.abs(p.get(i + 1) - c.y)));
            }
        }
        return m == 0f ? 1f : 2f * m;
    }

    /** Outline of the convex hull of the shape, fitted as render fits it, on a square of size px. */
    static Bitmap hullBitmap(Object shape, int size) {
        PointF c = centre(shape);
        float k = size * 0.9f / extent(shape, c);
        List<PointF> pts = new ArrayList<>();
        for (List<Float> p : polygons(shape)) {
            for (int i = 0; i + 1 < p.size(); i += 2) {
                pts.add(new PointF(size / 2f + (p.get(i) - c.x) * k, size / 2f + (p.get(i + 1) - c.y) * k));
            }
        }
        PointF[] hull = Utils0.convexHull(Utils0.toPointFArray(pts));
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        if (hull.length > 1) {
            Path path = new Path();
            path.moveTo(hull[0].x, hull[0].y);
            for (int i = 1; i < hull.length; i++) path.lineTo(hull[i].x, hull[i].y);
            path.close();
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(size / 120f);
            paint.setColor(Color.WHITE);
            new Canvas(b).drawPath(path, paint);
        }
        return b;
    }

    /** Takes the selected object's position for this frame and remakes its outline if needed. */
    public void updateSnapshot() {
        ShapeObj so = curShapeObj;
        snapshot.so = so;
        if (so == null) return;
        snapshot.pos.set(so.pos);
        if (updateHullTex) {
            updateHullTex = false;
            if (hullTex != 0) GLES20.glDeleteTextures(1, new int[]{hullTex}, 0);
            Bitmap b = hullBitmap(so.shape, (int) ShapeStrokeEffect0.SIZE);
            hullTex = TextureUtils0.loadTexture(b, false);
            b.recycle();
        }
        if (snapshot.oglShape == null || snapshotSize != so.pos.s) {
            snapshotSize = so.pos.s;
            snapshot.oglShape = new OGLShape0(Utils0.arrayFromRectF(new RectF(0f, 0f, so.pos.s, so.pos.s)),
                    Utils0.inds, Utils0.texCoords,
                    ShaderManager0.getInstance().shader(ShaderManager0.NO_EFFECT));
        }
    }

    /** Fan triangles of one polygon, its points placed about c and scaled by k. */
    private static float[] fan(List<Float> p, PointF c, float k) {
        int n = p.size() / 2;
        float[] v = new float[Math.max(0, n - 2) * 9];
        for (int i = 1; i + 1 < n; i++) {
            int o = (i - 1) * 9;
            v[o] = (p.get(0) - c.x) * k;
            v[o + 1] = (p.get(1) - c.y) * k;
            v[o + 3] = (p.get(i * 2) - c.x) * k;
            v[o + 4] = (p.get(i * 2 + 1) - c.y) * k;
            v[o + 6] = (p.get(i * 2 + 2) - c.x) * k;
            v[o + 7] = (p.get(i * 2 + 3) - c.y) * k;
        }
        return v;
    }

    /** Draws every object into the bound buffer (cleared first), in image pixels. */
    @Override
    public void render() {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        shapesToRemove.clear();
        GLSurfaceViewRenderer0 r = GLSurfaceViewRenderer0.instance;
        Shader0 s = shader;
        GLES20.glUseProgram(s.programId);
        GLES20.glUniformMatrix4fv(s.param("projM"), 1, false, r.imgProjMR.m, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, r.mainFBO.fboTex);
        GLES20.glUniform1i(s.param("Texture"), 0);
        GLES20.glUniform1f(s.param("imgW"), r.imgW);
        GLES20.glUniform1f(s.param("imgH"), r.imgH);
        int pos = s.param("position");
        for (ShapeObj so : new ArrayList<>(shapes)) {
            PointF c = centre(so.shape);
            float e = extent(so.shape, c);
            float k = 0.9f / e;
            GLMatrix0 model = GLMatrix0.identity();
            model.rotate(so.pos.a);
            model.scale(so.pos.s, so.pos.s, 1f);
            GLMatrix0 rot = GLMatrix0.identity();
            rot.rotate(so.pos.a);
            GLES20.glUniformMatrix4fv(s.param("modelM"), 1, false, model.m, 0);
            GLES20.glUniformMatrix4fv(s.param("modelMC"), 1, false, rot.m, 0);
            GLES20.glUniform1f(s.param("transX"), so.pos.t.x);
            GLES20.glUniform1f(s.param("transY"), so.pos.t.y);
            GLES20.glUniform1f(s.param("scale"), so.pos.s);
            List<List<Float>> polys = polygons(so.shape);
            for (int f = 0; f < polys.size(); f++) {
                List<Float> p = polys.get(f);
                float[] v = fan(p, c, k);
                if (v.length == 0) continue;
                // The facet shifts the image behind it away from the crystal's centre.
                float fx = 0f, fy = 0f;
                for (int i = 0; i + 1 < p.size(); i += 2) {
                    fx += p.get(i) - c.x;
                    fy += p.get(i + 1) - c.y;
                }
                fx = fx / (p.size() / 2) * k * REFRACTION * 4f;
                fy = fy / (p.size() / 2) * k * REFRACTION * 4f;
                GLES20.glUniform1f(s.param("tx"), fx);
                GLES20.glUniform1f(s.param("ty"), fy);
                float facetOpacity = 1f;
                boolean fst = true;
                if (so.shape instanceof Crystal) {
                    Crystal cr = (Crystal) so.shape;
                    facetOpacity = cr.opacityList.get(f) * so.color.opacity;
                    fst = cr.isFstColorList.get(f);
                } else {
                    facetOpacity = so.opacity;
                }
                ColorM.RGB rgb = (fst ? so.color.fstColor : so.color.sndColor).toRGB();
                GLES20.glUniform4f(s.param("overlayColor"), rgb.r, rgb.g, rgb.b, 1f);
                GLES20.glUniform1f(s.param("opacity"), Math.min(1f, facetOpacity));
                GLES20.glEnableVertexAttribArray(pos);
                GLES20.glVertexAttribPointer(pos, 3, GLES20.GL_FLOAT, false, 12, OGLShape0.floatBuffer(v));
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, v.length / 3);
            }
        }
        GLES20.glDisableVertexAttribArray(pos);
    }

    /** Overlay product: the outline of each shape in its stroke colour, width and opacity. */
    public void renderStroke() {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLSurfaceViewRenderer0 r = GLSurfaceViewRenderer0.instance;
        Shader0 s = ShaderManager0.getInstance().shader(ShaderManager0.ERASER);
        GLES20.glUseProgram(s.programId);
        GLES20.glUniformMatrix4fv(s.param("projM"), 1, false, r.imgProjMR.m, 0);
        int pos = s.param("position");
        for (ShapeObj so : new ArrayList<>(shapes)) {
            PointF c = centre(so.shape);
            float k = 0.9f / extent(so.shape, c);
            GLMatrix0 model = GLMatrix0.translateM(so.pos.t.x, so.pos.t.y, 0f);
            model.rotate(so.pos.a);
            model.scale(so.pos.s, so.pos.s, 1f);
            GLES20.glUniformMatrix4fv(s.param("modelM"), 1, false, model.m, 0);
            GLES20.glUniform1f(s.param("alpha"), so.opacity);
            // The eraser program paints grey alpha; the blend constant tints it to the stroke
            // colour, premultiplied by the opacity.
            ColorM.RGB rgb = so.strokeColor.toRGB();
            GLES20.glBlendColor(rgb.r, rgb.g, rgb.b, so.opacity);
            GLES20.glBlendFunc(GLES20.GL_CONSTANT_COLOR, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glLineWidth(so.strokeWidth);
            for (List<Float> p : polygons(so.shape)) {
                float[] v = new float[p.size() / 2 * 3];
                for (int i = 0; i < p.size() / 2; i++) {
                    v[i * 3] = (p.get(i * 2) - c.x) * k;
                    v[i * 3 + 1] = (p.get(i * 2 + 1) - c.y) * k;
                }
                GLES20.glEnableVertexAttribArray(pos);
                GLES20.glVertexAttribPointer(pos, 3, GLES20.GL_FLOAT, false, 12, OGLShape0.floatBuffer(v));
                GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, v.length / 3);
            }
        }
        GLES20.glDisableVertexAttribArray(pos);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }
}
