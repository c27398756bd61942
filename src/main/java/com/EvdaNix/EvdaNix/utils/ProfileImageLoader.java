package com.EvdaNix.EvdaNix.utils;

import android.content.Context;
import android.widget.ImageView;

import com.EvdaNix.EvdaNix.R;
import com.squareup.picasso.Picasso;

public class ProfileImageLoader {
    /**
     * A null or empty URL shows the small profile placeholder directly.
     */
    public static void loadPathInto(Context context, String profileImageUrl, ImageView profileImage){
        if (profileImageUrl == null){
            profileImage.setImageResource(R.drawable.profile_placeholder_small);
        }
        else if (!profileImageUrl.equals("")) {
            // The string is loaded as a URL. The platform progress drawable shows until it loads,
            // and a failure shows the profile placeholder.
            Picasso.with(context).load(profileImageUrl)
                    .placeholder(android.R.drawable.progress_indeterminate_horizontal)
                    .error(R.drawable.profile_placeholder_small)
                    .into(profileImage);
        } else {
            profileImage.setImageResource(R.drawable.profile_placeholder_small);
        }
    }
}
