/*
 * Drives an OpenGL ES 2.0 blur built from several shader programs. Setters change the blur type
 * and intensity under a lock, and updateSnapshot copies them, with the chosen program and its
 * cached locations, into a Snapshot that the drawing methods read. loadProgram compiles one vertex
 * shader with five fragment shaders, caches each program's attribute and uniform locations by
 * name, and registers a coefficient filler per program. When drawing, useProgram binds the
 * snapshot's program, setUpProgramInputData uploads that type's uniforms, and pass(i) sets the
 * direction for each of passes() passes. A separate Bitmap path, applyEffect, blurs by the
 * progress value instead.
 */
package com.norvero.shapical;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;

import com.midevan.bookeditor.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;

public class BlurEffect extends Effect {
    /**
     * Length of each single-axis direction vector sent as the direction uniform; the diagonal
     * types use it on both axes.
     */
    private static final float DIR = 1f / 640f;
    /**
     * Capacity of the shared coefficient buffer: the Gaussian filler produces at most 31 values
     * for intensity 0..1 and the radial filler at most 11, so both fit.
     */
    private static final int MAX_COEFFS = 32;
    /**
     * Three unit vectors 120 degrees apart, one per bokeh pass, sent in this order by pass(0),
     * pass(1) and pass(2).
     */
    private static final PointF[] BokehDirs = {
            new PointF(0.866f, -0.5f),
            new PointF(-0.866f, -0.5f),
            new PointF(0f, 1f)
    };
    /**
     * Gaussian's two passes: pass 0 steps along y and pass 1 along x.
     */
    private static final PointF[] GaussDirs = {
            new PointF(0.0f, DIR),
            new PointF(DIR, 0.0f),
    };


    /**
     * State copied together under mSnapshotLock by updateSnapshot, so the drawing methods see a
     * type, intensity, program id and locations from the same moment rather than a mix of old and
     * new setter values.
     */
    public static class Snapshot {
        public int programId;
        public BlurType blurType;
        public float intensity;

        public int aPos;
        public int aTexCoord;
        public int uTex;
        public int uMat;
        public int uModelM;

        public Snapshot(BlurEffect effect) {
            update(effect);
        }

        /**
         * Reads the outer fields directly; updateSnapshot holds the lock around this, while the
         * constructor call runs before any setter can.
         */
        public void update(BlurEffect effect) {
            programId = effect.mProgramId;
            blurType = effect.mBlurType;
            intensity = effect.mIntensity;

            aPos = effect.mAPos;
            aTexCoord = effect.mATexCoord;
            uTex = effect.mUTex;
            uMat = effect.mUMat;
            uModelM = effect.mUModelM;
        }
    }

    /**
     * Program id to a map from shader variable name to the location cached in loadProgram; a name
     * a program lacks, such as kSize for bokeh, looks up as null.
     */
    private HashMap<Integer, HashMap<String, Integer>> mLocations;
    /**
     * Program id to the object that uploads that program's type-specific uniforms; strobe and spin
     * reuse the Gaussian filler.
     */
    private HashMap<Integer, SetUpBlurCoeffsInterface> mCoeffsFillers;

    /**
     * Blur type to linked program id; GAUSSIAN and the four directional types share one program
     * and differ only in their direction lists and pass counts.
     */
    private HashMap<BlurType, Integer> mBProgram;
    /**
     * Direction vectors indexed by pass number; RADIAL, SPIN and NONE have no entry.
     */
    private HashMap<BlurType, ArrayList<PointF>> mBDirs = new HashMap<>();
    private HashMap<BlurType, Integer> mBPasses = new HashMap<>();
    private HashMap<BlurType, String> mBlurName = new HashMap<>();
    /**
     * Native-order direct buffer shared by all fillers; they write with absolute puts, so its
     * position stays 0 and each upload starts at the first value.
     */
    private FloatBuffer mCoeff;

    private BlurType mBlurType = BlurType.NONE;
    private float mIntensity;
    /**
     * Guards the type, intensity, program id and cached locations while setters change them or
     * updateSnapshot copies them.
     */
    private ReentrantLock mSnapshotLock = new ReentrantLock();

    private Snapshot mSnapshot;

    private class SetUpBokehCoeffs implements SetUpBlurCoeffsInterface {
        @Override
        public void setUpCoeffs() {
            // For intensity 0..1 this sends bokeh 0.5..1 and wise 0.001..about 0.029; intensity
            // 0.5 gives 0.75 and about 0.0149. The sample count is fixed at 8.
            HashMap<String, Integer> map = mLocations.get(mSnapshot.programId);
            GLES20.glUniform1f(map.get("samples"), 8f);
            GLES20.glUniform1f(map.get("bokeh"), mSnapshot.intensity / 2f + 0.5f);
            GLES20.glUniform1f(map.get("wise"), mSnapshot.intensity / 36f + 0.001f);
        }
    }

    private class SetUpGaussCoeffs implements SetUpBlurCoeffsInterface {
        private float getGaussian(float x) {
            // The weight falls from 1 at x = 0 to about 0.045 at x = ±1, where the exponent is
            // -(0.5^6)·200 = -3.125; the sixth power keeps the middle nearly flat, so x = 0.5
            // still gives about 0.95.
            return (float) Math.pow(2.7, -Math.pow(x / 2f, 6) * 200.0);
        }

        @Override
        public void setUpCoeffs() {
            // Intensity 0..1 maps to 1..32 taps before the odd adjustment, e.g. 0.5 gives
            // (int)16.5 = 16. Any positive intensity gets at least 5, so 0.05, which would give 2,
            // becomes 5.
            int size = (int) (mSnapshot.intensity * (MAX_COEFFS - 1) + 1);
            if (mSnapshot.intensity > 0 && size < 5) size = 5;
            float wise = 0.001f + mSnapshot.intensity;

            // kernel size is always odd
            size += size % 2;
            // Adding size % 2 and then subtracting 1 lowers an even size by one and keeps an odd
            // one: 16 becomes 15, 32 becomes 31, 5 stays 5, and intensity 0 keeps 1.
            size--;

            float sum = 0.f;

            for (int i = 0; i < size; ++i) {
                // Sample points are evenly spaced strictly inside -1..1 and symmetric about 0; for
                // size 3 they are -0.5, 0 and 0.5.
                float coeff = getGaussian(2 * (i + 1f) / (1f + size) - 1.f);
                sum += coeff;
                mCoeff.put(i, coeff);
            }

            // Dividing by the sum makes the weights add up to 1 whatever the kernel size.
            for (int i = 0; i < size; ++i) {
                mCoeff.put(i, mCoeff.get(i) / sum);
            }
            // glUniform calls go to the currently bound program, so useProgram must already have
            // bound the snapshot's program; strobe and spin look up their own maps here.
            HashMap<String, Integer> map = mLocations.get(mSnapshot.programId);
            GLES20.glUniform1i(map.get("kSize"), size);
            GLES20.glUniform1fv(map.get("koeff"), size, mCoeff);
            GLES20.glUniform1f(map.get("wise"), wise);
        }
    }

    private class SetUpRadialCoeffs implements SetUpBlurCoeffsInterface {
        /**
         * Twelve values in increasing order, mirrored about zero.
         */
        private final Float[] fib = {-0.13f, -0.08f, -0.05f, -0.03f, -0.02f, -0.01f,
                0.01f, 0.02f, 0.03f, 0.05f, 0.08f, 0.13f};
        private List<Float> mFib = new ArrayList<>(Arrays.asList(fib));

        @Override
        public void setUpCoeffs() {
            // intensity 1 gives shift 0 and intensity 0.5 gives shift 2. The casts truncate toward
            // zero.
            // Capped so that at least one value is uploaded.
            int shift = Math.min((int) ((1f - mSnapshot.intensity) * 4), (mFib.size() - 2) / 3);
            // The sublist has 11 - 2·shift values, and 11 - 3·shift of them are uploaded from its
            // start. Shift 0 sends the first 11 entries, shift 1 sends 8 (-0.08 to 0.03), shift 2
            // sends 5 (-0.05 to 0.01), and shift 3, reached at intensity 0.25 and below, sends 2.
            List<Float> subList = mFib.subList(shift, mFib.size() - shift - 1);

            for (int i = 0; i < subList.size() - shift; ++i) {
                mCoeff.put(i, subList.get(i));
            }

            HashMap<String, Integer> map = mLocations.get(mSnapshot.programId);
            // wise runs from 0 at intensity 0 to 20 at intensity 1; kSize and the upload count
            // both use the same 11 - 3·shift figure.
            GLES20.glUniform1f(map.get("wise"), 20f * mSnapshot.intensity);
            GLES20.glUniform1i(map.get("kSize"), subList.size() - shift);
            GLES20.glUniform1fv(map.get("koeff"), subList.size() - shift, mCoeff);
        }
    }

    private interface SetUpBlurCoeffsInterface {
        void setUpCoeffs();
    }

    /**
     * NONE (-1) has no program, direction list or pass count in the maps filled below.
     */
    public enum BlurType {
        NONE(-1),
        GAUSSIAN(0),
        HORIZONTAL(1),
        VERTICAL(2),
        NORTHWEST(3),
        NORTHEAST(4),
        BOKEH(5),
        RADIAL(6),
        STROBE(7),
        SPIN(8);

        private final int value;
        BlurType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }

    /**
     * fillBlurInfo must run before the snapshot copies any state; GL objects are created later, in
     * loadProgram.
     */
    public BlurEffect(GraphicalHandler graphicalHandler) {
        super(graphicalHandler);

        fillBlurInfo();

        mSnapshot = new Snapshot(this);
    }

    /**
     * Fills the names, pass counts and direction lists and allocates the coefficient buffer,
     * needing no GL context. For each type that has a list, the list length equals its pass count.
     */
    private void fillBlurInfo() {
        mBlurName.put(BlurType.GAUSSIAN, "Gaussian");
        mBlurName.put(BlurType.HORIZONTAL, "Horizontal");
        mBlurName.put(BlurType.VERTICAL, "Vertical");
        mBlurName.put(BlurType.NORTHWEST, "Northwest");
        mBlurName.put(BlurType.NORTHEAST, "Northeast");
        mBlurName.put(BlurType.BOKEH, "Bokeh");
        mBlurName.put(BlurType.RADIAL, "Radial");
        mBlurName.put(BlurType.STROBE, "Strobe");
        mBlurName.put(BlurType.SPIN, "Spin");

        mBPasses.put(BlurType.GAUSSIAN, 2);
        mBPasses.put(BlurType.HORIZONTAL, 1);
        mBPasses.put(BlurType.VERTICAL, 1);
        mBPasses.put(BlurType.NORTHWEST, 1);
        mBPasses.put(BlurType.NORTHEAST, 1);
        mBPasses.put(BlurType.BOKEH, 3);
        mBPasses.put(BlurType.RADIAL, 1);
        mBPasses.put(BlurType.STROBE, 1);
        mBPasses.put(BlurType.SPIN, 1);

        mBDirs.put(BlurType.GAUSSIAN, new ArrayList<PointF>());
        mBDirs.put(BlurType.HORIZONTAL, new ArrayList<PointF>());
        mBDirs.put(BlurType.VERTICAL, new ArrayList<PointF>());
        mBDirs.put(BlurType.NORTHWEST, new ArrayList<PointF>());
        mBDirs.put(BlurType.NORTHEAST, new ArrayList<PointF>());
        mBDirs.put(BlurType.BOKEH, new ArrayList<PointF>());
        mBDirs.put(BlurType.STROBE, new ArrayList<PointF>());

        // Every iteration adds one bokeh direction, only i = 0 adds the single-pass directions,
        // and i < 2 adds both Gaussian directions.
        for (int i = 0; i < 3; ++i) {
            mBDirs.get(BlurType.BOKEH).add(BokehDirs[i]);

            if (i < 1) {
                mBDirs.get(BlurType.HORIZONTAL).add(new PointF(DIR, 0f));
                mBDirs.get(BlurType.VERTICAL).add(new PointF(0f, DIR));
                mBDirs.get(BlurType.NORTHWEST).add(new PointF(DIR, DIR));
                mBDirs.get(BlurType.NORTHEAST).add(new PointF(-DIR, DIR));
                mBDirs.get(BlurType.STROBE).add(new PointF(0, 0));
            }
            if (i < 2) {
                mBDirs.get(BlurType.GAUSSIAN).add(GaussDirs[i]);
            }
        }

        float[] f = new float[MAX_COEFFS];
        // Writing the zero array moves the position to 32, so position(0) is needed before the
        // first upload.
        mCoeff = ByteBuffer.allocateDirect(f.length * 4).
                order(ByteOrder.nativeOrder()).asFloatBuffer();
        mCoeff.put(f);
        mCoeff.position(0);
    }

    @Override
    public Effect.EffectName effectName() {
        return EffectName.BLUR_EFFECT;
    }

    @Override
    public CustomFragment fragment() {
        return FragmentManager.getFragment("blurFragment");
    }

    @Override
    public void doRandom(ControlPanel.ProgressSetter seekBarSetter) {
        Random random = new Random();
        // nextInt(50) gives a progress of 0 to 49, which the seek bar then shows.
        mProgress = 0 + random.nextInt(100 - 50);
        seekBarSetter.setProgress(mProgress);
        mGraphicalHandler.applyChanges(EffectName.BLUR_EFFECT, false);
    }

    @Override
    public Bitmap applyEffect(Object object) {
        // Bitmap path, separate from the shaders: it uses mProgress, not the intensity, and the
        // cast throws ClassCastException unless a Bitmap is passed.
        return GraphicalUtils.blurOnBitmap((Bitmap) object, mProgress, 0);
    }

    @Override
    public void setParams(Object object) {

    }

    //Shader
    @Override
    protected void loadProgram() {
        // One vertex shader is compiled once and linked into all five programs. Each block below
        // links a fragment shader, registers its filler and type mapping, and caches its locations
        // by name.
        int vertexShaderId = ShaderUtils.createShader(mGraphicalHandler.context(),
                GLES20.GL_VERTEX_SHADER, R.raw.vertex_shader);

        {
            final int gaussBlurId = ShaderUtils.createShader(mGraphicalHandler.context(),
                    GLES20.GL_FRAGMENT_SHADER, R.raw.gauss_blur_fragment_shader);
            int gaussBlurProgram = ShaderUtils.createProgram(vertexShaderId, gaussBlurId);

            // This first block creates the three maps, so the later blocks must run after it.
            mCoeffsFillers = new HashMap<>();
            mCoeffsFillers.put(gaussBlurProgram, new SetUpGaussCoeffs());

            mBProgram = new HashMap<>();
            mBProgram.put(BlurType.GAUSSIAN, gaussBlurProgram);
            mBProgram.put(BlurType.HORIZONTAL, gaussBlurProgram);
            mBProgram.put(BlurType.VERTICAL, gaussBlurProgram);
            mBProgram.put(BlurType.NORTHWEST, gaussBlurProgram);
            mBProgram.put(BlurType.NORTHEAST, gaussBlurProgram);

            mLocations = new HashMap<>();
            mLocations.put(gaussBlurProgram, new HashMap<String, Integer>());
            HashMap<String, Integer> gaussBlurMap = mLocations.get(gaussBlurProgram);
            gaussBlurMap.put("position",
                    GLES20.glGetAttribLocation(gaussBlurProgram, "position"));
            gaussBlurMap.put("inputTextureCoordinate",
                    GLES20.glGetAttribLocation(gaussBlurProgram, "inputTextureCoordinate"));
            gaussBlurMap.put("Texture",
                    GLES20.glGetUniformLocation(gaussBlurProgram, "Texture"));
            gaussBlurMap.put("projM",
                    GLES20.glGetUniformLocation(gaussBlurProgram, "projM"));
            gaussBlurMap.put("modelM",
                    GLES20.glGetUniformLocation(gaussBlurProgram, "modelM"));
            gaussBlurMap.put("kSize",
                    GLES20.glGetUniformLocation(gaussBlurProgram, "kSize"));
            gaussBlurMap.put("koeff",
                    GLES20.glGetUniformLocation(gaussBlurProgram, "koeff"));
            gaussBlurMap.put("direction",
                    GLES20.glGetUniformLocation(gaussBlurProgram, "direction"));
            gaussBlurMap.put("wise",
                    GLES20.glGetUniformLocation(gaussBlurProgram, "wise"));
        }

        {
            // Bokeh's map has samples and bokeh but no kSize or koeff, matching what
            // SetUpBokehCoeffs sets.
            final int bokehBlurId = ShaderUtils.createShader(mGraphicalHandler.context(),
                    GLES20.GL_FRAGMENT_SHADER, R.raw.bokeh_blur_fragment_shader);
            int bokehBlurProgram = ShaderUtils.createProgram(vertexShaderId, bokehBlurId);

            mCoeffsFillers.put(bokehBlurProgram, new SetUpBokehCoeffs());
            mBProgram.put(BlurType.BOKEH, bokehBlurProgram);

            mLocations.put(bokehBlurProgram, new HashMap<String, Integer>());
            HashMap<String, Integer> bokehBlurMap = mLocations.get(bokehBlurProgram);
            bokehBlurMap.put("position",
                    GLES20.glGetAttribLocation(bokehBlurProgram, "position"));
            bokehBlurMap.put("inputTextureCoordinate",
                    GLES20.glGetAttribLocation(bokehBlurProgram, "inputTextureCoordinate"));
            bokehBlurMap.put("Texture",
                    GLES20.glGetUniformLocation(bokehBlurProgram, "Texture"));
            bokehBlurMap.put("projM",
                    GLES20.glGetUniformLocation(bokehBlurProgram, "projM"));
            bokehBlurMap.put("modelM",
                    GLES20.glGetUniformLocation(bokehBlurProgram, "modelM"));
            bokehBlurMap.put("samples",
                    GLES20.glGetUniformLocation(bokehBlurProgram, "samples"));
            bokehBlurMap.put("bokeh",
                    GLES20.glGetUniformLocation(bokehBlurProgram, "bokeh"));
            bokehBlurMap.put("direction",
                    GLES20.glGetUniformLocation(bokehBlurProgram, "direction"));
            bokehBlurMap.put("wise",
                    GLES20.glGetUniformLocation(bokehBlurProgram, "wise"));
        }

        {
            // No direction location is cached for radial, which matches pass() skipping RADIAL.
            final int radialBlurId = ShaderUtils.createShader(mGraphicalHandler.context(),
                    GLES20.GL_FRAGMENT_SHADER, R.raw.radial_blur_fragment_shader);
            int radialBlurProgram = ShaderUtils.createProgram(vertexShaderId, radialBlurId);

            mCoeffsFillers.put(radialBlurProgram, new SetUpRadialCoeffs());
            mBProgram.put(BlurType.RADIAL, radialBlurProgram);

            mLocations.put(radialBlurProgram, new HashMap<String, Integer>());
            HashMap<String, Integer> radialBlurMap = mLocations.get(radialBlurProgram);
            radialBlurMap.put("position",
                    GLES20.glGetAttribLocation(radialBlurProgram, "position"));
            radialBlurMap.put("inputTextureCoordinate",
                    GLES20.glGetAttribLocation(radialBlurProgram, "inputTextureCoordinate"));
            radialBlurMap.put("Texture",
                    GLES20.glGetUniformLocation(radialBlurProgram, "Texture"));
            radialBlurMap.put("projM",
                    GLES20.glGetUniformLocation(radialBlurProgram, "projM"));
            radialBlurMap.put("modelM",
                    GLES20.glGetUniformLocation(radialBlurProgram, "modelM"));
            radialBlurMap.put("kSize",
                    GLES20.glGetUniformLocation(radialBlurProgram, "kSize"));
            radialBlurMap.put("koeff",
                    GLES20.glGetUniformLocation(radialBlurProgram, "koeff"));
            radialBlurMap.put("wise",
                    GLES20.glGetUniformLocation(radialBlurProgram, "wise"));
        }

        {
            // Strobe uses the Gaussian filler and also has a direction, which pass() sets to the
            // zero vector.
            final int strobeBlurId = ShaderUtils.createShader(mGraphicalHandler.context(),
                    GLES20.GL_FRAGMENT_SHADER, R.raw.strobe_blur_fragment_shader);
            int strobeBlurProgram = ShaderUtils.createProgram(vertexShaderId, strobeBlurId);

            mCoeffsFillers.put(strobeBlurProgram, new SetUpGaussCoeffs());
            mBProgram.put(BlurType.STROBE, strobeBlurProgram);

            mLocations.put(strobeBlurProgram, new HashMap<String, Integer>());
            HashMap<String, Integer> strobeBlurMap = mLocations.get(strobeBlurProgram);
            strobeBlurMap.put("position",
                    GLES20.glGetAttribLocation(strobeBlurProgram, "position"));
            strobeBlurMap.put("inputTextureCoordinate",
                    GLES20.glGetAttribLocation(strobeBlurProgram, "inputTextureCoordinate"));
            strobeBlurMap.put("Texture",
                    GLES20.glGetUniformLocation(strobeBlurProgram, "Texture"));
            strobeBlurMap.put("projM",
                    GLES20.glGetUniformLocation(strobeBlurProgram, "projM"));
            strobeBlurMap.put("modelM",
                    GLES20.glGetUniformLocation(strobeBlurProgram, "modelM"));
            strobeBlurMap.put("kSize",
                    GLES20.glGetUniformLocation(strobeBlurProgram, "kSize"));
            strobeBlurMap.put("koeff",
                    GLES20.glGetUniformLocation(strobeBlurProgram, "koeff"));
            strobeBlurMap.put("wise",
                    GLES20.glGetUniformLocation(strobeBlurProgram, "wise"));
            strobeBlurMap.put("direction",
                    GLES20.glGetUniformLocation(strobeBlurProgram, "direction"));
        }

        {
            // Like radial, spin caches no direction and pass() skips SPIN; its coefficients come
            // from the Gaussian filler.
            final int spinBlurId = ShaderUtils.createShader(mGraphicalHandler.context(),
                    GLES20.GL_FRAGMENT_SHADER, R.raw.spin_blur_fragment_shader);
            int spinBlurProgram = ShaderUtils.createProgram(vertexShaderId, spinBlurId);

            mCoeffsFillers.put(spinBlurProgram, new SetUpGaussCoeffs());
            mBProgram.put(BlurType.SPIN, spinBlurProgram);

            mLocations.put(spinBlurProgram, new HashMap<String, Integer>());
            HashMap<String, Integer> spinBlurMap = mLocations.get(spinBlurProgram);
            spinBlurMap.put("position",
                    GLES20.glGetAttribLocation(spinBlurProgram, "position"));
            spinBlurMap.put("inputTextureCoordinate",
                    GLES20.glGetAttribLocation(spinBlurProgram, "inputTextureCoordinate"));
            spinBlurMap.put("Texture",
                    GLES20.glGetUniformLocation(spinBlurProgram, "Texture"));
            spinBlurMap.put("projM",
                    GLES20.glGetUniformLocation(spinBlurProgram, "projM"));
            spinBlurMap.put("modelM",
                    GLES20.glGetUniformLocation(spinBlurProgram, "modelM"));
            spinBlurMap.put("kSize",
                    GLES20.glGetUniformLocation(spinBlurProgram, "kSize"));
            spinBlurMap.put("koeff",
                    GLES20.glGetUniformLocation(spinBlurProgram, "koeff"));
            spinBlurMap.put("wise",
                    GLES20.glGetUniformLocation(spinBlurProgram, "wise"));
        }
    }

    private void setBlurProgramLocations() {
        // Copies the current program's cached locations into the base-class fields that Snapshot
        // reads; mLocations must already hold mProgramId, or the lookup or unboxing throws.
        mAPos = mLocations.get(mProgramId).get("position");
        mATexCoord = mLocations.get(mProgramId).get("inputTextureCoordinate");
        mUTex = mLocations.get(mProgramId).get("Texture");
        mUMat = mLocations.get(mProgramId).get("projM");
        mUModelM = mLocations.get(mProgramId).get("modelM");
    }

    public String blurTypeName(BlurType bt) {
        return mBlurName.get(bt);
    }

    public void setIntensity(float intensity) {
        mSnapshotLock.lock();
        try {
            mIntensity = intensity;
        } finally {
            mSnapshotLock.unlock();
        }
    }

    public void setBlurType(final BlurType blurType) {
        mSnapshotLock.lock();
        try {
            mBlurType = blurType;
            if (mBlurType != BlurType.NONE) {
                // Choosing NONE leaves mProgramId and the locations as they were; only resetParams
                // sets the id to -1.
                mProgramId = mBProgram.get(mBlurType);
                setBlurProgramLocations();
            }
            mSnapshotLock.unlock();
        } catch (Throwable e) {
            // errors while switching programs are ignored
            mSnapshotLock.unlock();
        }
    }

    @Override
    public void resetParams() {
        mSnapshotLock.lock();
        try {
            mBlurType = BlurType.NONE;
            mProgramId = -1;
            mIntensity = 0.f;
        } finally {
            mSnapshotLock.unlock();
        }
    }

    /**
     * Both getters read without the lock, unlike the setters.
     */
    public BlurType blurType() { return mBlurType; }

    public float intensity() { return mIntensity; }

    /**
     * Setter changes reach the drawing methods only after this copies them.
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
     * Returns the live object, not a copy, so later updateSnapshot calls change what the caller
     * holds.
     */
    public Snapshot snapshot() {
        return mSnapshot;
    }

    public void pass(int i) {
        // RADIAL and SPIN have neither a direction list nor a direction location. For other types,
        // an index past the list, or NONE with no list, throws inside the try and the uniform
        // keeps its previous value.
        if (mSnapshot.blurType != BlurType.RADIAL && mSnapshot.blurType != BlurType.SPIN) {
            try {
                PointF pf = mBDirs.get(mSnapshot.blurType).get(i);
                GLES20.glUniform2f(mLocations.get(mSnapshot.programId).get("direction"), pf.x, pf.y);
            } catch (Exception e) { }
        }

    }

    public int passes() {
        // NONE has no pass count, so the snapshot must hold another type when this runs; GAUSSIAN
        // gives 2, BOKEH 3 and the rest 1.
        return mBPasses.get(mSnapshot.blurType);
    }

    public int getRadius() {
        return mProgress;
    }

    public int getBlur() {
        return 0;
    }

    @Override
    public void setUpProgramInputData(FloatBuffer vertices, FloatBuffer texCoords, ByteBuffer indices, float[] projM, float[] modelM, int texture) {
        super.setUpProgramInputData(vertices, texCoords, indices, projM, modelM, texture);
        // After the base-class setup, the filler registered for the snapshot's program uploads the
        // type-specific uniforms; that program must already be bound.
        mCoeffsFillers.get(mSnapshot.programId).setUpCoeffs();
    }

    @Override
    public void useProgram() {
        // Binds the snapshot's program rather than mProgramId, so drawing stays on the last copied
        // type even if setBlurType has run since.
        GLES20.glUseProgram(mSnapshot.programId);
    }
}
