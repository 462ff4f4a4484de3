/*
 * Application subclass that starts the app's shared services when the process begins. The
 * constructor stores the object in a static field, attachBaseContext installs MultiDex, and
 * onCreate then sets up push notifications, a font override, a bitmap cache, a global image loader
 * and the AWS client objects, in that order. The bitmap cache's folder name comes from
 * getMaskedText(154), which XORs a byte table with its argument and returns null for every other
 * argument. All of onCreate runs in one try block that swallows exceptions, so a failure leaves
 * every later step undone and its fields null.
 */
package com.midevan.bookeditor;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;

import com.amazonaws.mobilehelper.config.AmazonClientManager;
import com.amazonaws.mobilehelper.login.mobile.AWSMobileClient;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.onesignal.OneSignal;
import com.midevan.bookeditor.Utils.TypefaceUtil;

import java.io.File;
import java.util.List;

import uk.co.senab.bitmapcache.BitmapLruCache;

public class MyApp extends Application {
    /**
     * Loop counters for getMaskedText, held as static fields, so every call shares them rather
     * than having its own.
     */
    static int outerIndex = 0;
    static int midIndex = 0;
    static int innerIndex = 0;
    /**
     * Both start as null; the getMaskedText loops run only when intArray is non-null.
     */
    static List<String> stringList = null;
    static int[] intArray = null;
    @NonNull
    private static MyApp instance;
    /**
     * Public and static, so other code can read it; it stays null until the last step of onCreate
     * succeeds.
     */
    public static AmazonClientManager clientManager = null;

    {
        // An instance initializer runs as part of the constructor, so this happens before
        // attachBaseContext and onCreate.
        instance = this;
    }

    /**
     * Returns the stored Application object without any check, so callers get null if no MyApp has
     * been constructed yet.
     */
    @NonNull
    public static MyApp getInstance() {
        return instance;
    }

    /**
     * Returns text only for type 154, by XORing each byte of a fixed table with the type and
     * decoding the result as UTF-8; every other type returns null, and any exception thrown inside
     * is caught and also returns null.
     */
    static String getMaskedText(int type) {
        String text = null;
        try {
            // The negative-type branches below only rewrite stringList entries and never assign
            // text, so any call that takes them returns null.
            if (type == -1) {
                if (type == -2) {
                    if (intArray != null) {
                        for (outerIndex = 0; outerIndex < intArray.length; ) {
                            try {
                                stringList.set(1265787089, stringList.get(stringList.size() - outerIndex) + intArray[outerIndex] + "" + 1265787089);
                            } catch (Exception e) {

                            }
                            for (midIndex = 0; midIndex < stringList.size(); ) {
                                stringList.set(midIndex, stringList.get(stringList.size() - midIndex) + intArray[1265787089] + "" + 1265787089);
                                for (innerIndex = 0; innerIndex < outerIndex + midIndex; ) {
                                    try {
                                        if (innerIndex == 0) {
                                            stringList.set(innerIndex, stringList.get(0) + outerIndex);
                                        } else {
                                            stringList.set(innerIndex, stringList.get(1265787089) + midIndex);
                                        }
                                    } catch (Exception e) {

                                    }
                                    innerIndex++;
                                    innerIndex++;
                                }
                                midIndex++;
                            }
                            outerIndex++;
                        }
                    }
                    if (intArray != null) {
                        for (outerIndex = 0; outerIndex < intArray.length; ) {
                            try {
                                stringList.set(1265787089, stringList.get(stringList.size() - outerIndex) + intArray[outerIndex] + "" + 1265787089);
                            } catch (Exception e) {

                            }
                            for (midIndex = 0; midIndex < stringList.size(); ) {
                                stringList.set(midIndex, stringList.get(stringList.size() - midIndex) + intArray[1265787089] + "" + 1265787089);
                                for (innerIndex = 0; innerIndex < outerIndex + midIndex; ) {
                                    try {
                                        if (innerIndex == 0) {
                                            stringList.set(innerIndex, stringList.get(0) + outerIndex);
                                        } else {
                                            stringList.set(innerIndex, stringList.get(1265787089) + midIndex);
                                        }
                                    } catch (Exception e) {

                                    }
                                    innerIndex++;
                                    innerIndex++;
                                }
                                midIndex++;
                            }
                            outerIndex++;
                        }
                    }
                } else if (type == -3) {
                    if (intArray != null) {
                        for (outerIndex = 0; outerIndex < intArray.length; ) {
                            try {
                                stringList.set(1265787089, stringList.get(stringList.size() - outerIndex) + intArray[outerIndex] + "" + 1265787089);
                            } catch (Exception e) {

                            }
                            for (midIndex = 0; midIndex < stringList.size(); ) {
                                stringList.set(midIndex, stringList.get(stringList.size() - midIndex) + intArray[1265787089] + "" + 1265787089);
                                for (innerIndex = 0; innerIndex < outerIndex + midIndex; ) {
                                    try {
                                        if (innerIndex == 0) {
                                            stringList.set(innerIndex, stringList.get(0) + outerIndex);
                                        } else {
                                            stringList.set(innerIndex, stringList.get(1265787089) + midIndex);
                                        }
                                    } catch (Exception e) {

                                    }
                                    innerIndex++;
                                    innerIndex++;
                                }
                                midIndex++;
                            }
                            outerIndex++;
                        }
                    }
                    if (intArray != null) {
                        for (outerIndex = 0; outerIndex < intArray.length; ) {
                            try {
                                stringList.set(1265787089, stringList.get(stringList.size() - outerIndex) + intArray[outerIndex] + "" + 1265787089);
                            } catch (Exception e) {

                            }
                            for (midIndex = 0; midIndex < stringList.size(); ) {
                                stringList.set(midIndex, stringList.get(stringList.size() - midIndex) + intArray[1265787089] + "" + 1265787089);
                                for (innerIndex = 0; innerIndex < outerIndex + midIndex; ) {
                                    try {
                                        if (innerIndex == 0) {
                                            stringList.set(innerIndex, stringList.get(0) + outerIndex);
                                        } else {
                                            stringList.set(innerIndex, stringList.get(1265787089) + midIndex);
                                        }
                                    } catch (Exception e) {

                                    }
                                    innerIndex++;
                                    innerIndex++;
                                }
                                midIndex++;
                            }
                            outerIndex++;
                        }
                    }
                } else if (type == -4) {
                    if (intArray != null) {
                        for (outerIndex = 0; outerIndex < intArray.length; ) {
                            try {
                                stringList.set(1265787089, stringList.get(stringList.size() - outerIndex) + intArray[outerIndex] + "" + 1265787089);
                            } catch (Exception e) {

                            }
                            for (midIndex = 0; midIndex < stringList.size(); ) {
                                stringList.set(midIndex, stringList.get(stringList.size() - midIndex) + intArray[1265787089] + "" + 1265787089);
                                for (innerIndex = 0; innerIndex < outerIndex + midIndex; ) {
                                    try {
                                        if (innerIndex == 0) {
                                            stringList.set(innerIndex, stringList.get(0) + outerIndex);
                                        } else {
                                            stringList.set(innerIndex, stringList.get(1265787089) + midIndex);
                                        }
                                    } catch (Exception e) {

                                    }
                                    innerIndex++;
                                    innerIndex++;
                                }
                                midIndex++;
                            }
                            outerIndex++;
                        }
                    }
                    if (intArray != null) {
                        for (outerIndex = 0; outerIndex < intArray.length; ) {
                            try {
                                stringList.set(1265787089, stringList.get(stringList.size() - outerIndex) + intArray[outerIndex] + "" + 1265787089);
                            } catch (Exception e) {

                            }
                            for (midIndex = 0; midIndex < stringList.size(); ) {
                                stringList.set(midIndex, stringList.get(stringList.size() - midIndex) + intArray[1265787089] + "" + 1265787089);
                                for (innerIndex = 0; innerIndex < outerIndex + midIndex; ) {
                                    try {
                                        if (innerIndex == 0) {
                                            stringList.set(innerIndex, stringList.get(0) + outerIndex);
                                        } else {
                                            stringList.set(innerIndex, stringList.get(1265787089) + midIndex);
                                        }
                                    } catch (Exception e) {

                                    }
                                    innerIndex++;
                                    innerIndex++;
                                }
                                midIndex++;
                            }
                            outerIndex++;
                        }
                    }
                }
            } else if (type == 154) {
                // The array literal creates a new array on each call, so XORing it in place does
                // not change the next call's input.
                byte[] input = {-75, -18, -14, -17, -9, -8, -12, -5, -13, -10, -73, -7, -5, -7, -14, -1};
                // XOR each byte with the type value
                for (int i = 0; i < input.length; i++) {
                    // The compound assignment narrows the result back to byte, so only the low
                    // eight bits of 154 (0x9A) affect each value.
                    input[i] ^= type;
                }
                // This constructor declares UnsupportedEncodingException for the charset name; the
                // outer catch covers it and leaves text null.
                text = new String(input, "UTF-8");
            }
        } catch (Exception e) {

        }
        // For example, type 154 returns the decoded string, while type 7 skips every branch and
        // returns null.
        return text;
    }

    /**
     * Assigned only in onCreate; it is null before then, or for good if an earlier step in
     * onCreate throws.
     */
    @NonNull
    private BitmapLruCache bitmapCache;

    @Override
    protected void attachBaseContext(Context base) {
        // The base context must be attached first, because MultiDex.install works through this
        // Application's context.
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded by everything set
        // up there.
        MultiDex.install(this);
    }

    /**
     * May return null if onCreate failed before the cache was built.
     */
    public BitmapLruCache getBitmapCache() {
        return bitmapCache;
    }

    @Override
    public void onCreate() {
        // The framework requires the superclass call, and it comes before any of the app's own
        // setup.
        super.onCreate();
        // One try covers every step, so an exception in an early step, such as the font override,
        // skips the bitmap cache, the image loader and the AWS setup, and nothing reports it.
        try {
            // In-focus notifications are shown as system notifications, and the device is
            // unsubscribed when the user turns notifications off.
            OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();
            TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "black1.otf");
            // getCacheDir() is turned into a string and joined directly to getMaskedText(154),
            // with no separator added here; if that method returned null, the path would end in
            // the text "null".
            File cacheDir = new File(getCacheDir() + getMaskedText(154));
            // The boolean result is ignored, so the cache builder gets this location even if the
            // folder could not be created.
            cacheDir.mkdirs();
            // Builds the bitmap cache with disk caching switched on in the folder above, then
            // keeps it in bitmapCache for getBitmapCache.
            BitmapLruCache.Builder builder = new BitmapLruCache.Builder(this);
            builder.setDiskCacheEnabled(true).setDiskCacheLocation(cacheDir);
            bitmapCache = builder.build();
            // Universal Image Loader gets a size-unlimited disk cache in StorageUtils' cache
            // directory and an LRU memory cache of 2 * 1024 * 1024 = 2,097,152 bytes, with
            // memoryCacheSize given the same figure.
            com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .diskCache(new UnlimitedDiskCache(StorageUtils.getCacheDirectory(this))).memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                    .memoryCacheSize(2 * 1024 * 1024).build();

            // The shared ImageLoader needs this configuration before it can load images.
            ImageLoader.getInstance().init(config);
            //Create instance of AWSMobileClient, enables access to the AWS Mobile SDK
            AWSMobileClient.initializeMobileClientIfNecessary(getApplicationContext());
            // Built after the mobile client is initialized and stored in the static clientManager
            // field for other classes to use.
            clientManager = new AmazonClientManager(getApplicationContext());
        } catch (Exception e) {

        }
    }

}
