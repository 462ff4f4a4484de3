/*
 * Hands whatever opened the app to HomeActivity and closes. A share supplies the Uri as the
 * EXTRA_STREAM extra, a view intent as its data, and the extra wins when both exist.
 */
package studio.peltarix.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.midevan.bookeditor.R;

public class Splash extends AppCompatActivity {

    Uri streamUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        streamUri = getIntent()
                .getParcelableExtra(android.content.Intent.EXTRA_STREAM);

        if (streamUri == null) {
            streamUri = getIntent().getData();
        }
        // The incoming action and that Uri are passed on to HomeActivity.
        Intent intent = new Intent(this, HomeActivity.class).setAction(getIntent().getAction()).setData(streamUri);


        startActivity(intent);
        // Finishing removes the splash from the back stack.
        finish();


    }


}
