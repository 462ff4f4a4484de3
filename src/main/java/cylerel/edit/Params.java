/*
 * A plain mutable holder of one picture's edit settings, read and written directly through its
 * public fields. Every default is the neutral value, so a new Params leaves the picture as it is.
 */
package cylerel.edit;

import android.graphics.RectF;

/**
 * The editor's settings for one picture. New ones change nothing: no filter, contrast 1, no crop
 * (cropRect null, else fractions 0..1 of the turned picture).
 */
public class Params {
    public int filter = 0;
    public float filterIntensity = 1;
    public int color = 0;
    public int grain = 0;
    public float grainIntensity = 1;
    public int rotation = 0;
    public float straighten = 0;
    public int cropMode = 0;
    public RectF cropRect = null;
    public float contrast = 1;
    public float exposure = 0;
    public float fade = 0;
    public float highlights = 0;
    public float shadows = 0;
    public float vignette = 0;
}
