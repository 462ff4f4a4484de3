package com.norvero.shapical;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midevan.bookeditor.Activity.Enter_Activity;
import com.midevan.bookeditor.Activity.MainActivity0;
import com.midevan.bookeditor.Activity.MainMideVanActivity;
import com.midevan.bookeditor.AppFlow;
import com.midevan.bookeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The crystal editor, from the crystal tile; the GL thread's callbacks are called by the test. */
@RunWith(RobolectricTestRunner.class)
public class CrystalEditorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The crystal tile of the home tab, then Enter, on an ES 2 device with totalMem bytes. */
    private MainActivity0 fromTile(long totalMem) {
        ActivityManager am = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf(am).setDeviceConfigurationInfo(gl);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = totalMem;
        shadowOf(am).setMemoryInfo(memory);
        MainMideVanActivity main = Robolectric.buildActivity(MainMideVanActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_home);
        idle();
        RecyclerView tiles = main.findViewById(R.id.recycler_view);
        tiles.measure(0, 0);
        tiles.layout(0, 0, 320, 4000);
        tiles.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.card).performClick();
        Enter_Activity enter = (Enter_Activity) AppFlow.start(AppFlow.nextStarted());
        enter.findViewById(R.id.enter).performClick();
        MainActivity0 crystal = (MainActivity0) AppFlow.start(AppFlow.nextStarted());
        idle();
        return crystal;
    }

    /** Opens a photo from the gallery and runs the GL thread's first frame. */
    private MainActivity0 editing() throws Exception {
        MainActivity0 a = fromTile(4L << 30);
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(40, 120, 200));
        File file = new File(a.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.findViewById(R.id.openButton).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, MainActivity0.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        GLSurfaceViewRenderer0 r = GLSurfaceViewRenderer0.instance;
        r.onSurfaceCreated(null, null);
        r.onSurfaceChanged(null, 480, 640);
        r.onDrawFrame(null);
        idle();
        return a;
    }

    @Test
    public void crystalTileOpensTheEditorWhichOpensAPhoto() throws Exception {
        fromTile(512L << 20);
        assertNotNull(ShadowDialog.getLatestDialog());
        MainActivity0 a = editing();
        assertEquals(View.GONE, a.findViewById(R.id.openPhotoArea).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottomPanelFragmentContainer).getVisibility());
        assertNotNull(a.findViewById(R.id.shapeModeButton));
        assertEquals(400, GLSurfaceViewRenderer0.instance.imgW);
    }
}
