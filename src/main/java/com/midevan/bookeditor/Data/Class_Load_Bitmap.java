package com.midevan.bookeditor.Data;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Keeps references to the view and bitmap only; it never copies or releases either.
 */
public class Class_Load_Bitmap {
    ImageView imgg ;
    Bitmap original;

    public ImageView getImgg() {
        return imgg;
    }

    public void setImgg(ImageView imgg) {
        this.imgg = imgg;
    }

    public Bitmap getOriginal() {
        return original;
    }

    public void setOriginal(Bitmap original) {
        this.original = original;
    }

}
