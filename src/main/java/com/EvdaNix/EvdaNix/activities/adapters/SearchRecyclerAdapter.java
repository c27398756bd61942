/*
 * Displays search results as cards and sends a tapped card to the screen that matches its
 * searchable type. Binding sets the text, the type label and a per-type icon, and stores the
 * position in the card's tag. The adapter is the click listener for every card and reads that tag
 * back to find the item. Users and partners open the user page directly. Groups are fetched first,
 * so that public or accepted groups open the details screen and others open the private group
 * screen.
 */
package com.EvdaNix.EvdaNix.activities.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.GroupsScreen.Group;
import com.EvdaNix.EvdaNix.GroupsScreen.SingleGroup.GroupDetailsActivity;
import com.EvdaNix.EvdaNix.GroupsScreen.SingleGroup.PrivateGroupActivity;
import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.UserScreen.UserPageActivity;
import com.EvdaNix.EvdaNix.core.models.SearchItem;
import com.EvdaNix.EvdaNix.retrofit.interfaces.GroupRequest;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.utils.Utils;
import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchRecyclerAdapter extends RecyclerView.Adapter<SearchRecyclerAdapter.SearchItemsViewHolder> implements View.OnClickListener {
    private List<SearchItem> searchItems;
    /**
     * Set from the parent in onCreateViewHolder and used afterwards for Picasso, REST and intents;
     * it is null until a holder has been created.
     */
    private Context context;

    /**
     * Caches the card's child views once per holder so that binding does no lookups.
     */
    public static class SearchItemsViewHolder extends RecyclerView.ViewHolder {

        TextView resultText;
        TextView resultType;
        ImageView resultImage;
        CardView cardView;

        public SearchItemsViewHolder(View itemView) {
            super(itemView);
            resultType = (TextView) itemView.findViewById(R.id.result_type);
            resultText = (TextView) itemView.findViewById(R.id.result_text);
            resultImage = (ImageView) itemView.findViewById(R.id.result_image);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
        }
    }

    public SearchRecyclerAdapter(List<SearchItem> searchItems) {
        // The list is kept by reference, and getItemCount and onClick read it directly.
        this.searchItems = searchItems;
    }

    @Override
    public SearchItemsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_search_result_card, viewGroup, false);
        return new SearchItemsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SearchItemsViewHolder personViewHolder, int i) {
        personViewHolder.resultText.setText(searchItems.get(i).getDisplayKey());
        personViewHolder.resultType.setText(searchItems.get(i).getSearchableType());

        // Only "User", "Group" and "Partner" load an icon, using the same drawable as the fallback
        // on error; any other type loads nothing.
        switch (searchItems.get(i).getSearchableType()) {
            case "User":
                Picasso.with(context).load(R.drawable.user_search).placeholder(android.R.drawable.progress_indeterminate_horizontal).error(R.drawable.user_search).into(personViewHolder.resultImage);
                break;
            case "Group":
                Picasso.with(context).load(R.drawable.group_search).placeholder(android.R.drawable.progress_indeterminate_horizontal).error(R.drawable.group_search).into(personViewHolder.resultImage);
                break;
            case "Partner":
                Picasso.with(context).load(R.drawable.partner_search).placeholder(android.R.drawable.progress_indeterminate_horizontal).error(R.drawable.partner_search).into(personViewHolder.resultImage);
                break;
        }
        // The tag holds the position at bind time, and onClick unboxes it to find the item.
        personViewHolder.cardView.setTag(i);
        personViewHolder.cardView.setOnClickListener(null);
        personViewHolder.cardView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return searchItems.size();
    }

    @Override
    public void onClick(View v) {
        // The cast unboxes the Integer stored by onBindViewHolder.
        final int position = (int) v.getTag();

        switch (searchItems.get(position).getSearchableType()) {
            case "User":
                Intent trophyRoom = new Intent(context, UserPageActivity.class);
                trophyRoom.putExtra("user_json", searchItems.get(position).getSearchableId());
                context.startActivity(trophyRoom);
                break;

            case "Group":
                // A new REST interface is created on each group tap.
                GroupRequest groupRequest = EvdaNixRestAdapter.getInstance(context).getAdapter().create(GroupRequest.class);
                groupRequest.getGroup(searchItems.get(position).getSearchableId(), new Callback<Group>() {
                    @Override
                    public void success(Group group, Response response) {
                        // A public group, or one whose membership status is "accepted", opens the
                        // details screen; a private group with any other status opens
                        // PrivateGroupActivity.
                        if (group.getIsPublic() || group.getMembershipStatus().equals("accepted")) {
                            Intent groupTrophyRoomIntent = new Intent(context, GroupDetailsActivity.class);
                            // The extra named "group_json" carries the searchable id.
                            groupTrophyRoomIntent.putExtra("group_json", searchItems.get(position).getSearchableId());
                            context.startActivity(groupTrophyRoomIntent);
                        } else {
                            Intent privateGroupActivityIntent = new Intent(context, PrivateGroupActivity.class);
                            privateGroupActivityIntent.putExtra("group_json", searchItems.get(position).getSearchableId());
                            context.startActivity(privateGroupActivityIntent);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        String errorBody = Utils.fromResponseBodyToString(error);
                        Utils.centeredToast(context, errorBody);
                        Mint.logException(error);
                    }
                });
                break;

            case "Partner":
                // A partner opens the same user page as a user, with the id under "user_json".
                Intent partnerTrophyRoom = new Intent(context, UserPageActivity.class);
                partnerTrophyRoom.putExtra("user_json", searchItems.get(position).getSearchableId());
                context.startActivity(partnerTrophyRoom);
                break;
        }
    }
}
