/*
 * Builds an alert that shows the privacy policy. The policy is kept as an HTML string resource and
 * turned into styled text with Html.fromHtml. The custom layout is inflated without a parent
 * because the builder sets it as the dialog's content view. A single neutral OK button dismisses
 * the fragment, and there is no other action.
 */
package com.EvdaNix.EvdaNix.widgets.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.R;

public class PrivacyPolicyDialogFragment extends DialogFragment {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_privacy_policy,null);

        TextView privacyPolicyTextView = (TextView) view.findViewById(R.id.privacy_policy_text);

        privacyPolicyTextView.setText(Html.fromHtml(getResources().getString(R.string.htmlPrivacySource)));

        builder.setView(view)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // User clicked OK button
                        PrivacyPolicyDialogFragment.this.dismiss();
                    }
                });

        return builder.create();
    }
}
