package com.EvdaNix.EvdaNix.widgets.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

/**
 * A dialog with short help on signing in and using the app, and a single OK button.
 */
public class FragmentDialogHelp extends DialogFragment {

    private static final String HELP_TEXT =
            "Signing in\n"
            + "Log in with your email and password, or with Facebook or Google. New here? Tap Sign up "
            + "and enter your name, email and a password of at least 6 letters, digits, - or _. "
            + "Forgot your password? Tap the reset link and follow the steps on the web page.\n\n"
            + "Posting\n"
            + "Share trophies, photos and videos from the main screen. A trophy saved without a "
            + "connection is kept on the phone and uploaded once you are back online.\n\n"
            + "Staying in touch\n"
            + "Follow other hunters and anglers, like and comment on their posts, join groups and "
            + "follow partners. The notifications tab lists what is new for you.";

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Help")
                .setMessage(HELP_TEXT)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        FragmentDialogHelp.this.dismiss();
                    }
                });
        return builder.create();
    }
}
