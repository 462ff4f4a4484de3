package com.norvero.shapical;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Gestures on the crystal editor's work area. Erasing: one finger erases (or draws) lines into
 * the mask. Otherwise one finger on a crystal selects and moves it (in the scale mode, turns and
 * scales it about its centre), one finger elsewhere pans the image; two fingers scale and turn
 * the selected crystal, or zoom the image when none is selected (also while erasing).
 */
public class ImageViewTouchListener0 implements View.OnTouchListener {
    private final GraphicalHandler0 handler;
    private PointF last;
    private float lastDist, lastAngle;
    private boolean moveShape, twoFingers;

    public ImageViewTouchListener0(GraphicalHandler0 handler) {
        this.handler = handler;
    }

    private static PointF toImage(PointF p) {
        Position0 pos = GLSurfaceViewRenderer0.instance.imgPos;
        return new PointF((p.x - pos.t.x) / pos.s, (p.y - pos.t.y) / pos.s);
    }

    private static float angle(PointF p, PointF c) {
        return (float) Math.toDegrees(Math.atan2(p.y - c.y, p.x - c.x));
    }

    private static float length(PointF p, PointF c) {
        return (float) Math.hypot(p.x - c.x, p.y - c.y);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        GLSurfaceViewRenderer0 r = GLSurfaceViewRenderer0.instance;
        if (r == null || r.shapeEffect == null) return false;
        ShapeEffect0 se = r.shapeEffect;
        PointF p = new PointF(event.getX(), event.getY());
        boolean erasing = handler.mode() == GraphicalHandler0.Mode.SHAPE_ERASING;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last = p;
                twoFingers = false;
                if (erasing) {
                    erase(p, p, true);
                } else {
                    PointF ip = toImage(p);
                    moveShape = se.selectAt(ip.x, ip.y) != null;
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    twoFingers = true;
                    lastDist = ImageViewTouchListener.span(event);
                    lastAngle = ImageViewTouchListener.angle(event);
                    last = ImageViewTouchListener.focus(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (twoFingers && event.getPointerCount() >= 2) {
                    float d = ImageViewTouchListener.span(event), a = ImageViewTouchListener.angle(event);
                    float factor = lastDist > 0f ? d / lastDist : 1f;
                    PointF mid = ImageViewTouchListener.focus(event);
                    if (!erasing && se.curShapeObj != null) {
                        se.scale(factor);
                        se.rotate(a - lastAngle);
                    } else {
                        // Zoom about the fingers' midpoint and follow its move.
                        r.translateImg(-mid.x, -mid.y);
                        r.scaleImgTranslation(factor);
                        r.scaleImg(factor);
                        r.translateImg(mid.x, mid.y);
                        r.translateImg(mid.x - last.x, mid.y - last.y);
                        handler.redraw(GraphicalHandler0.RedrawMode.IMG_TRANS);
                    }
                    lastDist = d;
                    lastAngle = a;
                    last = mid;
                } else if (!twoFingers && last != null) {
                    if (erasing) {
                        erase(last, p, false);
                    } else if (moveShape && handler.mode() == GraphicalHandler0.Mode.SHAPE_DISTORTION) {
                        Position0 sp = se.curShapeObj.pos;
                        PointF c = new PointF(sp.t.x * r.imgPos.s + r.imgPos.t.x, sp.t.y * r.imgPos.s + r.imgPos.t.y);
                        float l0 = length(last, c);
                        if (l0 > 0f) se.scale(length(p, c) / l0);
                        se.rotate(angle(p, c) - angle(last, c));
                    } else if (moveShape) {
                        se.translate((p.x - last.x) / r.imgPos.s, (p.y - last.y) / r.imgPos.s);
                    } else {
                        r.translateImg(p.x - last.x, p.y - last.y);
                        handler.redraw(GraphicalHandler0.RedrawMode.IMG_TRANS);
                    }
                    last = p;
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                last = null;
                twoFingers = false;
                moveShape = false;
                if (erasing) handler.redraw(GraphicalHandler0.RedrawMode.IMG_TRANS);
                return true;
        }
        return false;
    }

    private void erase(PointF from, PointF to, boolean start) {
        GLSurfaceViewRenderer0 r = GLSurfaceViewRenderer0.instance;
        EraserEffect0 ee = r.eraserEffect;
        EraserEffect0.Line line = new EraserEffect0.Line(toImage(from), toImage(to),
                ee.eraseSize / r.imgPos.s, ee.eraserShape());
        line.start = start;
        handler.addEraseLine(line);
        handler.setLastTouch(to);
        handler.redraw(GraphicalHandler0.RedrawMode.UPDATE_ERASE_MASK);
    }
}
