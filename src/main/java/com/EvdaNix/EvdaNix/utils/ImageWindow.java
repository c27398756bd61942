/*
 * Builds its two children in code: an ImageView across the full width that keeps the picture's
 * aspect ratio, and a close button with a transparent background laid over it at the top end
 * corner. Callers load the picture through getImageView and set the close listener; a click with
 * no listener set does nothing.
 */
package com.EvdaNix.EvdaNix.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * A picture preview with a close button in its top right corner. The close button only reports
 * the click, passing this window as the view; the listener decides what to hide.
 */
public class ImageWindow extends FrameLayout {

    public interface OnCloseListener {
        void onCloseClick(View v);
    }

    private ImageView imageView;
    private OnCloseListener onCloseListener;

    /**
     * Only the constructor taking an AttributeSet exists, so the window is created from a layout
     * or with attributes passed in.
     */
    public ImageWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // With adjustViewBounds the view's height follows the scaled picture, so the WRAP_CONTENT
        // height matches the image and leaves no empty band.
        imageView.setAdjustViewBounds(true);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageButton closeButton = new ImageButton(context);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseListener != null) {
                    onCloseListener.onCloseClick(ImageWindow.this);
                }
            }
        });
        // Added after the image so it is drawn on top; END gravity puts it at the left in
        // right-to-left layouts.
        addView(closeButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }
}
