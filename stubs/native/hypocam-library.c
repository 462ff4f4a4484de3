/*
 * Stands in for libhypocam-library.so, the native library that com.pellevan.hypocam.MainActivity
 * loads. Only the natives that the app calls are here: invokeInit, invokeLoad, invokeSetBitmap,
 * invokeGetOrgBitmap and invokeGetGreyedBitmap. The work is done through android.graphics.Bitmap's
 * and BitmapFactory's own Java methods: a picture is decoded scaled down to fit a target size, the
 * original handed to invokeSetBitmap is kept as a copy, and a grey copy of it is made from its pixels.
 */
#include <jni.h>
#include <stdlib.h>

static jobject org_bitmap = NULL;
static jobject grey_bitmap = NULL;

static void release(JNIEnv *env) {
    if (org_bitmap != NULL) {
        (*env)->DeleteGlobalRef(env, org_bitmap);
        org_bitmap = NULL;
    }
    if (grey_bitmap != NULL) {
        (*env)->DeleteGlobalRef(env, grey_bitmap);
        grey_bitmap = NULL;
    }
}

/* Bitmap.Config.ARGB_8888 */
static jobject argb8888(JNIEnv *env) {
    jclass config = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jfieldID field = (*env)->GetStaticFieldID(env, config, "ARGB_8888", "Landroid/graphics/Bitmap$Config;");
    return (*env)->GetStaticObjectField(env, config, field);
}

static jint width_of(JNIEnv *env, jobject bm) {
    jclass cls = (*env)->GetObjectClass(env, bm);
    return (*env)->CallIntMethod(env, bm, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
}

static jint height_of(JNIEnv *env, jobject bm) {
    jclass cls = (*env)->GetObjectClass(env, bm);
    return (*env)->CallIntMethod(env, bm, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
}

/* bm.copy(ARGB_8888, mutable) */
static jobject copy_of(JNIEnv *env, jobject bm, jboolean mutable_copy) {
    jclass cls = (*env)->GetObjectClass(env, bm);
    jmethodID copy = (*env)->GetMethodID(env, cls, "copy",
            "(Landroid/graphics/Bitmap$Config;Z)Landroid/graphics/Bitmap;");
    return (*env)->CallObjectMethod(env, bm, copy, argb8888(env), mutable_copy);
}

JNIEXPORT jint JNICALL Java_com_pellevan_hypocam_MainActivity_invokeInit(JNIEnv *env, jclass cls) {
    release(env);
    return 0;
}

/*
 * Decodes the file with the largest power-of-two sample size that keeps it at least as large as
 * the target, then scales it down, keeping its aspect, to fit within target_width x target_height.
 * Returns null when the file can't be decoded.
 */
JNIEXPORT jobject JNICALL Java_com_pellevan_hypocam_MainActivity_invokeLoad(JNIEnv *env, jclass cls,
        jstring filename, jint target_width, jint target_height) {
    jclass factory = (*env)->FindClass(env, "android/graphics/BitmapFactory");
    jclass options_cls = (*env)->FindClass(env, "android/graphics/BitmapFactory$Options");
    jobject options = (*env)->NewObject(env, options_cls, (*env)->GetMethodID(env, options_cls, "<init>", "()V"));
    jfieldID bounds_only = (*env)->GetFieldID(env, options_cls, "inJustDecodeBounds", "Z");
    jfieldID sample = (*env)->GetFieldID(env, options_cls, "inSampleSize", "I");
    jfieldID out_width = (*env)->GetFieldID(env, options_cls, "outWidth", "I");
    jfieldID out_height = (*env)->GetFieldID(env, options_cls, "outHeight", "I");
    jmethodID decode = (*env)->GetStaticMethodID(env, factory, "decodeFile",
            "(Ljava/lang/String;Landroid/graphics/BitmapFactory$Options;)Landroid/graphics/Bitmap;");

    (*env)->SetBooleanField(env, options, bounds_only, JNI_TRUE);
    (*env)->CallStaticObjectMethod(env, factory, decode, filename, options);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jint w = (*env)->GetIntField(env, options, out_width);
    jint h = (*env)->GetIntField(env, options, out_height);
    if (w <= 0 || h <= 0) return NULL;

    jint sample_size = 1;
    while (w / (sample_size * 2) >= target_width && h / (sample_size * 2) >= target_height) {
        sample_size *= 2;
    }
    (*env)->SetBooleanField(env, options, bounds_only, JNI_FALSE);
    (*env)->SetIntField(env, options, sample, sample_size);
    jobject bm = (*env)->CallStaticObjectMethod(env, factory, decode, filename, options);
    if ((*env)->ExceptionCheck(env) || bm == NULL) return NULL;

    w = width_of(env, bm);
    h = height_of(env, bm);
    if (w > target_width || h > target_height) {
        double scale_w = (double) target_width / w;
        double scale_h = (double) target_height / h;
        double scale = scale_w < scale_h ? scale_w : scale_h;
        jint new_w = (jint) (w * scale) > 0 ? (jint) (w * scale) : 1;
        jint new_h = (jint) (h * scale) > 0 ? (jint) (h * scale) : 1;
        jclass bitmap_cls = (*env)->FindClass(env, "android/graphics/Bitmap");
        jmethodID scaled = (*env)->GetStaticMethodID(env, bitmap_cls, "createScaledBitmap",
                "(Landroid/graphics/Bitmap;IIZ)Landroid/graphics/Bitmap;");
        bm = (*env)->CallStaticObjectMethod(env, bitmap_cls, scaled, bm, new_w, new_h, JNI_TRUE);
    }
    return bm;
}

/*
 * Keeps a copy of the bitmap as the original (the caller may recycle its own) and makes a grey copy
 * of it: each pixel becomes its luminance (0.299 R + 0.587 G + 0.114 B), alpha kept.
 */
JNIEXPORT jint JNICALL Java_com_pellevan_hypocam_MainActivity_invokeSetBitmap(JNIEnv *env, jclass cls, jobject bm) {
    release(env);
    if (bm == NULL) return -1;
    jobject org = copy_of(env, bm, JNI_FALSE);
    jobject grey = copy_of(env, bm, JNI_TRUE);
    if ((*env)->ExceptionCheck(env) || org == NULL || grey == NULL) return -1;

    jint w = width_of(env, grey);
    jint h = height_of(env, grey);
    jclass grey_cls = (*env)->GetObjectClass(env, grey);
    jmethodID get_pixels = (*env)->GetMethodID(env, grey_cls, "getPixels", "([IIIIIII)V");
    jmethodID set_pixels = (*env)->GetMethodID(env, grey_cls, "setPixels", "([IIIIIII)V");
    jintArray row = (*env)->NewIntArray(env, w);
    jint *px = (jint *) malloc(sizeof(jint) * (size_t) w);
    for (jint y = 0; y < h; y++) {
        (*env)->CallVoidMethod(env, grey, get_pixels, row, 0, w, 0, y, w, 1);
        (*env)->GetIntArrayRegion(env, row, 0, w, px);
        for (jint x = 0; x < w; x++) {
            unsigned int c = (unsigned int) px[x];
            unsigned int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            unsigned int l = (299 * r + 587 * g + 114 * b + 500) / 1000;
            px[x] = (jint) ((c & 0xff000000u) | (l << 16) | (l << 8) | l);
        }
        (*env)->SetIntArrayRegion(env, row, 0, w, px);
        (*env)->CallVoidMethod(env, grey, set_pixels, row, 0, w, 0, y, w, 1);
    }
    free(px);
    if ((*env)->ExceptionCheck(env)) return -1;

    org_bitmap = (*env)->NewGlobalRef(env, org);
    grey_bitmap = (*env)->NewGlobalRef(env, grey);
    return 0;
}

JNIEXPORT jobject JNICALL Java_com_pellevan_hypocam_MainActivity_invokeGetOrgBitmap(JNIEnv *env, jclass cls) {
    return org_bitmap == NULL ? NULL : (*env)->NewLocalRef(env, org_bitmap);
}

JNIEXPORT jobject JNICALL Java_com_pellevan_hypocam_MainActivity_invokeGetGreyedBitmap(JNIEnv *env, jclass cls) {
    return grey_bitmap == NULL ? NULL : (*env)->NewLocalRef(env, grey_bitmap);
}
