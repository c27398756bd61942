/*
 * Feeds trophy data (TrophyScore) into the shared bind steps, looking up the trophy at the
 * constructor's position in the shared resource list on every getter call. Unlike the other
 * presenters, it keeps a Fragment so the details screen can be started for a result that returns
 * to that fragment. The follow flags and the image URL, which falls back to a thumbnail, come from
 * the trophy.
 */
package com.EvdaNix.EvdaNix.UserUploadsList.presenters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.EvdaNix.EvdaNix.CommentsScreen.Comment;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.TrophyDetailsActivity;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.ResourceViewHolder;
import com.EvdaNix.EvdaNix.UserUploadsList.models.Resource;
import com.EvdaNix.EvdaNix.retrofit.interfaces.UserInfoRequest;
import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;
import com.google.gson.Gson;

import java.util.List;

public class TrophyPresenter extends ResourcablePresenter {

    private final int position;
    private Context context;
    private List<Resource> resourceList;
    private final FragmentManager fragmentManager;
    /**
     * Used only to start the details screen for a result, so the result goes to this fragment
     * rather than to the Context.
     */
    private final Fragment fragment;

    public TrophyPresenter(Context context, List<Resource> items, UserInfoRequest userInfoRequest, FragmentManager fragmentManager, Fragment fragment, int position) {
        super(context, userInfoRequest, fragmentManager, position);
        this.position = position;
        this.context = context;
        resourceList = items;
        this.fragmentManager = fragmentManager;
        this.fragment = fragment;
    }


    @Override
    protected long getOwnerId() {
        return getTrophy(position).getUser_id();
    }

    @Override
    protected void setUpResourceView(ResourceViewHolder holder) {
        // do nothing
    }

    @Override
    protected Comment getLast_comment() {
        return getTrophy(position).getLast_comment();
    }

    @Override
    protected void resourceImageClicked() {
        // The only bounds check in this class; an out-of-range position makes a tap do nothing
        // instead of throwing.
        if(positionIsInRangeOf(position, resourceList)) {
            // Started for a result from the list's fragment with request code 20, so the fragment
            // hears of a delete.
            Intent trophyDetails = new Intent(context, TrophyDetailsActivity.class);
            Gson gson = new Gson();
            // The trophy goes as Gson JSON under "trophy_data", and its server id also goes
            // separately as "trophy_id" (a long, as the details screen reads it).
            String data = gson.toJson(resourceList.get(position).getTrophy());
            trophyDetails.putExtra("trophy_data", data);
            trophyDetails.putExtra("trophy_id", (long) resourceList.get(position).getTrophy().getServerId());
            fragment.startActivityForResult(trophyDetails, 20);
        }
    }

    @Override
    protected String getResourceOwnerName() {
        // The name slot shows the trophy's harvested-by display text.
        return getTrophy(position).getHarvested_by_display();
    }

    @Override
    protected String getCreatedAt() {
        return getTrophy(position).getCreated_at();
    }

    @Override
    protected String getResourceDescription() {
        // The title, not a longer text, is passed to shortenStory as the description.
        return getTrophy(position).getTitle();
    }

    @Override
    protected String getResourceOwnerPhotoUrl() {
        return getTrophy(position).getUser_photo_url();
    }

    @Override
    protected int getCommentsCount() {
        return getTrophy(position).getCommentsCount();
    }

    @Override
    protected boolean getLikedByYou() {
        return getTrophy(position).isLikedByMe();
    }

    @Override
    protected void setLikedByYou(boolean likedByYou) {
        getTrophy(position).setLikedByMe(likedByYou);
    }

    @Override
    protected void setCachedVotesTotal(int totalVotes) {
        getTrophy(position).setCachedVotesTotal(totalVotes);
    }

    @Override
    protected String getType() {
        return "trophy";
    }

    @Override
    protected int getResourceId() {
        // The server id serves as the resource id for likes and comments; the same value goes out
        // as "trophy_id" on a tap.
        return getTrophy(position).getServerId();
    }

    @Override
    protected int getCachedVotesTotal() {
        return getTrophy(position).getCachedVotesTotal();
    }

    @Override
    protected String getResourcePhotoMediumUrl() {
        // An empty medium URL falls back to the thumbnail URL: medium "" with thumbnail "t.jpg"
        // gives "t.jpg". If both are empty, the result is "" and the base class skips loading the
        // image.
        return !getTrophy(position).getMedium_url().equals("") ? getTrophy(position).getMedium_url() : getTrophy(position).getThumb_url();
    }

    @Override
    protected boolean getCanFollow() {
        return getTrophy(position).isCan_follow();
    }

    @Override
    protected UserResponseObject getCurrentEvdaNixUser() {
        return getCurrentEvdaNixUser(getTrophy(position));
    }

    private TrophyScore getTrophy(int position) {
        // No bounds check here, so a position outside the list throws.
        return resourceList.get(position).getTrophy();
    }

    private boolean positionIsInRangeOf(int position, List<Resource> list) {
        return position >= 0 && position < list.size();
    }

    /**
     * Copies the owner id and both follow flags from the trophy, so the follow button reflects the
     * trophy's state.
     */
    private UserResponseObject getCurrentEvdaNixUser(TrophyScore trophyScore) {
        UserResponseObject user = new UserResponseObject();
        user.setId(trophyScore.getUser_id());
        user.setCan_follow(trophyScore.isCan_follow());
        user.setCan_unfollow(trophyScore.isCan_unfollow());

        return user;
    }
}
