/*
 * Binds a list of users to reusable rows that show each user's display name and profile picture.
 * Rows are inflated once and then recycled, so getView overwrites the tag, name and image on every
 * call.
 */
package com.EvdaNix.EvdaNix.UserScreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;
import com.EvdaNix.EvdaNix.utils.ProfileImageLoader;

import java.util.List;

public class ListOfUsersAdapter extends ArrayAdapter<UserResponseObject> {
    private final List<UserResponseObject> users;

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is offered; a recycled row still holds
        // the previous user's tag, text and image until the lines below replace them.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_list_of_users_row, parent, false);
        }

        ImageView hunterProfilePic = (ImageView) convertView.findViewById(R.id.hunter_profile_image);
        TextView hunterName = (TextView) convertView.findViewById(R.id.hunter_name);
        View hunterId = convertView.findViewById(R.id.hunter_id);

        // The id is kept as a boxed Long tag on the id view rather than shown, so code holding
        // that view can read it back.
        hunterId.setTag(Long.valueOf(users.get(position).getId()));

        hunterName.setText(getItem(position).getDisplay_name());
        // profile_photo_url wins whenever it is non-null, even if empty; only a null value falls
        // back to the medium user photo.
        ProfileImageLoader.loadPathInto(getContext(), getItem(position).getProfile_photo_url() != null
                ? getItem(position).getProfile_photo_url()
                : getItem(position).getUser_photo_url_medium(), hunterProfilePic);

        return convertView;
    }

    public ListOfUsersAdapter(Context context, List<UserResponseObject> retrievedUsers) {
        super(context, R.layout.fragment_list_of_users_row, retrievedUsers);
        this.users = retrievedUsers;
    }
}
