/*
 * Follows one account from the sign-in screen through sign-up and confirmation to a stored login,
 * passing each screen's result intent back to the sign-in activity by hand with receiveResult.
 * submit presses the button and reads the snackbar each time, so the field checks are seen in
 * their order: email missing, email malformed, first name missing, policy not accepted.
 */
package com.amazonaws.mobilehelper.auth.signin.ui.userpools;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.amazonaws.mobilehelper.auth.signin.ui.SignInActivity;
import com.midevan.bookeditor.Activity.SavedPictures;
import com.midevan.bookeditor.AppFlow;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.SharedPreference_Book;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up, reached from the sign-in stand-in's screen: its field checks, its confirmation and the sign-in that follows. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /** The text of the Snackbar shown last under root, or null. */
    private static String snackbar(View root) {
        // Walks the whole tree depth first; a later match replaces an earlier one, so the last
        // snackbar text in traversal order wins, and null means none was found.
        String found = null;
        if (root.getId() == android.support.design.R.id.snackbar_text) {
            found = ((TextView) root).getText().toString();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                String inner = snackbar(((ViewGroup) root).getChildAt(i));
                found = inner != null ? inner : found;
            }
        }
        return found;
    }

    private static String submit(SignUpActivity signUp) {
        AppFlow.clickText(signUp.getWindow().getDecorView(), "Sign Up");
        // A second of looper time lets the click's work and the snackbar's showing run before the
        // tree is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return snackbar(signUp.getWindow().getDecorView());
    }

    @Test
    public void signUpChecksItsFieldsThenConfirmsAndSignsIn() {
        Activity signIn = SavedPictures.fromSettingsRow(0);
        assertTrue(signIn instanceof SignInActivity);

        AppFlow.clickText(signIn.getWindow().getDecorView(), "Sign up");
        ShadowActivity.IntentForResult forSignUp = shadowOf(signIn).getNextStartedActivityForResult();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, forSignUp.intent).setup().get();
        assertEquals("Email address required", submit(signUp));
        ((EditText) signUp.findViewById(R.id.emailField)).setText("ada@");
        assertEquals("Email address is not valid", submit(signUp));
        ((EditText) signUp.findViewById(R.id.emailField)).setText("ada.l@mail.example.org");
        assertEquals("Firstname required", submit(signUp));
        ((EditText) signUp.findViewById(R.id.fb_first_nameField)).setText("Ada");
        ((EditText) signUp.findViewById(R.id.passwordField)).setText("secret");
        ((EditText) signUp.findViewById(R.id.input_number)).setText("5550100");
        assertEquals("Accept Privacy Policy.", submit(signUp));
        ((CheckBox) signUp.findViewById(R.id.agree)).setChecked(true);
        // With every field filled and the policy checked, submit finishes the activity with the
        // entered details as its result.
        submit(signUp);
        assertTrue(signUp.isFinishing());
        Intent filled = shadowOf(signUp).getResultIntent();
        assertEquals("Ada", filled.getStringExtra("username"));
        // The phone number comes back with +91 put before the typed digits.
        assertEquals("+915550100", filled.getStringExtra("phone_number"));

        // Handing the sign-up result to the sign-in screen makes it start the confirmation screen.
        shadowOf(signIn).receiveResult(forSignUp.intent, Activity.RESULT_OK, filled);
        ShadowActivity.IntentForResult forConfirm = shadowOf(signIn).getNextStartedActivityForResult();
        SignUpConfirmActivity confirm = Robolectric.buildActivity(SignUpConfirmActivity.class, forConfirm.intent).setup().get();
        SignUpConfirmView fields = confirm.findViewById(R.id.signup_confirm_view);
        // The confirmation screen comes filled in with the name sent back by sign-up.
        assertEquals("Ada", fields.getUserNameEditText().getText().toString());
        fields.getConfirmCodeEditText().setText("123456");
        AppFlow.clickText(confirm.getWindow().getDecorView(), "Confirm");
        // The confirm result goes back by hand as well; idling then lets the sign-in screen finish
        // and store the login.
        shadowOf(signIn).receiveResult(forConfirm.intent, Activity.RESULT_OK, shadowOf(confirm).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(signIn.isFinishing());
        assertTrue(new SharedPreference_Book().isLoggedIn(signIn));
        assertEquals("Ada", new SharedPreference_Book().getUserName(signIn));
    }
}
