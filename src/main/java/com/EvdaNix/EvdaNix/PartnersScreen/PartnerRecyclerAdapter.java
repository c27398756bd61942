/*
 * Binds partners to cards showing name, address, phone, type, an uploads count, a profile image
 * and a follow toggle, and opens a partner's user page when a card is tapped. Each bind re-runs
 * the toggle's init with the shared PartnerInfoRequest, then enables the toggle only while the
 * partner can be followed. The adapter is the click listener for every card and reads the position
 * back from the card's tag.
 */
package com.EvdaNix.EvdaNix.PartnersScreen;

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
import com.EvdaNix.EvdaNix.retrofit.interfaces.PartnerInfoRequest;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PartnerRecyclerAdapter extends RecyclerView.Adapter<PartnerRecyclerAdapter.PartnerViewHolder> implements View.OnClickListener {
    private List<Partner> partnersList;
    private PartnerInfoRequest partnerInfoRequest;
    private Context context;

    public PartnerRecyclerAdapter(List<Partner> evdaNixUserList, PartnerInfoRequest partnerInfoRequest) {
        this.partnersList = evdaNixUserList;
        this.partnerInfoRequest = partnerInfoRequest;
    }


    public static class PartnerViewHolder extends RecyclerView.ViewHolder {
        TextView partnerName;
        TextView partnerAddress;
        TextView partnerPhone;
        TextView partnerNumberOfUploads;
        TextView partnerType;
        ImageView profileImage;
        public FragmentFollowPartnerButton fragmentFollowButton;
        public CardView cardView;

        public PartnerViewHolder(View itemView) {
            super(itemView);
            partnerName = (TextView) itemView.findViewById(R.id.partner_name);
            partnerAddress = (TextView) itemView.findViewById(R.id.partner_address);
            partnerPhone = (TextView) itemView.findViewById(R.id.partner_phone_number);
            partnerNumberOfUploads = (TextView) itemView.findViewById(R.id.partner_number_of_uploads);
            partnerType = (TextView) itemView.findViewById(R.id.partner_type);
            profileImage = (ImageView) itemView.findViewById(R.id.partners_image);
            fragmentFollowButton = (FragmentFollowPartnerButton) itemView.findViewById(R.id.partner_follow_button);
            cardView = (CardView) itemView.findViewById(R.id.partner_cv);
        }
    }


    @Override
    public PartnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context serves Picasso and starting activities in onClick.
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.partners_row_activity, parent, false);
        return new PartnerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PartnerViewHolder holder, int position) {
        Partner partner = partnersList.get(position);
        // init runs first because it resets the toggle's listener and checked state; the
        // setEnabled after it replaces whatever enabled state a recycled view kept.
        holder.fragmentFollowButton.init(partnerInfoRequest, partner);
        holder.fragmentFollowButton.setEnabled(partner.isCanFollow());

        holder.fragmentFollowButton.setOnClickListener(null);
        // A CompoundButton toggles, and so runs the checked-change listener and its request,
        // before this click listener; unchecked here therefore means a follow was just sent. The
        // toggle stays disabled until the failure callback or a later bind sets it from canFollow
        // again.
        holder.fragmentFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!holder.fragmentFollowButton.isChecked()){
                    holder.fragmentFollowButton.setEnabled(false);
                }
            }
        });
        holder.partnerName.setText(partnersList.get(position).getDisplayName());
        holder.partnerAddress.setText(partnersList.get(position).getAddress());
        holder.partnerNumberOfUploads.setText(partnersList.get(position).getTrophiesCount());
        holder.partnerType.setText(partnersList.get(position).getPartnerType());
        holder.partnerPhone.setText((partnersList.get(position).getPhoneNumber()));
        // The shared click handler below reads this tag to find the partner.
        holder.cardView.setTag(position);
        holder.cardView.setOnClickListener(null);
        holder.cardView.setOnClickListener(this);

        Picasso.with(context).load(partnersList.get(position).getProfilePhotoUrl())
                .placeholder(android.R.drawable.progress_indeterminate_horizontal)
                .error(R.drawable.avatar)
                .into(holder.profileImage);
    }

    @Override
    public int getItemCount() {
        return partnersList.size();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        Intent trophyRoom = new Intent(context, UserPageActivity.class);
        // The partner id goes as a long under user_json, the key NotificationsRecyclerAdapter also
        // uses for a user resource id.
        trophyRoom.putExtra("user_json", partnersList.get(position).getId().longValue());
        context.startActivity(trophyRoom);
    }
}
