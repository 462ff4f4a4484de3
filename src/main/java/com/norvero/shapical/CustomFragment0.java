/*
 * Base fragment that keeps the MainActivity0 and ControlPanel0 passed to init, and adds or removes
 * child panels in a container by resource id through this fragment's FragmentManager.
 */
package com.norvero.shapical;

import android.app.Fragment;

import com.midevan.bookeditor.Activity.MainActivity0;
import com.midevan.bookeditor.R;

public class CustomFragment0 extends Fragment {

    protected MainActivity0 main;
    protected ControlPanel0 control;

    /**
     * Adds the fragment to container resId with fade-in and fade-out animations.
     */
    protected void setLineFragment(int resId, Fragment fragment) {
        getFragmentManager().
                beginTransaction().
                setCustomAnimations(R.animator.fade_in, R.animator.fade_out).
                add(resId, fragment).
                commit();
    }

    protected void hideLineFragment(int resId) {
        // Removes whatever fragment findFragmentById returns for resId; any exception thrown while
        // doing so is caught and ignored.
        try {
            getFragmentManager()
                    .beginTransaction()
                    .remove(getFragmentManager().findFragmentById(resId))
                    .commit();
        }
        catch (Exception e) {}
    }

    public void init(MainActivity0 m, ControlPanel0 c) {
        main = m;
        control = c;
    }

    public CustomFragment0 topPanel() {
        return null;
    }

}
