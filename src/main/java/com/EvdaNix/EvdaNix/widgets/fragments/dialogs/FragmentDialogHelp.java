package com.EvdaNix.EvdaNix.widgets.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.EvdaNix.EvdaNix.R;

/**
 * A dialog with short help on signing in and using the app, from a string resource, and a single
 * OK button.
 */
public class FragmentDialogHelp extends DialogFragment {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Help")
                .setMessage(getResources().getString(R.string.help_text))
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        FragmentDialogHelp.this.dismiss();
                    }
                });
        return builder.create();
    }
}
