/*
 * Builds the two inputs of the sign-up confirmation screen in code rather than from a layout file,
 * and exposes them through getters so the screen reads and fills them directly. Both fields
 * stretch to the width of the view and stack vertically in the order they are added.
 */
package com.amazonaws.mobilehelper.auth.signin.ui.userpools;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The fields of the sign-up confirmation screen, made in code: the username and the
 * confirmation code, one under the other.
 */
public class SignUpConfirmView extends LinearLayout {

    private final EditText userNameEditText;
    private final EditText confirmCodeEditText;

    public SignUpConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        userNameEditText = new EditText(context);
        userNameEditText.setHint("Username");
        userNameEditText.setSingleLine(true);
        addView(userNameEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        confirmCodeEditText = new EditText(context);
        confirmCodeEditText.setHint("Confirmation code");
        // TYPE_CLASS_NUMBER brings up a number keyboard for the code field; the username field
        // keeps the default text input.
        confirmCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        addView(confirmCodeEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getUserNameEditText() {
        return userNameEditText;
    }

    public EditText getConfirmCodeEditText() {
        return confirmCodeEditText;
    }
}
