/*
 * Collects sign-up details (email, first name, mobile number, password) and agreement to a policy,
 * validates them in a fixed order, and hands them back to the calling activity as result extras
 * rather than registering anything itself. onCreate binds to a custom tabs service so that mClient
 * is filled asynchronously, and wires the terms text to open a policy URL through loadCustomTabs.
 * signUp is the click handler: it either shows a snackbar for the first failed check or finishes
 * with RESULT_OK. The only state shared between callbacks is mClient, written by the service
 * connection and read when a tab is opened.
 */
package com.amazonaws.mobilehelper.auth.signin.ui.userpools;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsCallback;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.R;

public class SignUpActivity extends Activity {

    private EditText emailField;
    private EditText fb_first_nameField;
    private EditText input_number;

    private EditText passwordField;

    private ProgressDialog progressDialog;
    private TextView terms;
    private CheckBox agree;
    /**
     * Null until the service connection in onCreate reports a client, and reset to null on
     * disconnect; getSession reads it without a null check.
     */
    private CustomTabsClient mClient;

    public SignUpActivity() {
    }

    /**
     * The url argument is not used, and the callback only forwards navigation events to the
     * default implementation. If mClient is still null, the call throws and loadCustomTabs takes
     * its fallback branch.
     */
    private CustomTabsSession getSession(String url) {
        return mClient.newSession(new CustomTabsCallback() {
            @Override
            public void onNavigationEvent(int navigationEvent, Bundle extras) {
                super.onNavigationEvent(navigationEvent, extras);
            }
        });
    }

    /**
     * Request code 0 with no update flag means a matching PendingIntent that already exists is
     * returned as is. Extras do not count toward the match, so the old text is kept.
     */
    private PendingIntent createSharePendingIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Official website of Jordan Example");
        // The shared text is the page URL followed by a store link built from this app's package
        // name.
        intent.putExtra(Intent.EXTRA_TEXT, url + "\nGet Amazing  " + getString(R.string.app_name) + "App at here : \nhttps://play.google.com/store/apps/details?id=" + getPackageName());
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    public void loadCustomTabs(String url) {
        // Any exception while building or launching the tab, including the one from a null client
        // in getSession, is caught, and the same URL is opened with a generic view intent instead.
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(getSession(url));
            builder.setToolbarColor(ContextCompat.getColor(this, com.midevan.bookeditor.R.color.colorAccent));
            // Choosing Share from the tab's menu fires the PendingIntent, which sends a plain-text
            // message about the page.
            builder.addMenuItem("Share", createSharePendingIntent(url));
            builder.setStartAnimations(this, com.midevan.bookeditor.R.anim.slide_in_right, com.midevan.bookeditor.R.anim.slide_out_left);
            builder.setExitAnimations(this, com.midevan.bookeditor.R.anim.slide_in_left, com.midevan.bookeditor.R.anim.slide_out_right);
            CustomTabsIntent intent = builder.build();
            intent.launchUrl(SignUpActivity.this, Uri.parse(url));
        } catch (Exception e) {
            // Fall back to a plain browser intent when custom tabs are unavailable
            Intent viewIntent =
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
            startActivity(viewIntent);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.midevan.bookeditor.R.layout.activity_sign_up);

        // Binding targets one fixed browser package and the returned flag is ignored, so when
        // binding fails mClient simply stays null and links open through the fallback.
        final String customTabsPackage = "com.android.chrome";


        CustomTabsServiceConnection connection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                mClient = client;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mClient = null;
            }
        };
        CustomTabsClient.bindCustomTabsService(this, customTabsPackage, connection);


        // Created once here and reused by signUp, which shows it only when it is not already
        // visible.
        progressDialog = new ProgressDialog(this, com.midevan.bookeditor.R.style.MyTheme1);
        progressDialog.setMessage("Please Wait..");

        terms = (TextView) findViewById(com.midevan.bookeditor.R.id.terms);
        emailField = (EditText) findViewById(com.midevan.bookeditor.R.id.emailField);

        fb_first_nameField = (EditText) findViewById(com.midevan.bookeditor.R.id.fb_first_nameField);
        input_number = (EditText) findViewById(com.midevan.bookeditor.R.id.input_number);

        passwordField = (EditText) findViewById(com.midevan.bookeditor.R.id.passwordField);
        // Loaded from the assets folder; createFromAsset throws if the font file cannot be read.
        passwordField.setTypeface(Typeface.createFromAsset(getAssets(), "black1.otf"));
        agree = (CheckBox) findViewById(com.midevan.bookeditor.R.id.agree);
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadCustomTabs(getString(com.midevan.bookeditor.R.string.privacy));
            }
        });

    }

    /**
     * Checks run in this order and stop at the first failure: empty email, email format, first
     * name, password, mobile number, then the agreement box. Each failure shows a long snackbar
     * whose CLOSE action does nothing beyond dismissing it. Fields are trimmed before checking, so
     * a password of only spaces counts as empty.
     */
    public void signUp(View view) {
        final String email_id = emailField.getText().toString().trim();
        final String firstName = fb_first_nameField.getText().toString().trim();
        final String password = passwordField.getText().toString().trim();
        final String number = input_number.getText().toString().trim();

        if (email_id.isEmpty()) {
            Snackbar.make(findViewById(android.R.id.content), "Email address required", Snackbar.LENGTH_LONG)
                    .setAction("CLOSE", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .setActionTextColor(getResources().getColor(com.midevan.bookeditor.R.color.colorAccent)).show();
        } else if (!email_id.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.+[a-zA-Z0-9-]+)+")) {
            Snackbar.make(findViewById(android.R.id.content), "Email address is not valid", Snackbar.LENGTH_LONG)
                    .setAction("CLOSE", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .setActionTextColor(getResources().getColor(com.midevan.bookeditor.R.color.colorAccent)).show();
        } else if (firstName.isEmpty()) {
            Snackbar.make(findViewById(android.R.id.content), "Firstname required", Snackbar.LENGTH_LONG)
                    .setAction("CLOSE", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .setActionTextColor(getResources().getColor(com.midevan.bookeditor.R.color.colorAccent)).show();
        } else if (password.isEmpty()) {
            Snackbar.make(findViewById(android.R.id.content), "Password required", Snackbar.LENGTH_LONG)
                    .setAction("CLOSE", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .setActionTextColor(getResources().getColor(com.midevan.bookeditor.R.color.colorAccent)).show();
        } else if (number.isEmpty()) {
            Snackbar.make(findViewById(android.R.id.content), "Mobile Number required", Snackbar.LENGTH_LONG)
                    .setAction("CLOSE", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .setActionTextColor(getResources().getColor(com.midevan.bookeditor.R.color.colorAccent)).show();
        } else if (!agree.isChecked()) {
            Snackbar.make(findViewById(android.R.id.content), "Accept Privacy Policy.", Snackbar.LENGTH_LONG)
                    .setAction("CLOSE", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .setActionTextColor(getResources().getColor(com.midevan.bookeditor.R.color.colorAccent)).show();
        } else {
            // The guard keeps a second tap from showing the dialog again, and making it
            // non-cancelable stops back from dismissing it.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
                progressDialog.setMessage("Please Wait..");
                progressDialog.setCancelable(false);
            }

            // Values are read again from the fields. The password is not trimmed here, so leading
            // or trailing spaces that passed validation are kept in the result.
            final String username = fb_first_nameField.getText().toString().trim();
            final String newPassword = passwordField.getText().toString();
            final String email = emailField.getText().toString().trim();
            String phone = input_number.getText().toString().trim();
            // Default to the +91 country code when none is given
            if (!phone.contains("+")) {
                // Example: 9876543210 becomes +919876543210, while +15551234 is left as is. A +
                // anywhere in the text skips the prefix.
                phone = "+91" + phone;
            }

            // The first-name field is sent as username and given_name is always empty; the caller
            // reads these keys from the result intent.
            final Intent intent = new Intent();
            intent.putExtra("username", username);
            intent.putExtra("password", newPassword);
            intent.putExtra("given_name", "");
            intent.putExtra("email", email);
            intent.putExtra("phone_number", phone);

            // The result must be set before finish so that the caller receives RESULT_OK with
            // these extras.
            setResult(RESULT_OK, intent);
            finish();

        }


    }


    }
