package com.EvdaNix.EvdaNix.utils;

import android.content.Context;
import android.widget.ImageView;

import com.EvdaNix.EvdaNix.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class LoadLocalImage {
    /**
     * A null or empty path shows the placeholder without going through Picasso.
     */
    public static void loadPathInto(Context context, String localImageUrl, ImageView profileImage){
        if (localImageUrl == null){
            profileImage.setImageResource(R.drawable.resource_image_placeholder);
        }
        else if (!localImageUrl.equals("")) {
            // The string is read as a local file path. A missing or unreadable file ends on the
            // error placeholder.
            Picasso.with(context).load(new File(localImageUrl))
                    .placeholder(R.drawable.resource_image_placeholder)
                    .error(R.drawable.resource_image_placeholder)
                    .into(profileImage);
        } else {
            profileImage.setImageResource(R.drawable.resource_image_placeholder);
        }
    }
}
