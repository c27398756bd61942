/*
 * Feeds story items into the shared bind steps, reading the Story at the constructor's position in
 * the shared resource list on every getter call, so the latest state of that list entry is used
 * each time. The header's name slot shows the story title, and the profile picture gets a fixed
 * pen icon because the owner photo URL is empty. Tapping the story image opens
 * StoryDetailsActivity with the story as Gson JSON. Follow is disabled.
 */
package com.EvdaNix.EvdaNix.UserUploadsList.presenters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.EvdaNix.EvdaNix.CommentsScreen.Comment;
import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.ResourceViewHolder;
import com.EvdaNix.EvdaNix.UserUploadsList.models.Resource;
import com.EvdaNix.EvdaNix.UserUploadsList.models.Story;
import com.EvdaNix.EvdaNix.activities.StoryDetailsActivity;
import com.EvdaNix.EvdaNix.retrofit.interfaces.UserInfoRequest;
import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;
import com.google.gson.Gson;

import java.util.List;

public class StoryPresenter extends ResourcablePresenter {

    /**
     * Holds the caller's list itself, so getStory sees later changes to its entries.
     */
    private List<Resource> resourceList;
    private final FragmentManager fragmentManager;
    private final int position;
    private Context context;

    public StoryPresenter(Context context, List<Resource> items, UserInfoRequest userInfoRequest, FragmentManager fragmentManager, int position) {
        super(context, userInfoRequest, fragmentManager, position);
        this.context = context;
        resourceList = items;
        this.fragmentManager = fragmentManager;
        this.position = position;
    }

    @Override
    protected void setUpResourceView(ResourceViewHolder holder) {
        // Stays in place because the empty owner photo URL makes the base class skip loading a
        // profile picture.
        holder.hunterProfilePic.setImageDrawable(context.getResources().getDrawable(R.drawable.pen_icon_bookmark));
    }

    @Override
    protected Comment getLast_comment() {
        return getStory(position).getLastComment();
    }

    @Override
    protected void resourceImageClicked() {
        goToStoryDetails(position);
    }

    @Override
    protected String getResourceOwnerName() {
        // The owner-name slot shows the story's title, and tapping it still opens the owner's page
        // through getOwnerId.
        return getStory(position).getTitle();
    }

    @Override
    protected String getResourceOwnerPhotoUrl() {
        return "";
    }

    @Override
    protected String getCreatedAt() {
        // The publish time, not a creation time, feeds the age line.
        return getStory(position).getPublishAt();
    }

    @Override
    protected String getResourceDescription() {
        return getStory(position).getTeaser();
    }

    @Override
    protected int getCommentsCount() {
        return getStory(position).getCommentsCount();
    }

    @Override
    protected boolean getLikedByYou() {
        return getStory(position).getLikedByYou();
    }

    @Override
    protected void setLikedByYou(boolean likedByYou) {
        getStory(position).setLikedByYou(likedByYou);
    }

    @Override
    protected void setCachedVotesTotal(int totalVotes) {
        getStory(position).setCachedVotesTotal(totalVotes);
    }

    @Override
    protected String getType() {
        return "story";
    }

    @Override
    protected int getResourceId() {
        return getStory(position).getId();
    }

    @Override
    protected int getCachedVotesTotal() {
        return getStory(position).getCachedVotesTotal();
    }

    @Override
    protected String getResourcePhotoMediumUrl() {
        return getStory(position).getMediumUrl();
    }

    @Override
    protected boolean getCanFollow() {
        // Stories are never followable.
        return false;
    }

    @Override
    protected UserResponseObject getCurrentEvdaNixUser() {
        // Builds a user with the story's owner id and both follow flags false.
        return getCurrentEvdaNixUser(getStory(position));
    }

    @Override
    protected long getOwnerId() {
        return getStory(position).getUserId();
    }

    private void goToStoryDetails(int position) {
        Intent storyDetailsIntent = new Intent(context, StoryDetailsActivity.class);
        Gson gson = new Gson();
        // The whole Story is serialised with Gson and passed under the "story" extra.
        String data = gson.toJson(getStory(position));
        storyDetailsIntent.putExtra("story", data);
        context.startActivity(storyDetailsIntent);
    }

    private Story getStory(int position) {
        // The index is not checked here, so a position outside the list throws.
        return resourceList.get(position).getStory();
    }

    private UserResponseObject getCurrentEvdaNixUser(Story story) {
        UserResponseObject user = new UserResponseObject();
        user.setId(story.getUserId());
        user.setCan_follow(false);
        user.setCan_unfollow(false);

        return user;
    }
}
