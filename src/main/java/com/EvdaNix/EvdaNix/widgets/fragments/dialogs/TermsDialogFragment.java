/*
 * Builds an alert that shows the terms of use, stored as an HTML string resource and rendered to
 * styled text with Html.fromHtml. The custom layout is inflated without a parent because the
 * builder sets it as the dialog's content view. Its single neutral OK button dismisses the
 * fragment, and no other outcome is offered.
 */
package com.EvdaNix.EvdaNix.widgets.fragments.dialogs;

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

public class TermsDialogFragment extends DialogFragment {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment__terms,null);

        TextView termsTextView = (TextView) view.findViewById(R.id.terms_text);

        termsTextView.setText(Html.fromHtml(getResources().getString(R.string.htmlTermsSource)));

        builder.setView(view)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // User clicked OK button
                        TermsDialogFragment.this.dismiss();
                    }
                });

        return builder.create();
    }
}
