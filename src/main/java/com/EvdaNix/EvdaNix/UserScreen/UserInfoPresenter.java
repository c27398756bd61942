/*
 * Fills the trophy-room user header from one UserResponseObject: name, interests, the upload,
 * follower and following counts, the profile picture and an optional cover image. It also wires a
 * pair of buttons that fade a details panel in and out. The method is static and keeps no state.
 * It can be called again on the same view with new data, and each call replaces the button
 * handlers.
 */
package com.EvdaNix.EvdaNix.UserScreen;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;
import com.EvdaNix.EvdaNix.utils.ProfileImageLoader;
import com.squareup.picasso.Picasso;

public class UserInfoPresenter {

    public static void presentOnView(Activity context, UserResponseObject userInfoToUse, View mainView){
        TextView hunterName = (TextView) mainView.findViewById(R.id.trophy_room_user_name);
        TextView hunterInterests = (TextView) mainView.findViewById(R.id.trophy_room_user_interests);
        TextView hunterUploadsCount = (TextView)mainView.findViewById(R.id.trophy_room_user_uploads_count);
        TextView hunterFollowersCount = (TextView)mainView.findViewById(R.id.trophy_room_user_followers_count);
        TextView hunterFollowingsCount = (TextView)mainView.findViewById(R.id.trophy_room_user_following_count);
        ImageView hunterProfilePic = (ImageView) mainView.findViewById(R.id.trophy_room_user_profile_image);
        final ImageView userCoverBackground = (ImageView)mainView.findViewById(R.id.trophy_room_user_info_cover_background);

        final Button showDetailsButton =  (Button)mainView.findViewById(R.id.trophy_room_user_info_show);
        final Button hideDetailsButton = (Button)mainView.findViewById(R.id.trophy_room_user_info_hide);

        final View infoDetailsView = mainView.findViewById(R.id.trophy_room_user_info_right_side_holder);

        // setOnClickListener replaces any earlier handler. Repeated calls therefore leave exactly
        // one handler per button, each closing over this call's views.
        showDetailsButton.setOnClickListener(null);
        showDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the alpha is animated; the panel's visibility is not changed. The buttons
                // swap so that exactly one of show and hide is visible after each click.
                infoDetailsView.animate().alpha(1.0f);
                hideDetailsButton.setVisibility(View.VISIBLE);
                showDetailsButton.setVisibility(View.INVISIBLE);

            }
        });

        hideDetailsButton.setOnClickListener(null);
        hideDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoDetailsView.animate().alpha(0.0f);
                hideDetailsButton.setVisibility(View.INVISIBLE);
                showDetailsButton.setVisibility(View.VISIBLE);
            }
        });

        hunterName.setText(userInfoToUse.getDisplay_name());
        hunterInterests.setText(userInfoToUse.getInterests());
        // Counts pass through String.valueOf because TextView.setText with an int would look the
        // number up as a string resource id.
        hunterUploadsCount.setText(String.valueOf(userInfoToUse.getTrophies_count()));
        ProfileImageLoader.loadPathInto(context, userInfoToUse.getProfile_photo_url(), hunterProfilePic);
        // An empty cover URL skips loading, so the cover view keeps whatever image it already had.
        // A failed load shows the avatar drawable instead.
        if(!userInfoToUse.getCover_photo_url().equals("")) {
            Picasso.with(context).load(userInfoToUse.getCover_photo_url()).error(R.drawable.avatar).into(userCoverBackground);
        }
        hunterFollowersCount.setText(String.valueOf(userInfoToUse.getFollowers_count()));
        hunterFollowingsCount.setText(String.valueOf(userInfoToUse.getFollow_count()));
    }

}
