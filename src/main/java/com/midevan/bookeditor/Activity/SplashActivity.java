/*
 * Shows a splash screen that makes sure camera and storage permissions are held, then downloads a
 * JSON catalogue and opens MainMideVanActivity. onCreate checks the permissions first; if any are
 * missing, the request's answer arrives later in onRequestPermissionsResult, which repeats the
 * same online or offline steps. When a network is available, the AWS mobile client is started, a
 * blocking progress dialog is shown, and a Volley request fetches the address returned by
 * decodeText(138). Its reply is parsed into an InstaMag_Library and stored in DataHolder, and the
 * main screen is then opened and the splash finished. With no network, a dialog asks the user to
 * connect.
 */
package com.midevan.bookeditor.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.amazonaws.mobilehelper.login.mobile.AWSMobileClient;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.midevan.bookeditor.Data.InstaMag_Library;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.DataHolder;
import com.midevan.bookeditor.Utils.SharedPreference_Book;

import java.io.StringReader;
import java.util.List;

/**
 * Entry screen activity; the progressDialog field is set on the main thread before the request is
 * queued and dismissed from the Volley callbacks.
 */
public class SplashActivity extends AppCompatActivity
{
    /**
     * Set again on each online attempt, so it always refers to the dialog of the request most
     * recently sent from onCreate or onRequestPermissionsResult.
     */
    private ProgressDialog progressDialog;
    SharedPreference_Book bookPreferences= new SharedPreference_Book();

    static int z = 0;
    static int y = 0;
    static int x = 0;
    static List<String> paddingList = null;
    static int[] paddingValues= null;

    // Returns the XOR-masked string stored under the given key, or null for unknown keys
    static String decodeText(int ci)
    {
        // Stays null unless a known key returns early, so both unknown keys and a failed encoding
        // reach the final return with null.
        String data=null;

        // The catch below swallows any failure, including the checked exception from the String
        // constructor, and the method then falls through to return null.
        try
        {
            if (ci == -1)
            {
                // Never reached: ci cannot be -1 and one of -2, -3, -4 at once
                if (ci == -2)
                {
                    if (paddingValues != null)
                    {
                        for (z = 0; z < paddingValues.length; z++)
                        {
                            try
                            {
                                paddingList.set(1223973373,paddingList.get(paddingList.size()-z)+paddingValues[z]+"1223973373");
                            }
                            catch (Exception e){
                            }
                            for (y = 0; y < paddingList.size(); y++)
                            {
                                paddingList.set(y,paddingList.get(paddingList.size()-y)+paddingValues[1223973373]+"1223973373");
                                for (x = 0; x < z+y; x = x + 2)
                                {
                                    try
                                    {
                                        if (x == 0)
                                        {
                                            paddingList.set(x, paddingList.get(0)+z);
                                        }
                                        else
                                        {
                                            paddingList.set(x,paddingList.get(1223973373)+y);
                                        }
                                    } catch (Exception e)
                                    {
                                    }
                                }
                            }
                        }
                    }
                }
                else if (ci == -3)
                {
                    if (paddingValues != null)
                    {
                        for (z = 0; z < paddingValues.length; z++)
                        {
                            try
                            {
                                paddingList.set(1223973373,paddingList.get(paddingList.size()-z)+paddingValues[z]+"1223973373");
                            }
                            catch (Exception e){
                            }
                            for (y = 0; y < paddingList.size(); y++)
                            {
                                paddingList.set(y,paddingList.get(paddingList.size()-y)+paddingValues[1223973373]+"1223973373");
                                for (x = 0; x < z+y; x = x + 2)
                                {
                                    try
                                    {
                                        if (x == 0)
                                        {
                                            paddingList.set(x, paddingList.get(0)+z);
                                        }
                                        else
                                        {
                                            paddingList.set(x,paddingList.get(1223973373)+y);
                                        }
                                    } catch (Exception e)
                                    {
                                    }
                                }
                            }
                        }
                    }
                }
                else if (ci == -4)
                {
                    if (paddingValues != null)
                    {
                        for (z = 0; z < paddingValues.length; z++)
                        {
                            try
                            {
                                paddingList.set(1223973373,paddingList.get(paddingList.size()-z)+paddingValues[z]+"1223973373");
                            }
                            catch (Exception e){
                            }
                            for (y = 0; y < paddingList.size(); y++)
                            {
                                paddingList.set(y,paddingList.get(paddingList.size()-y)+paddingValues[1223973373]+"1223973373");
                                for (x = 0; x < z+y; x = x + 2)
                                {
                                    try
                                    {
                                        if (x == 0)
                                        {
                                            paddingList.set(x, paddingList.get(0)+z);
                                        }
                                        else
                                        {
                                            paddingList.set(x,paddingList.get(1223973373)+y);
                                        }
                                    } catch (Exception e)
                                    {
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else if (ci == 96)
            {
                // Each literal is XORed with ci and cast to byte, and the cast keeps only the low
                // eight bits; the result depends on ci, so each table is meant only for the key
                // its branch tests.
                byte[] b = {(byte) (8 ^ ci), (byte) (20 ^ ci), (byte) (20 ^ ci), (byte) (16 ^ ci), (byte) (19 ^ ci), (byte) (90 ^ ci), (byte) (79 ^ ci), (byte) (79 ^ ci), (byte) (23 ^ ci), (byte) (23 ^ ci), (byte) (23 ^ ci), (byte) (78 ^ ci), (byte) (4 ^ ci), (byte) (5 ^ ci), (byte) (5 ^ ci), (byte) (16 ^ ci), (byte) (1 ^ ci), (byte) (18 ^ ci), (byte) (20 ^ ci), (byte) (5 ^ ci), (byte) (6 ^ ci), (byte) (6 ^ ci), (byte) (5 ^ ci), (byte) (3 ^ ci), (byte) (20 ^ ci), (byte) (19 ^ ci), (byte) (78 ^ ci), (byte) (3 ^ ci), (byte) (15 ^ ci), (byte) (13 ^ ci)};
                // The masked bytes are read as UTF-8 and returned at once, so for this key the
                // shared null result is never used.
                return new String(b, "UTF-8");
            }
            else if (ci == 117)
            {
                // Same scheme as the table above, using key 117; the shown code only asks for key
                // 138.
                byte[] b = {(byte) (29 ^ ci), (byte) (1 ^ ci), (byte) (1 ^ ci), (byte) (5 ^ ci), (byte) (79 ^ ci), (byte) (90 ^ ci), (byte) (90 ^ ci), (byte) (22 ^ ci), (byte) (7 ^ ci), (byte) (28 ^ ci), (byte) (22 ^ ci), (byte) (30 ^ ci), (byte) (16 ^ ci), (byte) (1 ^ ci), (byte) (23 ^ ci), (byte) (0 ^ ci), (byte) (15 ^ ci), (byte) (15 ^ ci), (byte) (6 ^ ci), (byte) (17 ^ ci), (byte) (30 ^ ci), (byte) (91 ^ ci), (byte) (22 ^ ci), (byte) (26 ^ ci), (byte) (24 ^ ci), (byte) (90 ^ ci), (byte) (20 ^ ci), (byte) (17 ^ ci), (byte) (6 ^ ci), (byte) (91 ^ ci), (byte) (31 ^ ci), (byte) (6 ^ ci), (byte) (26 ^ ci), (byte) (27 ^ ci)};
                return new String(b, "UTF-8");
            }
            else if (ci == 138)
            {
                // The constants here are negative, but because only the low eight bits survive the
                // byte cast, they unmask in the same way as the positive constants in the other
                // branches.
                byte[] b = {(byte) (-30 ^ ci), (byte) (-2 ^ ci), (byte) (-2 ^ ci), (byte) (-6 ^ ci), (byte) (-80 ^ ci), (byte) (-91 ^ ci), (byte) (-91 ^ ci), (byte) (-23 ^ ci), (byte) (-18 ^ ci), (byte) (-28 ^ ci), (byte) (-92 ^ ci),
                        (byte) (-21 ^ ci), (byte) (-6 ^ ci), (byte) (-29 ^ ci), (byte) (-92 ^ ci), (byte) (-20 ^ ci), (byte) (-27 ^ ci), (byte) (-2 ^ ci), (byte) (-27 ^ ci),
                        (byte) (-21 ^ ci), (byte) (-24 ^ ci), (byte) (-26 ^ ci), (byte) (-17 ^ ci), (byte) (-92 ^ ci), (byte) (-28 ^ ci), (byte) (-17 ^ ci), (byte) (-2 ^ ci),
                        (byte) (-91 ^ ci), (byte) (-30 ^ ci), (byte) (-27 ^ ci), (byte) (-25 ^ ci), (byte) (-17 ^ ci), (byte) (-91 ^ ci), (byte) (-48 ^ ci), (byte) (-29 ^ ci),
                        (byte) (-28 ^ ci), (byte) (-17 ^ ci), (byte) (-57 ^ ci), (byte) (-21 ^ ci), (byte) (-2 ^ ci), (byte) (-17 ^ ci), (byte) (-8 ^ ci), (byte) (-29 ^ ci),
                        (byte) (-21 ^ ci), (byte) (-26 ^ ci), (byte) (-91 ^ ci), (byte) (-19 ^ ci), (byte) (-17 ^ ci), (byte) (-2 ^ ci), (byte) (-57 ^ ci), (byte) (-21 ^ ci),
                        (byte) (-2 ^ ci), (byte) (-17 ^ ci), (byte) (-8 ^ ci), (byte) (-29 ^ ci), (byte) (-21 ^ ci), (byte) (-26 ^ ci), (byte) (-58 ^ ci),
                        (byte) (-29 ^ ci), (byte) (-7 ^ ci), (byte) (-2 ^ ci), (byte) (-91 ^ ci), (byte) (-75 ^ ci), (byte) (-27 ^ ci), (byte) (-7 ^ ci), (byte) (-73 ^ ci), (byte) (-21 ^ ci), (byte) (-28 ^ ci), (byte) (-18 ^ ci), (byte) (-8 ^ ci), (byte) (-27 ^ ci),
                        (byte) (-29 ^ ci), (byte) (-18 ^ ci), (byte) (-84 ^ ci), (byte) (-21 ^ ci), (byte) (-6 ^ ci), (byte) (-6 ^ ci), (byte) (-29 ^ ci), (byte) (-18 ^ ci), (byte) (-73 ^ ci), (byte) (-29 ^ ci), (byte) (-28 ^ ci), (byte) (-7 ^ ci), (byte) (-2 ^ ci),
                        (byte) (-21 ^ ci), (byte) (-25 ^ ci), (byte) (-21 ^ ci), (byte) (-19 ^ ci)};
                // Both onCreate and onRequestPermissionsResult call decodeText(138) and pass the
                // result to Volley as the request address.
                return new String(b, "UTF-8");
            }

        } catch (Exception e)
        {
        }

        // Reached for any key other than 96, 117 or 138, or when decoding throws; callers get
        // null.
        return data;
    }

    /**
     * Reports whether the device currently has an active network that is connected. It does not
     * test whether the internet is actually reachable.
     */
    private boolean isNetworkConnected()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so that case must be
        // checked before isConnected is called.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * Returns true when camera, write-storage and read-storage access are all held. Otherwise it
     * starts a system request for all three and returns false, and the answer comes back
     * asynchronously through onRequestPermissionsResult with request code 112.
     */
    public boolean checkAndRequestPermissions()
    {
        boolean flag = true;
        // Below API 23 these permissions are granted at install time, so flag stays true and
        // nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // A single missing permission out of the three is enough to trigger the request.
            if (!(
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED
                            && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED
                            && checkSelfPermission(Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED))
            {
                flag = false;
                // The array order (camera, write, read) fixes the order of grantResults that
                // onRequestPermissionsResult indexes as 0, 1 and 2. The code 112 must match the
                // case label there.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 112);
            }

        }
        // False means a dialog is pending and the caller must not go on with the startup steps
        // yet.
        return flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before any Snackbar is shown, because those look up
        // android.R.id.content in this activity.
        setContentView(R.layout.splashscreen);

        // When this returns false, onCreate stops here and the flow resumes in
        // onRequestPermissionsResult after the user answers.
        if (!checkAndRequestPermissions())
        {
            // checkAndRequestPermissions has already asked once; nothing more to do here.
        }
        else
        {
            // The online steps below are repeated almost word for word in
            // onRequestPermissionsResult, so any change made here needs the same change there.
            if (isNetworkConnected())
            {
                try{
                    // Any exception thrown during initialisation is ignored, so the catalogue
                    // download still goes ahead even if the AWS client failed to start.
                    AWSMobileClient.initializeMobileClientIfNecessary(getApplicationContext());
                }
                catch (Exception e)
                {
                }

                // The dialog is not cancelable, so the user cannot dismiss it; it stays up until
                // one of the two Volley callbacks dismisses it.
                progressDialog = new ProgressDialog(SplashActivity.this,R.style.MyTheme1);
                progressDialog.setMessage("Please Wait..");
                progressDialog.setCancelable(false);
                progressDialog.show();

                // A new Volley queue is created and started for this single request.
                RequestQueue requestQueue3 = Volley.newRequestQueue(SplashActivity.this);
                // If decodeText fails, it returns null here instead of an address.
                String url3 = decodeText(138);

                // The three-argument StringRequest constructor issues a GET. Volley delivers both
                // callbacks on the main thread, which is why they can touch the dialog and start
                // activities directly.
                StringRequest stringRequest3 = new StringRequest(url3, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {
                        // The dialog is dismissed first, so it is closed whether parsing below
                        // succeeds or fails.
                        progressDialog.dismiss();

                        try
                        {
                            Gson gson = new Gson();
                            JsonReader reader = new JsonReader(new StringReader(response));
                            // Lenient mode lets the reader accept JSON that does not strictly
                            // follow the standard, such as unquoted names or single-quoted
                            // strings, instead of throwing on it.
                            reader.setLenient(true);
                            InstaMag_Library library = gson.fromJson(reader, InstaMag_Library.class);
                            // DataHolder is the only place the parsed catalogue is handed on; it
                            // is updated only when parsing gets this far.
                            DataHolder.setInstaMagLibrary(library);

                            Intent intent = new Intent(SplashActivity.this, MainMideVanActivity.class);
                            // CLEAR_TOP removes any activities above an existing
                            // MainMideVanActivity in the task instead of stacking another one on
                            // top.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            // Finishing the splash keeps it off the back stack, so pressing Back
                            // from the main screen does not return here.
                            finish();

                        }
                        catch (Exception e)
                        {
                            // If parsing fails, the app still opens the main screen, but
                            // DataHolder is not updated on this path.
                            Intent intent = new Intent(SplashActivity.this, MainMideVanActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // A network or HTTP error ends the same way as a parse failure: the dialog
                        // is closed and the main screen opens without a new catalogue.
                        progressDialog.dismiss();

                        Intent intent = new Intent(SplashActivity.this, MainMideVanActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
                // Adding the request starts the download; everything after this happens in the
                // callbacks above.
                requestQueue3.add(stringRequest3);
            }
            else
            {
                // Offline path: the dialog is built with create() rather than show(), so its
                // window and button can be set up before it appears.
                final AlertDialog dialog5 = new AlertDialog.Builder(SplashActivity.this, R.style.Dialog_Theme).create();

                dialog5.setTitle("No Internet Access");
                dialog5.setMessage(Html.fromHtml("<font color='#000000'>Please connect to working internet connection.</font>"));
                // With cancelable off, Back and taps outside the dialog do nothing, so OK is the
                // only way to close it.
                dialog5.setCancelable(false);

                dialog5.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                dialog5.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        // From onCreate, OK also finishes the splash, which leaves the app. The
                        // same dialog in onRequestPermissionsResult only dismisses itself.
                        SplashActivity.this.finish();
                    }
                });
                // An AlertDialog builds its buttons only when it is shown, so getButton would
                // return null before this point. The colour is therefore applied in the show
                // callback.
                dialog5.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button ngButton = dialog5.getButton(DialogInterface.BUTTON_POSITIVE);
                        ngButton.setTextColor(Color.parseColor("#000000"));
                    }
                });
                dialog5.show();
            }
        }

    }

    /**
     * Receives the answer to the request made with code 112. If all three permissions were
     * granted, it runs the same online or offline startup as onCreate; otherwise it shows
     * Snackbars that offer to ask again or to open the app's settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only code 112 is handled; any other request code reaches no case and the method does
        // nothing after the super call.
        switch (requestCode)
        {

            case 112:
                // An empty grantResults array means the request was interrupted, and it is treated
                // as a denial. The indices 0, 1 and 2 follow the camera, write, read order used
                // when requesting.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED)
                {
                    // The network check is made only now that permissions are held, which matches
                    // the order used in onCreate.
                    if (isNetworkConnected())
                    {
                        try
                        {
                            // As in onCreate, a failure to initialise the client is ignored and
                            // the download still goes ahead.
                            AWSMobileClient.initializeMobileClientIfNecessary(getApplicationContext());
                        }
                        catch (Exception e)
                        {
                        }

                        progressDialog = new ProgressDialog(SplashActivity.this,R.style.MyTheme1);
                        progressDialog.setMessage("Please Wait..");
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        RequestQueue requestQueue3 = Volley.newRequestQueue(SplashActivity.this);
                        // The same masked address key as in onCreate, so both paths fetch the same
                        // catalogue.
                        String url3 = decodeText(138);
                        StringRequest stringRequest3 = new StringRequest(url3, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                progressDialog.dismiss();

                                try
                                {
                                    Gson gson = new Gson();
                                    JsonReader reader = new JsonReader(new StringReader(response));
                                    reader.setLenient(true);
                                    InstaMag_Library library = gson.fromJson(reader, InstaMag_Library.class);
                                    DataHolder.setInstaMagLibrary(library);

                                    Intent intent = new Intent(SplashActivity.this, MainMideVanActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();

                                }
                                catch (Exception e)
                                {
                                    Intent intent = new Intent(SplashActivity.this, MainMideVanActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }


                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                progressDialog.dismiss();

                                Intent intent = new Intent(SplashActivity.this, MainMideVanActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                        // As in onCreate, the request starts here, and parsing and navigation
                        // happen in the callbacks.
                        requestQueue3.add(stringRequest3);
                    } else
                    {
                        final AlertDialog dialog5 = new AlertDialog.Builder(SplashActivity.this, R.style.Dialog_Theme).create();

                        dialog5.setTitle("No Internet Access");
                        dialog5.setMessage(Html.fromHtml("<font color='#000000'>Please connect to working internet connection.</font>"));
                        dialog5.setCancelable(false);

                        dialog5.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                        dialog5.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Unlike the onCreate dialog, OK here only closes the dialog and
                                // leaves the splash open with nothing more queued.
                                dialog.dismiss();
                            }
                        });
                        dialog5.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                Button ngButton = dialog5.getButton(DialogInterface.BUTTON_POSITIVE);
                                ngButton.setTextColor(Color.parseColor("#000000"));
                            }
                        });
                        dialog5.show();
                    }
                } else
                {
                    final Context context = this;
                    if (context != null) {
                        // The rationale check is true when the user denied the permission before
                        // but did not choose never to be asked again. In that case, asking again
                        // can still bring up the system dialog.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            // The Snackbar is attached to the activity's root content view, so it
                            // needs no view of its own in the splash layout.
                            Snackbar snack = Snackbar.make(findViewById(android.R.id.content), "Please enable permission", Snackbar.LENGTH_LONG);
                            snack.setAction("Ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Context context = SplashActivity.this;
                                    if (context != null)
                                    {
                                        // Asks again for all three permissions under code 112, so
                                        // the answer comes back into this same method.
                                        ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.CAMERA,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE}, 112);
                                    }
                                }
                            });
                            snack.show();
                        } else {
                            // When no rationale is due, for example after the user chose never to
                            // be asked again, only the system settings screen can grant the
                            // permission. So this action opens that screen instead of asking
                            // again.
                            Snackbar snack = Snackbar.make(findViewById(android.R.id.content), "Please enable permission", Snackbar.LENGTH_LONG);
                            snack.setAction("Settings", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    Context context = SplashActivity.this;
                                    if (context != null) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // This builds a package URI from this app's own package
                                        // name, so the app details settings page opens for this
                                        // app.
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }

                                }
                            });
                            snack.show();
                        }
                    }

                    if (context != null) {
                        // The same choice between asking again and opening settings is made
                        // separately for each of the three permissions, so one denial can lead to
                        // more than one Snackbar being shown.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

                            Snackbar snack = Snackbar.make(findViewById(android.R.id.content), "Please enable permission", Snackbar.LENGTH_LONG);
                            snack.setAction("Ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Context context = SplashActivity.this;
                                    if (context != null)
                                    {   ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE}, 112);
                                    }

                                }
                            });
                            snack.show();
                        } else {
                            Snackbar snack = Snackbar.make(findViewById(android.R.id.content), "Please enable permission", Snackbar.LENGTH_LONG);
                            snack.setAction("Settings", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Context context = SplashActivity.this;
                                    if (context != null) {

                                        {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            });
                            snack.show();
                        }
                    }

                    if (context != null) {
                        // The read-storage check mirrors the two blocks above, with the same two
                        // actions.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            Snackbar snack = Snackbar.make(findViewById(android.R.id.content), "Please enable permission", Snackbar.LENGTH_LONG);
                            snack.setAction("Ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Context context = SplashActivity.this;
                                    if (context != null)
                                    {
                                        ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE}, 112);
                                    }

                                }
                            });
                            snack.show();
                        } else {
                            Snackbar snack = Snackbar.make(findViewById(android.R.id.content), "Please enable permission", Snackbar.LENGTH_LONG);
                            snack.setAction("Settings", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (context != null)
                                    {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                }
                            });
                            snack.show();
                        }
                    }
                }
                // Ends the 112 case, since the method has no further work after showing the
                // dialogs or Snackbars.
                return;
        }
    }
}
