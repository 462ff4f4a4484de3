/*
 * Shows a confirmation form prefilled with the username passed in the launching intent, and
 * returns the entered username and verification code to the caller as a RESULT_OK result. Pressing
 * back also dismisses the progress dialog held in a static field of SignInActivity when it is
 * showing.
 */
package com.amazonaws.mobilehelper.auth.signin.ui.userpools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amazonaws.mobilehelper.auth.signin.ui.SignInActivity;
import com.midevan.bookeditor.R;

public class SignUpConfirmActivity extends Activity {

    private SignUpConfirmView signUpConfirmView;

    /**
     * Both values are sent untrimmed and unchecked, so empty strings are returned as they are.
     */
    public void confirmAccount(final View v) {
        final String username = signUpConfirmView.getUserNameEditText().getText().toString();
        final String verificationCode = signUpConfirmView.getConfirmCodeEditText().getText().toString();

        final Intent intent = new Intent();
        intent.putExtra("username", username);
        intent.putExtra("verification_code", verificationCode);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, which finishes this activity without setting a result.
        if (SignInActivity.progressDialog.isShowing())
            SignInActivity.progressDialog.dismiss();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_confirm);

        final String username = getIntent().getStringExtra("username");

        signUpConfirmView = (SignUpConfirmView) findViewById(R.id.signup_confirm_view);
        signUpConfirmView.getUserNameEditText().setText(username);
        signUpConfirmView.getConfirmCodeEditText().requestFocus();
    }
}
