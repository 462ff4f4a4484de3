package com.norvero.shapical;

import android.view.View;

import com.midevan.bookeditor.Activity.OverlayActivity;
import com.midevan.bookeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The overlay editor's jobs, reached from the home tile. */
@RunWith(RobolectricTestRunner.class)
public class OverlayEditorTest {

    private static View shown(OverlayActivity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.isShown() ? v : null;
    }

    @Test
    public void modeButtonsSwitchPanels() throws Exception {
        OverlayActivity a = OverlayFlow.withPhoto();
        assertEquals(View.GONE, a.findViewById(R.id.openPhotoArea).getVisibility());
        assertNotNull(shown(a, R.id.shapeModeButton));

        a.findViewById(R.id.blurModeButton).performClick();
        OverlayFlow.idle();
        assertNotNull(shown(a, R.id.intensityButton));
        assertNull(shown(a, R.id.shapeModeButton));
        a.findViewById(R.id.cancelButton).performClick();
        OverlayFlow.idle();

        a.findViewById(R.id.overlayModeButton).performClick();
        OverlayFlow.idle();
        assertNotNull(shown(a, R.id.opacityButton));
    }
}
