/*
 * Builds polyhedra as a vertex list with faces that index into it, turns each one into a flat
 * Crystal, and serializes four lists of them to the path given as the first argument. A static
 * factory (dipyramid, prism or pyramid) fills a fresh instance through ring() and vert() and then
 * appends its faces. crystal() then centres the vertices on their mean, rotates them, drops the
 * faces not turned towards +z and projects the rest onto x and negated y. main only chains factory
 * and crystal() calls with fixed numbers, so the output depends on nothing but this code.
 */
import com.norvero.shapical.Crystal;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Makes res/raw/shapes1, the crystals of the picker: four sets (dipyramids 36, monoclinic prisms
 * 12, uniform solids 6, stellations 6). Each crystal is a polyhedron turned in space; its facets
 * facing the viewer are kept, lit by their slant (opacity) and coloured by the side they face.
 *
 * Run from the project root after a build:
 *   java -cp target/classes:$(find ~/.m2 -name 'android-all-15-*.jar' | head -1) tools/Shapes1Maker.java src/main/res/raw/shapes1
 */
public class Shapes1Maker {
    /**
     * Vertex coordinates {x, y, z}; a vertex's index here is its id in the face arrays.
     */
    private final List<double[]> v = new ArrayList<>();
    /**
     * Faces as arrays of vertex ids; the first three must not be collinear, since crystal() takes
     * the normal from them.
     */
    private final List<int[]> f = new ArrayList<>();

    private int vert(double x, double y, double z) {
        v.add(new double[]{x, y, z});
        return v.size() - 1;
    }

    /** A ring of n points at height z, radius r (inner radius ri on odd points), turned by a0. */
    private int[] ring(int n, double r, double ri, double z, double a0, double shift) {
        int[] ids = new int[n];
        for (int i = 0; i < n; i++) {
            // Odd-indexed points use ri, so ri below r gives a star-shaped ring with 2 points per
            // tip when n is even; shift moves the ring along x only.
            double a = a0 + 2 * Math.PI * i / n, rr = i % 2 == 1 ? ri : r;
            ids[i] = vert(rr * Math.cos(a) + shift, rr * Math.sin(a), z);
        }
        return ids;
    }

    static Shapes1Maker dipyramid(int n, double h, double ri) {
        Shapes1Maker m = new Shapes1Maker();
        int[] r = m.ring(n, 1, ri, 0, 0, 0);
        int top = m.vert(0, 0, h), bottom = m.vert(0, 0, -h);
        for (int i = 0; i < n; i++) {
            // Winding is not relied on, because crystal() flips any normal that points towards the
            // centre.
            m.f.add(new int[]{r[i], r[(i + 1) % n], top});
            m.f.add(new int[]{r[(i + 1) % n], r[i], bottom});
        }
        return m;
    }

    static Shapes1Maker prism(int n, double h, double shift, double twist) {
        Shapes1Maker m = new Shapes1Maker();
        // A nonzero shift slides the top ring sideways against the bottom one, which slants the
        // side faces.
        int[] a = m.ring(n, 1, 1, -h, 0, 0), b = m.ring(n, 1, 1, h, twist, shift);
        int[] top = new int[n], bottom = new int[n];
        for (int i = 0; i < n; i++) {
            top[i] = b[i];
            // The bottom cap is filled in reverse so that the cap's outline runs opposite to the
            // top's.
            bottom[n - 1 - i] = a[i];
            // With a twist the top and bottom vertices of a side no longer lie in one plane, so
            // each side becomes two triangles.
            if (twist == 0) {
                m.f.add(new int[]{a[i], a[(i + 1) % n], b[(i + 1) % n], b[i]});
            } else {
                m.f.add(new int[]{a[i], a[(i + 1) % n], b[i]});
                m.f.add(new int[]{a[(i + 1) % n], b[(i + 1) % n], b[i]});
            }
        }
        m.f.add(top);
        m.f.add(bottom);
        return m;
    }

    static Shapes1Maker pyramid(int n, double h) {
        Shapes1Maker m = new Shapes1Maker();
        int[] r = m.ring(n, 1, 1, -h / 3, 0, 0);
        int top = m.vert(0, 0, h);
        int[] base = new int[n];
        for (int i = 0; i < n; i++) {
            m.f.add(new int[]{r[i], r[(i + 1) % n], top});
            base[n - 1 - i] = r[i];
        }
        m.f.add(base);
        return m;
    }

    /** The crystal seen after turning about x by ax and about y by ay (radians). */
    Crystal crystal(double ax, double ay) {
        double[][] p = new double[v.size()][];
        double cx = 0, cy = 0, cz = 0;
        for (double[] q : v) { cx += q[0]; cy += q[1]; cz += q[2]; }
        // Centring on the vertex mean makes the face-centre sign test below measure outwardness.
        cx /= v.size(); cy /= v.size(); cz /= v.size();
        for (int i = 0; i < v.size(); i++) {
            double x = v.get(i)[0] - cx, y = v.get(i)[1] - cy, z = v.get(i)[2] - cz;
            // Rotation about x first, then about y; the order matters because the two rotations do
            // not commute.
            double y1 = y * Math.cos(ax) - z * Math.sin(ax), z1 = y * Math.sin(ax) + z * Math.cos(ax);
            double x2 = x * Math.cos(ay) + z1 * Math.sin(ay), z2 = -x * Math.sin(ay) + z1 * Math.cos(ay);
            p[i] = new double[]{x2, y1, z2};
        }
        Crystal c = new Crystal();
        double sx = 0, sy = 0;
        int count = 0;
        for (int[] face : f) {
            double[] a = p[face[0]], b = p[face[1]], d = p[face[2]];
            // Cross product of edges a to b and a to d gives the face normal.
            double nx = (b[1] - a[1]) * (d[2] - a[2]) - (b[2] - a[2]) * (d[1] - a[1]);
            double ny = (b[2] - a[2]) * (d[0] - a[0]) - (b[0] - a[0]) * (d[2] - a[2]);
            double nz = (b[0] - a[0]) * (d[1] - a[1]) - (b[1] - a[1]) * (d[0] - a[0]);
            double fx = 0, fy = 0, fz = 0;
            for (int id : face) { fx += p[id][0]; fy += p[id][1]; fz += p[id][2]; }
            // Outward normals: flip one pointing back to the centre.
            if (nx * fx + ny * fy + nz * fz < 0) { nx = -nx; ny = -ny; nz = -nz; }
            double len = Math.sqrt(nx * nx + ny * ny + nz * nz);
            // Keeps only faces whose unit normal has a z part above 0.05, which drops back faces
            // and those seen almost edge-on.
            if (len == 0 || nz / len <= 0.05) continue;
            List<Float> poly = new ArrayList<>();
            for (int id : face) {
                poly.add((float) p[id][0]);
                // y is negated so that screen y grows downward.
                poly.add((float) -p[id][1]);
                sx += p[id][0];
                sy -= p[id][1];
                count++;
            }
            c.polygons.add(poly);
            // Steeper faces are drawn more opaque: a face square to the viewer with nx 0 gives
            // 0.25, while nz/len 0.6 and nx/len 0.8 give 0.25 + 0.24 + 0.12 = 0.61.
            c.opacityList.add((float) (0.25 + 0.6 * (1 - nz / len) + 0.15 * Math.abs(nx / len)));
            // Splits facets diagonally by the sign of nx - ny, taken from the model normal before
            // the y flip.
            c.isFstColorList.add(nx - ny >= 0);
        }
        // If no face is kept, count is 0 and both means become NaN.
        c.xAve = (float) (sx / count);
        c.yAve = (float) (sy / count);
        float max = 0;
        for (float o : c.opacityList) max = Math.max(max, o);
        c.maxOpacity = max;
        return c;
    }

    public static void main(String[] args) throws Exception {
        List<Crystal> dipyramids = new ArrayList<>(), monoclinic = new ArrayList<>(),
                uniform = new ArrayList<>(), stellations = new ArrayList<>();
        // 6 ring sizes times 6 poses gives 36; h cycles through 0.8, 1.1 and 1.4.
        for (int n = 3; n <= 8; n++)
            for (int k = 0; k < 6; k++)
                dipyramids.add(dipyramid(n, 0.8 + 0.3 * (k % 3), 1).crystal(0.4 + 0.35 * k, 0.3 + 0.2 * (k % 2)));
        // The first 6 are square prisms and the rest hexagonal; the shift runs over 0.3 to 0.6,
        // and twist 0 keeps the sides as quads.
        for (int k = 0; k < 12; k++)
            monoclinic.add(prism(k < 6 ? 4 : 6, 0.6 + 0.15 * (k % 3), 0.3 + 0.1 * (k % 4), 0).crystal(0.5 + 0.3 * k, 0.4));
        uniform.add(pyramid(3, 1.4).crystal(1.1, 0.5));
        uniform.add(prism(4, 0.7, 0, 0).crystal(0.6, 0.6));
        uniform.add(dipyramid(4, 1, 1).crystal(0.5, 0.4));
        uniform.add(prism(3, 0.6, 0, 0).crystal(0.9, 0.5));
        uniform.add(prism(5, 0.5, 0, 0).crystal(0.7, 0.4));
        uniform.add(prism(4, 0.5, 0, Math.PI / 4).crystal(0.8, 0.3));
        // 2n ring points that alternate between radius 1 and 0.45 give 5- to 10-pointed stars with
        // flat apexes at ±0.5.
        for (int n = 5; n <= 10; n++)
            stellations.add(dipyramid(n * 2, 0.5, 0.45).crystal(0.35, 0.25));
        List<List<Crystal>> sets = new ArrayList<>(Arrays.asList(dipyramids, monoclinic, uniform, stellations));
        // Crystal must be Serializable for writeObject to succeed, and the reader gets the four
        // lists in this order.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(args[0]))) {
            out.writeObject(sets);
        }
    }
}
