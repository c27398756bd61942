/*
 * Draws each user in a shared list as a card with a name, follow button and profile photo, and
 * opens that user's page when a card is tapped. The list is owned by the caller and filled
 * elsewhere; the adapter only reads it. The Context taken from the parent in onCreateViewHolder is
 * later used for image loading and for starting the user page.
 */
package com.EvdaNix.EvdaNix.UserListScreen;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.UserScreen.UserPageActivity;
import com.EvdaNix.EvdaNix.retrofit.interfaces.UserInfoRequest;
import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;
import com.EvdaNix.EvdaNix.widgets.fragments.FragmentFollowButton;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UsersListRecyclerAdapter extends RecyclerView.Adapter<UsersListRecyclerAdapter.PeopleYouMayKnowViewHolder>
        implements View.OnClickListener {

    private UserInfoRequest userInfoRequest;
    private List<UserResponseObject> usersList;
    /**
     * Set only in onCreateViewHolder, so binding and clicks rely on a holder having been created
     * first.
     */
    private Context context;

    public UsersListRecyclerAdapter(List<UserResponseObject> usersList, UserInfoRequest userInfoRequest){
        this.usersList = usersList;
        this.userInfoRequest = userInfoRequest;
    }

    public static class PeopleYouMayKnowViewHolder extends RecyclerView.ViewHolder {
        public TextView userName;
        public FragmentFollowButton fragmentFollowButton;
        public ImageView profileImage;
        public CardView cardView;

        public PeopleYouMayKnowViewHolder(View itemView) {
            super(itemView);
            userName = (TextView)itemView.findViewById(R.id.hunter_name);
            fragmentFollowButton = (FragmentFollowButton)itemView.findViewById(R.id.hunter_follow_button);
            profileImage = (ImageView)itemView.findViewById(R.id.hunter_profile_image);
            cardView = (CardView)itemView.findViewById(R.id.cv);
        }
    }

    @Override
    public PeopleYouMayKnowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_people_you_may_know_card, parent, false);
        return new PeopleYouMayKnowViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PeopleYouMayKnowViewHolder holder, int position) {
        UserResponseObject user = usersList.get(position);
        // The follow button is set up again for the user at this position each time a recycled
        // holder is bound.
        holder.fragmentFollowButton.init(userInfoRequest, user);
        holder.userName.setText(usersList.get(position).getDisplay_name());
        // The card keeps the position it was bound at, and onClick reads it back. One adapter
        // instance serves as the listener for every card.
        holder.cardView.setTag(position);
        holder.cardView.setOnClickListener(null);
        holder.cardView.setOnClickListener(this);
        // Picasso shows an indeterminate progress drawable while the photo loads and the avatar
        // drawable if loading fails.
        Picasso.with(context)
            .load(usersList.get(position).getProfile_photo_url())
            .placeholder(android.R.drawable.progress_indeterminate_horizontal)
            .error(R.drawable.avatar)
            .into(holder.profileImage);
    }

    @Override
    public int getItemCount() {
        return usersList.size();
    }


    @Override
    public void onClick(View v) {
        int position = (Integer)v.getTag();
        Intent trophyRoom = new Intent(context, UserPageActivity.class);

        // The user id is sent as a long under the user_json key for the user page to read.
        trophyRoom.putExtra("user_json", (long)usersList.get(position).getId());
        context.startActivity(trophyRoom);
    }
}
