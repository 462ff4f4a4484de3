/*
 * Gives hosted screens default back and key handling that subclasses can override piece by piece.
 */
package cylerel;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

/**
 * Base of the screens that MainActivity hosts in its container: the activity hands them back presses
 * and key events first.
 */
public class MyFragment extends Fragment {

    /**
     * True when the screen dealt with back itself. A screen that must not be left yet (isBackBlocked true)
     * keeps it; otherwise the screen may save its settings on the way out.
     */
    public boolean onBackPressed() {
        // Checked first, so a blocked screen never reaches the save step.
        if (isBackBlocked()) {
            return true;
        }
        // With the defaults here both checks are false, so back goes on to the activity.
        return showAdAndSaveSettings();
    }

    /** True while the screen must not be left (the back press is kept). */
    public boolean isBackBlocked() {
        return false;
    }

    /** Screens with settings save them here when they are left; true keeps the back press. */
    public boolean showAdAndSaveSettings() {
        return false;
    }

    /** Called by the activity for each key event; true when the screen used it. */
    public boolean onKeyEvent(KeyEvent event) {
        // Forwards to handleKeyEvent, whose default leaves every key to the activity.
        return handleKeyEvent(event);
    }

    public boolean handleKeyEvent(KeyEvent event) {
        return false;
    }
}
