/*
 * Holds outlines as x, y pairs and turns them into Android Paths scaled about the origin. Polygons
 * get straight edges and other outlines smooth quadratic curves. findMinMaxCoords derives a scale
 * range from the bounding box and stores the box centre already multiplied by the middle scale, so
 * that centre is in pixels rather than unit coordinates.
 */
package com.norvero.shapical;

import android.graphics.Paint;
import android.graphics.Path;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An outline shape of the overlay product (read from res/raw/shapes1 only when Utils0.APP_NAME is
 * OVERLAY): polygons or smooth curves through points (x, y pairs in unit coordinates).
 */
public class Shape0 implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<List<Float>> mPointsList = new ArrayList<>();
    public List<Boolean> isPoligonList = new ArrayList<>();
    public float mXave, mYave;
    public float minScaleFactor, maxScaleFactor;

    /** Scale range for a square of the given width, and the centre (mXave, mYave) at mid scale. */
    public void findMinMaxCoords(int width) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (List<Float> p : mPointsList) {
            for (int i = 0; i + 1 < p.size(); i += 2) {
                minX = Math.min(minX, p.get(i));
                maxX = Math.max(maxX, p.get(i));
                minY = Math.min(minY, p.get(i + 1));
                maxY = Math.max(maxY, p.get(i + 1));
            }
        }
        float e = Math.max(maxX - minX, maxY - minY);
        if (e <= 0f) e = 1f;
        // The larger side spans 50% to 90% of width. For example, width 400 and extent 0.8 give
        // 250 and 450, and a mean of 350.
        minScaleFactor = 0.5f * width / e;
        maxScaleFactor = 0.9f * width / e;
        float mean = (maxScaleFactor - minScaleFactor) / 2 + minScaleFactor;
        mXave = (minX + maxX) / 2f * mean;
        mYave = (minY + maxY) / 2f * mean;
    }

    public Path getPath(Float scale) {
        Path path = new Path();
        for (int k = 0; k < mPointsList.size(); k++) {
            List<Float> p = mPointsList.get(k);
            // An outline that has no flag counts as a polygon.
            boolean polygon = k >= isPoligonList.size() || isPoligonList.get(k);
            for (int i = 0; i + 1 < p.size(); i += 2) {
                float x = p.get(i) * scale, y = p.get(i + 1) * scale;
                if (i == 0) path.moveTo(x, y);
                else if (polygon || i + 3 >= p.size()) path.lineTo(x, y);
                else path.quadTo(x, y, (x + p.get(i + 2) * scale) / 2f, (y + p.get(i + 3) * scale) / 2f);
            }
            // Every outline is closed, whatever its flag.
            path.close();
        }
        return path;
    }

    public Paint shapePaint(int width) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, width / 100f));
        return paint;
    }
}
