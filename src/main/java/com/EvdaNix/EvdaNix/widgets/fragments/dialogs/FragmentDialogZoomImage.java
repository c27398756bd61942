/*
 * Shows one image full screen in a view that can be pinched and dragged. newInstance keeps the URL
 * in the fragment's arguments, and onCreateView reads it back, builds the TouchImageView and has
 * Picasso load the image into it. onCreate sets a frameless, full-screen style. onCreateDialog
 * adds the window animation, and onStart stretches the window to the whole screen each time the
 * dialog starts.
 */
package com.EvdaNix.EvdaNix.widgets.fragments.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.widgets.fragments.TouchImageView;
import com.squareup.picasso.Picasso;

/**
 * A full-screen dialog that shows the image at "image_url" in a TouchImageView, so it can be
 * pinched and dragged. Back closes it.
 */
public class FragmentDialogZoomImage extends DialogFragment {

    /**
     * The URL goes into the arguments bundle rather than a field because the framework restores a
     * re-created fragment's arguments; onCreateView reads the same "image_url" key.
     */
    public static FragmentDialogZoomImage newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("image_url", url);

        FragmentDialogZoomImage zoomImage = new FragmentDialogZoomImage();
        zoomImage.setArguments(bundle);
        return zoomImage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with the full-screen black theme drops the dialog's frame and title, so
        // the image view alone covers the screen.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        TouchImageView imageView = new TouchImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setBackgroundColor(Color.BLACK);

        // getArguments() is non-null only when the fragment was made through newInstance.
        String url = getArguments().getString("image_url");
        // A null or empty URL starts no load, so the view stays plain black.
        if (url != null && !url.equals("")) {
            Picasso.with(getActivity()).load(url)
                    .placeholder(android.R.drawable.progress_indeterminate_horizontal).into(imageView);
        }
        return imageView;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // getDialog() is null when the fragment is not shown as a dialog, so the window is
            // sized only when one exists.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
