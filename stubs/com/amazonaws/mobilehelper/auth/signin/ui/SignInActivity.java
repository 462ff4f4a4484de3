/*
 * Sign-in here checks no password and reaches no identity service, unlike the library's screen:
 * any non-blank name, whether typed or returned as the confirmed username, is written straight to
 * the local IdentityManager through AWSMobileClient, and the handler saved by start() is then told
 * the outcome.
 */
package com.amazonaws.mobilehelper.auth.signin.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazonaws.mobilehelper.auth.IdentityProvider;
import com.amazonaws.mobilehelper.auth.SignInResultHandler;
import com.amazonaws.mobilehelper.auth.signin.ui.userpools.SignUpActivity;
import com.amazonaws.mobilehelper.auth.signin.ui.userpools.SignUpConfirmActivity;
import com.amazonaws.mobilehelper.login.mobile.AWSMobileClient;

/**
 * Stand-in for the Mobile Hub helper's sign-in screen (Cognito user pools, not served here). A
 * plain screen made in code: "Sign in" signs the user in under the name entered; "Sign up" runs
 * the app's SignUpActivity and then SignUpConfirmActivity, and signs in under the confirmed
 * username; "Cancel" or back cancels. The handler given to start() is told once: onSuccess (this
 * screen stays open for the handler to finish) or onCancel.
 */
public class SignInActivity extends Activity {

    /** Shown while a sign-up waits for its confirmation; SignUpConfirmActivity dismisses it on back. */
    public static ProgressDialog progressDialog;

    private static final String EXTRA_SIGN_UP = "sign_up";
    private static final int REQUEST_SIGN_UP = 1;
    private static final int REQUEST_SIGN_UP_CONFIRM = 2;

    private static final IdentityProvider NAME_PROVIDER = new IdentityProvider("Name");
    private static final IdentityProvider SIGN_UP_PROVIDER = new IdentityProvider("New account");

    /** The handler of the sign-in under way, cleared once it has been told the outcome. */
    private static SignInResultHandler resultHandler;

    private EditText nameField;

    public static void start(Activity callingActivity, boolean signUp, SignInResultHandler handler) {
        resultHandler = handler;
        callingActivity.startActivity(new Intent(callingActivity, SignInActivity.class)
                .putExtra(EXTRA_SIGN_UP, signUp));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait..");
        progressDialog.setCancelable(false);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText("Sign in");
        title.setTextSize(22);
        layout.addView(title);

        nameField = new EditText(this);
        nameField.setHint("Name");
        nameField.setSingleLine(true);
        layout.addView(nameField);

        addButton(layout, "Sign in", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameField.getText().toString().trim();
                if (name.isEmpty()) {
                    nameField.setError("Enter a name");
                    if (resultHandler != null) {
                        resultHandler.onIntermediateProviderError(SignInActivity.this, NAME_PROVIDER,
                                new IllegalArgumentException("No name entered"));
                    }
                    return;
                }
                signIn(name, NAME_PROVIDER);
            }
        });
        addButton(layout, "Sign up", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSignUp();
            }
        });
        addButton(layout, "Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setContentView(layout);

        if (savedInstanceState == null && getIntent().getBooleanExtra(EXTRA_SIGN_UP, false)) {
            startSignUp();
        }
    }

    private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    private void startSignUp() {
        startActivityForResult(new Intent(this, SignUpActivity.class), REQUEST_SIGN_UP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SIGN_UP) {
            if (resultCode == RESULT_OK) {
                progressDialog.show();
                startActivityForResult(new Intent(this, SignUpConfirmActivity.class)
                        .putExtra("username", data.getStringExtra("username")), REQUEST_SIGN_UP_CONFIRM);
            } else if (resultHandler != null) {
                resultHandler.onIntermediateProviderCancel(this, SIGN_UP_PROVIDER);
            }
        } else if (requestCode == REQUEST_SIGN_UP_CONFIRM) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            String name = resultCode == RESULT_OK ? data.getStringExtra("username").trim() : "";
            if (!name.isEmpty()) {
                signIn(name, SIGN_UP_PROVIDER);
            } else if (resultHandler != null) {
                resultHandler.onIntermediateProviderCancel(this, SIGN_UP_PROVIDER);
            }
        }
    }

    /** Keeps the name as the signed-in user and reports success; the handler finishes this screen. */
    private void signIn(String name, IdentityProvider provider) {
        AWSMobileClient.initializeMobileClientIfNecessary(this);
        AWSMobileClient.defaultMobileClient().getIdentityManager().setSignedInUser(name);
        SignInResultHandler handler = resultHandler;
        resultHandler = null;
        if (handler != null) {
            handler.onSuccess(this, provider);
        } else {
            finish();
        }
    }

    private void cancel() {
        finish();
        SignInResultHandler handler = resultHandler;
        resultHandler = null;
        if (handler != null) {
            handler.onCancel(this);
        }
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    protected void onDestroy() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
