/*
 * Asks whether to turn on location services. Yes opens the system location settings. No tells the
 * host UploadActivity that location is not wanted, then closes the dialog. The host activity must
 * be an UploadActivity, or the cast in onClick fails.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class FragmentDialogGPS extends DialogFragment implements DialogInterface.OnClickListener {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage("Location service is turned off, do you want to turn it on?")
                .setPositiveButton("Yes", this)
                .setNegativeButton("No", this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if(DialogInterface.BUTTON_POSITIVE == i){
            System.out.println("GPSDialog.onClick positive");
            Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Started from the activity, not this fragment, so the result reaches the activity's
            // onActivityResult under UploadActivity.GPS_INTENT_CODE.
            getActivity().startActivityForResult(callGPSSettingIntent, UploadActivity.GPS_INTENT_CODE);
        } else {
            System.out.println("GPSDialog.onClick negative");
            ((UploadActivity)getActivity()).userDosNotWantLocation();
            dismiss();
        }
    }
}
