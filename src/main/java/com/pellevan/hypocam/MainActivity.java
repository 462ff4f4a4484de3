/*
 * Single activity that shows one screen at a time in R.id.container, swapping camera, album,
 * settings and edit fragments through fragment transactions. Camera and album replace each other
 * with a fade and no back-stack entry, while settings and edit are pushed onto the back stack so
 * back returns to the previous screen. Key and back presses go first to the fragment in the
 * container, which must be a MyFragment. The activity also loads a native image library, sets up
 * the image loader and listens on the Otto bus for path events.
 */
package com.pellevan.hypocam;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;

import cylerel.AppRater;
import cylerel.MyBus;
import cylerel.MyFragment;
import cylerel.Util;
import cylerel.album.AlbumFragment;
import cylerel.camera.CameraFragment;
import cylerel.edit.EditFragment;
import cylerel.settings.SettingsFragment;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.midevan.bookeditor.R;
import com.squareup.otto.Subscribe;

public class MainActivity extends AppCompatActivity {

    //Loads the native library.
    static { System.loadLibrary("hypocam-library"); }
    /**
     * JNI entry points implemented in the library loaded above; their names and signatures must
     * match what that library exports.
     */
    public static native int invokeInit();
    public static native int invokeExit();
    public static native Bitmap invokeLoad(String filename, int target_width, int target_height);
    public static native int invokeSetBitmap(Bitmap bm);
    public static native Bitmap invokeGetOrgBitmap();
    public static native Bitmap invokeGetGreyedBitmap();
    public static native int invokeEffect(String w,
                                          String h,
                                          int team,
                                          float strength,
                                          float r,
                                          float g,
                                          float b,
                                          int cbid,
                                          float cbmix,
                                          int transp,
                                          float tr,
                                          float tg,
                                          float tb,
                                          int tmix,
                                          float tmixv,
                                          Bitmap texture_bitmap,
                                          float mr,
                                          float mg,
                                          float mb,
                                          float ma,
                                          float bloom_str,
                                          Bitmap lens_bitmap);

    static final String TAG = "MainActivity";

    /**
     * Otto delivers String events here once onCreate has registered the activity. Null paths are
     * ignored, and any exception from Util.addImage is caught and dropped.
     */
    @Subscribe
    public void onEvent(String path){
        if(path != null){
            Log.d(TAG, "Event received : " + path);
            try
            {
                Util.addImage(getContentResolver(), null, 0L, null, path);
            }
            catch (Exception ex)
            {
            }
        }

    }

    public void showEditFragment(String path){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        EditFragment fragment = EditFragment.newInstance();
        // commit() runs the transaction later on the main thread, so setFilePath still reaches the
        // fragment before its lifecycle callbacks start.
        fragmentTransaction.replace(R.id.container, fragment).addToBackStack("edit").commit();
        fragment.setFilePath(path);
    }

    /**
     * The current fragment sees each key event first; returning true consumes it, and super runs
     * only if the fragment declines.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        MyFragment myFragment = (MyFragment) fragment;
        if( myFragment.onKeyEvent(event)){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Named "settings" on the back stack, so pressing back pops to the fragment that was showing
     * before.
     */
    public void showSettings(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, SettingsFragment.newInstance()).addToBackStack("settings").commit();
    }

    /**
     * No addToBackStack here, so back from the camera leaves the activity unless the fragment
     * consumes it.
     */
    public void showCamera(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.container, CameraFragment.newInstance()).commit();
    }

    public void showAlbum(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.container, AlbumFragment.newInstance()).commit();
    }

    public void showSettingsFromMenu(){
        getSupportFragmentManager().beginTransaction().replace(R.id.container, SettingsFragment.newInstance()).addToBackStack("settings").commit();
    }

    public void onInitComplete(){
    }

    public void showSettingsPanel(){
        getSupportFragmentManager().beginTransaction().replace(R.id.container, SettingsFragment.newInstance()).addToBackStack("settings").commit();
    }

    @Override
    public void onBackPressed(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        // The fragment returns true when it handled back itself; otherwise the default pops the
        // back stack or finishes the activity.
        if( !((MyFragment) fragment).onBackPressed() ){
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);
        // On recreation the FragmentManager restores the previous fragment, so the camera is added
        // only on a fresh start to avoid a duplicate.
        if (savedInstanceState == null) {
            showCamera();
        }
        onInitComplete();
        // Disk cache of 50 MB, file names hashed with MD5, newest requests served first (LIFO),
        // and thread priority NORM_PRIORITY - 2.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // Инициализируем его конфигурацией
        ImageLoader.getInstance().init(config);
        // Registration here pairs with the unregister in onDestroy, so path events reach onEvent
        // only while the activity exists.
        MyBus.getInstance().register(this);
        AppRater.recordLaunch(this);
    }

    @Override
    protected void onDestroy() {
        MyBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
