/*
 * Keeps an admin user name and password in the shared preferences behind a dialog preference,
 * under this preference's key with "_user" and "_pass" appended. onBindDialogView fills the two
 * text fields from the stored values each time the dialog is bound. onDialogClosed writes the
 * fields back only on a positive close, so binding must run before closing.
 */
package com.galnoto.columbusnewsteam;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class AdminDialogPreference extends DialogPreference {

    /**
     * Assigned in onBindDialogView and read in onDialogClosed, so they hold the fields of the
     * dialog bound last.
     */
    private EditText userName,
            userPassword;

    /**
     * Suffixes for the storage keys: for a preference key "k", the values land under "k_user" and
     * "k_pass".
     */
    private final static String usernameKeyExt = "_user";
    private final static String userPassKeyExt = "_pass";

    public AdminDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDialogLayoutResource(R.layout.admin_dialog_layout);
    }

    public AdminDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.admin_dialog_layout);
    }

    @Override
    protected void onBindDialogView(@NonNull View view) {
        userName = (EditText) view.findViewById(R.id.admin_username_et);
        userPassword = (EditText) view.findViewById(R.id.admin_password_et);
        SharedPreferences pref = getSharedPreferences();

        // A value that was never stored shows as empty text.
        userName.setText(pref.getString(this.getKey() + usernameKeyExt, ""));
        userPassword.setText(pref.getString(this.getKey() + userPassKeyExt, ""));

        super.onBindDialogView(view);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // A negative close leaves the stored values unchanged; apply queues the write without
        // waiting for it to finish.
        if (positiveResult) {
            SharedPreferences.Editor editor = getEditor();
            editor.putString(this.getKey() + usernameKeyExt, userName.getText().toString());
            editor.putString(this.getKey() + userPassKeyExt, userPassword.getText().toString());
            editor.apply();
        }

        super.onDialogClosed(positiveResult);
    }

}
