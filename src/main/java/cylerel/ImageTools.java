/*
 * Reads pictures from the file path of the Uri and turns them upright by their EXIF orientation.
 * loadBitmap chains the steps: the orientation gives degrees and a mirror flag, getImageInfo gives
 * the shown size, which fixes a power-of-two sample, then one matrix turns, mirrors and shrinks
 * the decoded bitmap. rotate, turnCrop and crop work on bitmaps already loaded; turnCrop keeps a
 * crop rect matching a picture that rotate turned.
 */
package cylerel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;

/**
 * Bitmap helpers of the album and the editor: sampled loading that follows the EXIF orientation,
 * size lookup, quarter turns and crops given as fractions of the picture.
 */
public class ImageTools {

    /** Width and height of a picture, as it is shown (EXIF quarter turns applied). */
    public static class Info {
        public int width;
        public int height;
    }

    public static int getExifOrientation(String path) {
        try {
            // Any read failure counts as upright, so a picture with no readable EXIF loads
            // unturned.
            return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /**
     * Mirrored orientations are split into a turn here plus a horizontal mirror from exifMirrored;
     * FLIP_VERTICAL, for example, is a 180 turn followed by that mirror.
     */
    private static int exifDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 270;
            default:
                return 0;
        }
    }

    private static boolean exifMirrored(int orientation) {
        return orientation == ExifInterface.ORIENTATION_FLIP_HORIZONTAL || orientation == ExifInterface.ORIENTATION_FLIP_VERTICAL
                || orientation == ExifInterface.ORIENTATION_TRANSPOSE || orientation == ExifInterface.ORIENTATION_TRANSVERSE;
    }

    /** The picture's shown size, or null when it can't be read. Pictures are files (file addresses). */
    public static Info getImageInfo(Context context, Uri uri) {
        return getImageInfo(uri.getPath(), exifDegrees(getExifOrientation(uri.getPath())));
    }

    /** The picture's size turned by degrees, or null when the file is no picture. */
    public static Info getImageInfo(String path, int degrees) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixels are allocated; the size fields stay non-positive
        // when the file can't be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        Info info = new Info();
        // Example: a 4000 x 3000 file at 90 degrees is reported as 3000 x 4000.
        boolean turned = degrees % 180 != 0;
        info.width = turned ? options.outHeight : options.outWidth;
        info.height = turned ? options.outWidth : options.outHeight;
        return info;
    }

    /**
     * Loads the picture upright, sampled so that it is no smaller than width x height, then scaled
     * down to fit inside it. Null when it can't be decoded.
     */
    public static Bitmap loadBitmap(Context context, Uri uri, int width, int height) {
        int orientation = getExifOrientation(uri.getPath());
        int degrees = exifDegrees(orientation);
        Info info = getImageInfo(uri.getPath(), degrees);
        if (info == null) {
            return null;
        }
        int sample = 1;
        // The sample doubles while the halved picture still covers the target on both sides.
        // Example: 4000 x 3000 with target 1080 x 1080 stops at 2, since 1000 is below 1080.
        while (info.width / (sample * 2) >= width && info.height / (sample * 2) >= height) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath(), options);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Turned first, then mirrored: a transpose (5) is a quarter turn and a mirror, in that order.
        matrix.postRotate(degrees);
        if (exifMirrored(orientation)) {
            matrix.postScale(-1, 1);
        }
        // Sizes after the turn, so the fit uses the shown width and height.
        int w = degrees % 180 != 0 ? bitmap.getHeight() : bitmap.getWidth();
        int h = degrees % 180 != 0 ? bitmap.getWidth() : bitmap.getHeight();
        // Capped at 1, so small pictures are never enlarged. Example: 2000 x 1500 into 1080 x 1080
        // gives 0.54, about 1080 x 810.
        float scale = Math.min(1f, Math.min((float) width / w, (float) height / h));
        matrix.postScale(scale, scale);
        // An upright picture that already fits is returned as decoded, without a copy.
        if (matrix.isIdentity()) {
            return bitmap;
        }
        Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can hand back its source, which must not then be recycled.
        if (out != bitmap) {
            bitmap.recycle();
        }
        return out;
    }

    /** Turns the bitmap clockwise by degrees (a multiple of 90); the input is recycled if doRecycle. */
    public static Bitmap rotate(Bitmap bitmap, int degrees, boolean doRecycle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The output's width and height swap for 90 and 270.
        Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (doRecycle && out != bitmap) {
            bitmap.recycle();
        }
        return out;
    }

    /**
     * Maps a crop given as fractions of the unturned picture onto the picture that rotate turned
     * clockwise by degrees. Example for 90: left 0.1, top 0.2, right 0.5, bottom 0.6 becomes left
     * 0.4, top 0.1, right 0.8, bottom 0.5. Other values keep the crop as is.
     */
    public static RectF turnCrop(RectF crop, int degrees) {
        if (degrees == 90) {
            return new RectF(1 - crop.bottom, crop.left, 1 - crop.top, crop.right);
        } else if (degrees == 180) {
            return new RectF(1 - crop.right, 1 - crop.bottom, 1 - crop.left, 1 - crop.top);
        } else if (degrees == 270) {
            // Example for 270: left 0.1, top 0.2, right 0.5, bottom 0.6 becomes left 0.2, top 0.5,
            // right 0.6, bottom 0.9.
            return new RectF(crop.top, 1 - crop.right, crop.bottom, 1 - crop.left);
        }
        // The same object is returned, not a copy.
        return crop;
    }

    /** Cuts out the part of the bitmap that rect gives as fractions (0..1) of its size. */
    public static Bitmap crop(Bitmap bitmap, RectF rect, boolean doRecycle) {
        // Fractions are rounded to pixels and clamped to the bitmap; example: 0.25 to 0.75 of a
        // 400-pixel width gives left 100 and right 300.
        int left = Math.max(0, Math.round(rect.left * bitmap.getWidth()));
        int top = Math.max(0, Math.round(rect.top * bitmap.getHeight()));
        int right = Math.min(bitmap.getWidth(), Math.round(rect.right * bitmap.getWidth()));
        int bottom = Math.min(bitmap.getHeight(), Math.round(rect.bottom * bitmap.getHeight()));
        // Width and height are kept at least one pixel, since createBitmap rejects zero sizes.
        Bitmap out = Bitmap.createBitmap(bitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
        if (doRecycle && out != bitmap) {
            bitmap.recycle();
        }
        return out;
    }
}
