/*
 * Generates every picker shape from closed-form geometry and writes them all, via Java
 * serialization, to a fixed path relative to the working directory. Each category loop in main
 * builds Poly outlines in the unit square with helpers (radial, polygon, star, quad, tri, box),
 * then wraps them with single() or shape() into a Shape. shape() pairs each outline with its hub
 * and marks every outline closed. radial and star pin the hub at the square's centre, while quad,
 * tri, box and the crystal columns take the vertex mean through hub(). After writing, main prints
 * each category's size so the counts can be checked against the picker's grids.
 */
import com.norvero.shapical.Shape;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes src/main/res/raw/shapes: the overlay editor's shape picker data, a Java-serialized
 * List<List<Shape>> of ten categories (Flat, Curved, Stars, Complex, Shattered, Polyhedrons, Gems,
 * Crystals, Four-dimensionals, Impossibles) with as many plain shapes as the picker's grids show
 * (84, 60, 24, 72, 12, 30, 24, 15, 12, 12). Points are in a 1 x 1 square, y down; each outline is
 * star-shaped about its hub, so the editor can fill it as a triangle fan.
 *
 * Run from the project root after a build:
 *   java -cp target/classes:$(find ~/.m2 -name 'android-all-15-*.jar' | head -1) tools/ShapesGenerator.java
 */
public class ShapesGenerator {

    /** One outline in progress: points and hub. */
    static class Poly {
        /**
         * Flat x, y pairs, so a point's x sits at 2i and its y at 2i + 1.
         */
        List<Float> pts = new ArrayList<>();
        /**
         * Hub of the outline; it stays 0, 0 unless hub() is called or radial or star set it.
         */
        float cx, cy;

        Poly add(double x, double y) {
            pts.add((float) x);
            pts.add((float) y);
            return this;
        }

        /**
         * The hub is the mean of the vertices, not the area centroid: (0,0), (1,0), (0,1) gives
         * (1/3, 1/3); an empty outline gives NaN.
         */
        Poly hub() {
            double sx = 0, sy = 0;
            int n = pts.size() / 2;
            for (int i = 0; i < n; i++) { sx += pts.get(2 * i); sy += pts.get(2 * i + 1); }
            cx = (float) (sx / n);
            cy = (float) (sy / n);
            return this;
        }
    }

    /**
     * centers holds cx, cy interleaved, so it has twice as many entries as points has outlines.
     */
    static Shape shape(List<Poly> polys) {
        List<List<Float>> points = new ArrayList<>();
        List<Float> centers = new ArrayList<>();
        List<Boolean> closed = new ArrayList<>();
        for (Poly p : polys) {
            points.add(p.pts);
            centers.add(p.cx);
            centers.add(p.cy);
            closed.add(true);
        }
        return new Shape(points, centers, closed);
    }

    static Shape single(Poly p) {
        List<Poly> l = new ArrayList<>();
        l.add(p);
        return shape(l);
    }

    /** Points r(angle) about (0.5, 0.5), squeezed by sx, sy and turned by rot. */
    interface Radius { double at(double angle); }

    /**
     * The radius function gets the angle without rot, so rot turns the outline rigidly, and sx and
     * sy then scale it about the centre. For example, polygon(4, 0, 1, 1) passes rot -π/2, putting
     * the first point at (0.5, 0.05), the top middle with y down.
     */
    static Poly radial(int n, Radius r, double rot, double sx, double sy) {
        Poly p = new Poly();
        for (int i = 0; i < n; i++) {
            double a = 2 * Math.PI * i / n + rot;
            double rr = r.at(a - rot);
            p.add(0.5 + Math.cos(a) * rr * sx, 0.5 + Math.sin(a) * rr * sy);
        }
        p.cx = 0.5f;
        p.cy = 0.5f;
        return p;
    }

    static Poly polygon(int sides, double rot, double sx, double sy) {
        // A constant radius of 0.45 leaves a 0.05 margin inside the square when sx and sy are 1.
        return radial(sides, a -> 0.45, rot - Math.PI / 2, sx, sy);
    }

    static Poly star(int tips, double inner, double rot) {
        Poly p = new Poly();
        // 2·tips points step by π/tips and alternate between 0.45 and 0.45·inner; for example, 5
        // tips with inner 0.4 give notches at radius 0.18.
        for (int i = 0; i < tips * 2; i++) {
            double a = Math.PI * i / tips + rot - Math.PI / 2;
            double r = (i % 2 == 0) ? 0.45 : 0.45 * inner;
            p.add(0.5 + Math.cos(a) * r, 0.5 + Math.sin(a) * r);
        }
        p.cx = 0.5f;
        p.cy = 0.5f;
        return p;
    }

    static Poly quad(double[] a, double[] b, double[] c, double[] d) {
        return new Poly().add(a[0], a[1]).add(b[0], b[1]).add(c[0], c[1]).add(d[0], d[1]).hub();
    }

    static Poly tri(double[] a, double[] b, double[] c) {
        return new Poly().add(a[0], a[1]).add(b[0], b[1]).add(c[0], c[1]).hub();
    }

    /** Faces of a box turned by yaw and pitch, seen from the front (only faces towards us). */
    static List<Poly> box(double w, double h, double d, double yaw, double pitch) {
        // Corners lie at ±w, ±h, ±d, so these are half extents. k = 4·(x>0) + 2·(y>0) + (z>0),
        // which the face table relies on: {0,1,3,2} is the x = -w face and {1,5,7,3} the z = +d
        // face.
        double[][] v = new double[8][];
        int k = 0;
        for (int x = -1; x <= 1; x += 2)
            for (int y = -1; y <= 1; y += 2)
                for (int z = -1; z <= 1; z += 2)
                    v[k++] = turn(x * w, y * h, z * d, yaw, pitch);
        int[][] faces = {{0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};
        return visible(v, faces);
    }

    static double[] turn(double x, double y, double z, double yaw, double pitch) {
        // Yaw about y comes first, then pitch about x; x and y are moved to the square's centre,
        // and the depth z2 is returned though visible() reads only x and y.
        double x1 = x * Math.cos(yaw) + z * Math.sin(yaw), z1 = -x * Math.sin(yaw) + z * Math.cos(yaw);
        double y1 = y * Math.cos(pitch) - z1 * Math.sin(pitch), z2 = y * Math.sin(pitch) + z1 * Math.cos(pitch);
        return new double[]{0.5 + x1, 0.5 + y1, z2};
    }

    static List<Poly> visible(double[][] v, int[][] faces) {
        List<Poly> polys = new ArrayList<>();
        for (int[] f : faces) {
            double area = 0;
            // Shoelace sum, giving twice the signed area of the projected face.
            for (int i = 0; i < f.length; i++) {
                double[] a = v[f[i]], b = v[f[(i + 1) % f.length]];
                area += a[0] * b[1] - b[0] * a[1];
            }
            // The 1e-4 threshold also drops faces seen edge-on, which project to slivers.
            if (Math.abs(area) < 1e-4 || area > 0) continue;
            Poly p = new Poly();
            for (int i : f) p.add(v[i][0], v[i][1]);
            polys.add(p.hub());
        }
        // back faces overlap front ones exactly in outline; only those facing us (negative winding) were kept
        return polys;
    }

    public static void main(String[] args) throws Exception {
        List<List<Shape>> sets = new ArrayList<>();

        // 0 Flat: 12 polygons (3..14 sides) x 7 forms
        List<Shape> flat = new ArrayList<>();
        // Rows are {rotation, x scale, y scale}.
        double[][] forms = {{0, 1, 1}, {Math.PI / 7, 1, 1}, {0, 1, 0.6}, {0, 0.6, 1}, {Math.PI / 5, 1, 0.8}, {Math.PI / 3, 0.8, 1}, {Math.PI / 9, 0.9, 0.9}};
        for (int sides = 3; sides <= 14; sides++)
            for (double[] f : forms) flat.add(single(polygon(sides, f[0], f[1], f[2])));
        sets.add(flat);

        // 1 Curved: superellipses, 6 exponents x 10 aspects and turns
        List<Shape> curved = new ArrayList<>();
        double[] exps = {0.8, 1.2, 2, 2.5, 3.5, 5};
        for (double e : exps)
            for (int i = 0; i < 10; i++) {
                final double ex = e;
                // sx runs over 1, 0.88, 0.76, 0.64, 0.52 and sy over 1 to 0.6, offset by two
                // steps: for i = 0, sx = 1 and sy = 0.8.
                double sx = 1 - (i % 5) * 0.12, sy = 1 - ((i + 2) % 5) * 0.1;
                // Superellipse radius 0.45 / (|cos|^e + |sin|^e)^(1/e): e = 2 gives a circle of
                // 0.45, while at 45° e = 0.8 gives 0.267 (pinched sides) and e = 5 gives 0.554
                // (bulging corners).
                curved.add(single(radial(96, a -> 0.45 / Math.pow(Math.pow(Math.abs(Math.cos(a)), ex)
                        + Math.pow(Math.abs(Math.sin(a)), ex), 1 / ex), i * Math.PI / 10, sx, sy)));
            }
        sets.add(curved);

        // 2 Stars: 4..15 tips, thin and fat
        List<Shape> stars = new ArrayList<>();
        for (int tips = 4; tips <= 15; tips++) {
            stars.add(single(star(tips, 0.4, 0)));
            // The fat star is turned half a tip step, so its tips fall where the thin star's
            // notches are.
            stars.add(single(star(tips, 0.65, Math.PI / tips)));
        }
        sets.add(stars);

        // 3 Complex: flowers and cogs, 6 petal counts x 12 forms
        List<Shape> complex = new ArrayList<>();
        for (int petals = 3; petals <= 8; petals++)
            for (int i = 0; i < 12; i++) {
                final int pe = petals;
                // depth cycles through 0.15, 0.25, 0.35 and 0.45 with i.
                final double depth = 0.15 + (i % 4) * 0.1;
                if (i < 8) {
                    // |cos(pe·a/2)| has pe peaks per turn, giving rounded petals between 0.45 and
                    // 0.45·(1 - depth); for 3 petals at depth 0.15 that is 0.3825 to 0.45.
                    complex.add(single(radial(120, a -> 0.45 * (1 - depth + depth * Math.abs(Math.cos(pe * a / 2))),
                            i * 0.2, 1, 1)));
                } else {
                    // Forms 8 to 11 are cogs: a full radius wherever cos(pe·a) is positive gives
                    // pe square teeth.
                    complex.add(single(radial(120, a -> 0.45 * (Math.cos(pe * a) > 0 ? 1 : 1 - depth), i * 0.1, 1, 1)));
                }
            }
        sets.add(complex);

        // 4 Shattered: a square broken into shards about a crack point
        List<Shape> shattered = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // The crack point's x runs from 0.3 to 0.69 and its y takes 0.3, 0.5 and 0.7.
            double px = 0.3 + (i % 4) * 0.13, py = 0.3 + (i / 4) * 0.2;
            double gap = 0.02 + (i % 3) * 0.01;
            // Corners and edge midpoints of the square inset by 0.05, clockwise in screen terms.
            double[][] rim = {{0.05, 0.05}, {0.5, 0.05}, {0.95, 0.05}, {0.95, 0.5}, {0.95, 0.95}, {0.5, 0.95}, {0.05, 0.95}, {0.05, 0.5}};
            List<Poly> shards = new ArrayList<>();
            // Step 1 gives 8 shards on all rim points, and step 2 gives 4 shards spanning corner
            // to corner.
            int step = 1 + i % 2;
            for (int r = 0; r < rim.length; r += step) {
                double[] a = rim[r], b = rim[(r + step) % rim.length];
                // Each shard's own centroid; pulling all three corners towards it by gap opens
                // cracks between neighbours.
                double mx = (a[0] + b[0] + px) / 3, my = (a[1] + b[1] + py) / 3;
                shards.add(tri(shrink(a, mx, my, gap), shrink(b, mx, my, gap), shrink(new double[]{px, py}, mx, my, gap)));
            }
            shattered.add(shape(shards));
        }
        sets.add(shattered);

        // 5 Polyhedrons: boxes of 3 proportions at 10 turns
        List<Shape> poly = new ArrayList<>();
        // Half extents, as box() expects.
        double[][] sizes = {{0.25, 0.25, 0.25}, {0.3, 0.18, 0.22}, {0.15, 0.3, 0.15}};
        for (double[] s : sizes)
            for (int i = 0; i < 10; i++)
                poly.add(shape(box(s[0], s[1], s[2], 0.3 + i * 0.12, 0.25 + (i % 3) * 0.15)));
        sets.add(poly);

        // 6 Gems: crown (trapezoid) over pavilion (triangle), cut into facets
        List<Shape> gems = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            double top = 0.2 + (i % 4) * 0.06, crown = 0.28 + (i / 4 % 3) * 0.04, w = 0.45 - (i / 12) * 0.08;
            int facets = 2 + i % 3;
            List<Poly> parts = new ArrayList<>();
            for (int f = 0; f < facets; f++) {
                // The girdle (x) and the table (t) are cut into the same number of equal slices,
                // so each crown quad runs from the table at y = 0.12 down to y = crown + 0.05, and
                // each pavilion triangle meets at (0.5, 0.92).
                double x0 = 0.5 - w + 2 * w * f / facets, x1 = 0.5 - w + 2 * w * (f + 1) / facets;
                double t0 = 0.5 - top + 2 * top * f / facets, t1 = 0.5 - top + 2 * top * (f + 1) / facets;
                parts.add(quad(new double[]{t0, 0.12}, new double[]{t1, 0.12}, new double[]{x1, crown + 0.05}, new double[]{x0, crown + 0.05}));
                parts.add(tri(new double[]{x0, crown + 0.05}, new double[]{x1, crown + 0.05}, new double[]{0.5, 0.92}));
            }
            gems.add(shape(parts));
        }
        sets.add(gems);

        // 7 Crystals: clusters of pointed hexagonal columns
        List<Shape> crystals = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            // 1 to 5 columns, with the spread step 0.35, 0.45 or 0.55 chosen by i / 5.
            int columns = 1 + i % 5;
            List<Poly> parts = new ArrayList<>();
            for (int c = 0; c < columns; c++) {
                double angle = (c - (columns - 1) / 2.0) * (0.35 + (i / 5) * 0.1);
                // Columns lose 0.06 of length per step away from the middle; the half-width is
                // 0.06 to 0.09.
                double len = 0.42 - Math.abs(c - (columns - 1) / 2.0) * 0.06, half = 0.06 + (i % 3) * 0.015;
                double bx = 0.5, by = 0.92;
                // (dx, dy) is the column's unit direction, pointing up at angle 0 because y is
                // down, and (nx, ny) is perpendicular to it.
                double dx = Math.sin(angle), dy = -Math.cos(angle), nx = -dy, ny = dx;
                Poly p = new Poly();
                // Pentagon with two base corners, shoulders at 1.6·len and the point at 1.9·len; a
                // lone column (i = 0) has its point at (0.5, 0.122).
                p.add(bx + nx * half, by + ny * half);
                p.add(bx + nx * half + dx * len * 1.6, by + ny * half + dy * len * 1.6);
                p.add(bx + dx * len * 1.9, by + dy * len * 1.9);
                p.add(bx - nx * half + dx * len * 1.6, by - ny * half + dy * len * 1.6);
                p.add(bx - nx * half, by - ny * half);
                parts.add(p.hub());
            }
            crystals.add(shape(parts));
        }
        sets.add(crystals);

        // 8 Four-dimensionals: a tesseract's projection, outer and inner cells joined by quads
        List<Shape> fourD = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Outer polygons of 3 to 6 sides; the inner scale runs over 0.45, 0.55 and 0.65, and
            // the turn over 0, 0.2 and 0.4 rad.
            int sides = 3 + i % 4;
            double inner = 0.45 + (i / 4) * 0.1, turn = (i / 4) * 0.2;
            List<Poly> parts = new ArrayList<>();
            for (int s = 0; s < sides; s++) {
                double a0 = 2 * Math.PI * s / sides - Math.PI / 2, a1 = 2 * Math.PI * (s + 1) / sides - Math.PI / 2;
                double[] o0 = {0.5 + 0.45 * Math.cos(a0), 0.5 + 0.45 * Math.sin(a0)};
                double[] o1 = {0.5 + 0.45 * Math.cos(a1), 0.5 + 0.45 * Math.sin(a1)};
                double[] i0 = {0.5 + 0.45 * inner * Math.cos(a0 + turn), 0.5 + 0.45 * inner * Math.sin(a0 + turn)};
                double[] i1 = {0.5 + 0.45 * inner * Math.cos(a1 + turn), 0.5 + 0.45 * inner * Math.sin(a1 + turn)};
                // Each quad joins an outer edge to the matching inner edge, turned by turn.
                parts.add(quad(o0, o1, i1, i0));
            }
            // The central cell is half the inner ring's size and turned twice as far; inner is
            // effectively final, so the lambda can capture it.
            parts.add(radial(sides, a -> 0.45 * inner * 0.5, turn * 2 - Math.PI / 2, 1, 1));
            fourD.add(shape(parts));
        }
        sets.add(fourD);

        // 9 Impossibles: Penrose-like triangles and squares of three or four bent bars
        List<Shape> impossible = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Triangles and squares alternate; bar is 0.08, 0.11 or 0.14, and the second half is
            // turned half a side.
            int sides = 3 + i % 2;
            double bar = 0.08 + (i / 2 % 3) * 0.03, turn = (i / 6) * Math.PI / sides;
            List<Poly> parts = new ArrayList<>();
            for (int s = 0; s < sides; s++) {
                double a0 = 2 * Math.PI * s / sides - Math.PI / 2 + turn, a1 = 2 * Math.PI * (s + 1) / sides - Math.PI / 2 + turn;
                // The inner radius shrinks with the bar, so bar 0.08 gives 0.45 - 0.176 = 0.274.
                double ro = 0.45, ri = 0.45 - bar * 2.2;
                double[] o0 = {0.5 + ro * Math.cos(a0), 0.5 + ro * Math.sin(a0)};
                double[] o1 = {0.5 + ro * Math.cos(a1), 0.5 + ro * Math.sin(a1)};
                // Only the start corner on the inner ring is advanced by 0.25 rad, which skews
                // each bar so it looks bent where it meets the next.
                double[] i0 = {0.5 + ri * Math.cos(a0 + 0.25), 0.5 + ri * Math.sin(a0 + 0.25)};
                double[] i1 = {0.5 + ri * Math.cos(a1), 0.5 + ri * Math.sin(a1)};
                parts.add(quad(o0, o1, i1, i0));
            }
            impossible.add(shape(parts));
        }
        sets.add(impossible);

        // The path is relative, so the file lands wherever the working directory points.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("src/main/res/raw/shapes"))) {
            out.writeObject(sets);
        }
        // Sizes print in category order, space-separated on one line.
        for (List<Shape> set : sets) System.out.print(set.size() + " ");
        System.out.println();
    }

    /**
     * Moves p by the distance `by` towards (cx, cy): p (0.05, 0.05) towards (0.05, 0.35) by 0.02
     * gives (0.05, 0.07). A p on the centre comes back as the same array.
     */
    static double[] shrink(double[] p, double cx, double cy, double by) {
        double dx = cx - p[0], dy = cy - p[1], len = Math.hypot(dx, dy);
        return len == 0 ? p : new double[]{p[0] + dx / len * by, p[1] + dy / len * by};
    }
}
