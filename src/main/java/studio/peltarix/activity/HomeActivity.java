/*
 * Sets the layout and, only on first creation, adds the editor fragment with the intent's data
 * Uri, which may be null.
 */
package studio.peltarix.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.midevan.bookeditor.R;

import studio.peltarix.fragment.EditorFragment;

/**
 * The filter editor's screen: it hosts EditorFragment on the picture it is given as its data (what
 * was shared to the app, passed on by Splash), or on the placeholder picture when there is none.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second editor.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.editor, EditorFragment.newInstance(getIntent().getData()))
                    .commit();
        }
    }
}
