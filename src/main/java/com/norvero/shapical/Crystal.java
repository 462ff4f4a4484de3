/*
 * Holds one crystal's facet polygons as loaded data and turns them into scaled Android paths for
 * drawing. The polygon, opacity and colour-choice lists run in parallel, with one entry per facet.
 * The scale limits and the paths are transient, so they are recomputed rather than serialised.
 */
package com.norvero.shapical;

import android.graphics.Path;
import android.graphics.PointF;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A crystal of the picker (res/raw/shapes1): the visible facets of a polyhedron seen from one
 * side, each a polygon (x, y pairs in unit coordinates, y down) with its opacity and whether it
 * takes the first or the second colour. xAve, yAve is the mean of all facet points.
 */
public class Crystal implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<List<Float>> polygons = new ArrayList<>();
    public List<Float> opacityList = new ArrayList<>();
    public List<Boolean> isFstColorList = new ArrayList<>();
    public float maxOpacity;
    public float xAve, yAve;

    public transient float minScaleFactor, maxScaleFactor;
    public transient List<Path> paths;

    /** Scale range that fits the crystal into a square of the given width (half to 0.9 of it). */
    public void computeMinMaxScale(int width) {
        // For example, an extent of 0.5 and a width of 1000 give scales from 1000 to 1800.
        float e = ShapeEffect0.extent(this, new PointF(xAve, yAve));
        minScaleFactor = 0.5f * width / e;
        maxScaleFactor = 0.9f * width / e;
    }

    /** One closed path per facet, scaled. */
    public void createPath(float scale) {
        // Each call replaces the paths rather than adding to them.
        paths = new ArrayList<>();
        for (List<Float> p : polygons) {
            Path path = new Path();
            // Stops at the last complete pair, so a trailing odd coordinate is ignored.
            for (int i = 0; i + 1 < p.size(); i += 2) {
                if (i == 0) path.moveTo(p.get(i) * scale, p.get(i + 1) * scale);
                else path.lineTo(p.get(i) * scale, p.get(i + 1) * scale);
            }
            // Closing adds the edge from the last point back to the first.
            path.close();
            paths.add(path);
        }
    }
}
