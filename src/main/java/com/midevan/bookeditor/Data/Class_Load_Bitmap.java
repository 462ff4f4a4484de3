/*
 * Pairs an ImageView with a Bitmap so both can be passed around as one object. Both start null,
 * and nothing here puts the bitmap into the view.
 */
package com.midevan.bookeditor.Data;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class Class_Load_Bitmap {
    ImageView imageView ;
    Bitmap original;

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public Bitmap getOriginal() {
        return original;
    }

    public void setOriginal(Bitmap original) {
        this.original = original;
    }

}
