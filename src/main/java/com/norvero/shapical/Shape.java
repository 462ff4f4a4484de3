/*
 * Holds a deserialized multi-outline shape and draws it with Android graphics. findMinMaxCoords
 * scans every x, y pair for the bounding box, which gives the centre and a scale range. getPath
 * builds a Path centred on (0, 0). drawBitmap, drawShapeOnBitmap and calculateMask place that path
 * in a bitmap's middle, either to stroke an outline or to cut a sharp window into a blurred copy.
 * The derived fields are transient, so they are zero after reading.
 */
package com.norvero.shapical;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.io.Serializable;
import java.util.List;

/**
 * A shape of the overlay editor, read from raw/shapes (a Java-serialized List<List<Shape>>). It is
 * one or more outlines: mPointsList holds each outline's points as x, y pairs in shape units (a
 * shape fits in a 1 x 1 square, y down), mPolygonCenters the hub point of each outline (x, y) for
 * triangle fans, isPoligonList whether an outline is closed. The other fields are worked out by
 * findMinMaxCoords and are not stored.
 */
public class Shape implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<List<Float>> mPointsList;
    public List<Float> mPolygonCenters;
    public List<Boolean> isPoligonList;

    /** Centre of the shape's bounding box, in shape units. */
    public transient float mXave, mYave;
    /** Range of scales (pixels per shape unit) at which the shape fits the size last asked for. */
    public transient float minScaleFactor, maxScaleFactor;

    public Shape(List<List<Float>> points, List<Float> centers, List<Boolean> closed) {
        mPointsList = points;
        mPolygonCenters = centers;
        isPoligonList = closed;
    }

    /**
     * Works out the centre and the scale range for a square of the given side: at maxScaleFactor
     * the shape's larger side fills it, at minScaleFactor half of it.
     */
    public void findMinMaxCoords(int size) {
        // The first point sets all four bounds. With no points, the extent comes out negative and
        // becomes 1, and the centre is 0.
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (List<Float> points : mPointsList) {
            for (int i = 0; i + 1 < points.size(); i += 2) {
                minX = Math.min(minX, points.get(i));
                maxX = Math.max(maxX, points.get(i));
                minY = Math.min(minY, points.get(i + 1));
                maxY = Math.max(maxY, points.get(i + 1));
            }
        }
        mXave = (minX + maxX) / 2f;
        mYave = (minY + maxY) / 2f;
        float extent = Math.max(maxX - minX, maxY - minY);
        if (extent <= 0) extent = 1f;
        // Example: outlines spanning x 0.1..0.9 and y 0.2..0.6 with size 200 give centre (0.5,
        // 0.4), extent 0.8, maxScaleFactor 250 and minScaleFactor 125.
        maxScaleFactor = size / extent;
        minScaleFactor = maxScaleFactor / 2f;
    }

    /** The outlines scaled by scale about the shape's centre, which lands on (0, 0). */
    public Path getPath(Float scale) {
        findCentre();
        Path path = new Path();
        for (int p = 0; p < mPointsList.size(); p++) {
            List<Float> points = mPointsList.get(p);
            for (int i = 0; i + 1 < points.size(); i += 2) {
                float x = (points.get(i) - mXave) * scale;
                float y = (points.get(i + 1) - mYave) * scale;
                if (i == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            // isPoligonList is read by outline index, so it needs an entry for every outline; an
            // open outline stays a polyline.
            if (isPoligonList.get(p)) path.close();
        }
        return path;
    }

    /** Paint for outlining the shape in a square of the given side. */
    public Paint shapePaint(int size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Width is 1% of size but never under one pixel; for example, 300 gives 3.
        paint.setStrokeWidth(Math.max(1f, size / 100f));
        paint.setColor(Color.WHITE);
        return paint;
    }

    /**
     * Draws the outline into the middle of bitmap, size pixels per shape unit, with a line width
     * of width pixels in the given colour (its alpha included). This is the stroke texture.
     */
    public void drawBitmap(Bitmap bitmap, float width, int color, float size) {
        Canvas canvas = new Canvas(bitmap);
        Paint paint = shapePaint((int) size);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        canvas.translate(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        // getPath is centred on the origin, so after the translate the shape sits in the bitmap's
        // middle.
        canvas.drawPath(getPath(size), paint);
    }

    /**
     * A copy of blured in which the shape, centred and factor times the picture's shorter side,
     * shows unblured: the window that the GL shape effect cuts.
     */
    public Bitmap calculateMask(Bitmap blured, Bitmap unblured, float factor) {
        Bitmap result = blured.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap window = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(window);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.save();
        canvas.translate(window.getWidth() / 2f, window.getHeight() / 2f);
        // The shape is first filled with the default paint, opaque black, at factor times the
        // shorter side; for example, 0.5 on an 800 x 600 image gives 300 pixels per shape unit.
        canvas.drawPath(getPath(factor * Math.min(window.getWidth(), window.getHeight())), paint);
        canvas.restore();
        // SRC_IN keeps the sharp picture only where the fill left alpha, so the window stays
        // transparent outside the shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(unblured, null, new android.graphics.Rect(0, 0, window.getWidth(), window.getHeight()), paint);
        // Laid over the blurred copy, the window lets the blur show everywhere except inside the
        // shape.
        new Canvas(result).drawBitmap(window, 0, 0, null);
        window.recycle();
        return result;
    }

    /** A copy of the picture with the outline drawn at its centre, size pixels per shape unit. */
    public Bitmap drawShapeOnBitmap(Bitmap bitmap, float width, int color, float size) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawBitmap(result, width, color, size);
        return result;
    }

    private void findCentre() {
        // Zero in both fields counts as not yet computed. Computing with size 1 sets the centre
        // but also overwrites the scale range with values for size 1.
        if (mXave == 0 && mYave == 0) findMinMaxCoords(1);
    }
}
