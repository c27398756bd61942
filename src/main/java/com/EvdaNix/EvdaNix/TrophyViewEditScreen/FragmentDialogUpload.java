/*
 * Asks whether to upload without location data. Yes calls uploadNoGPS on the host, which must be
 * an UploadActivity for the cast to succeed. Any other button closes the dialog without uploading.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class FragmentDialogUpload extends DialogFragment implements DialogInterface.OnClickListener {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage("Location not available yet, do you want to proceed  without location info?")
                .setPositiveButton("Yes", this)
                .setNegativeButton("No", this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if(DialogInterface.BUTTON_POSITIVE == i){
            ((UploadActivity)getActivity()).uploadNoGPS();
        } else {
            dismiss();
        }
    }
}
