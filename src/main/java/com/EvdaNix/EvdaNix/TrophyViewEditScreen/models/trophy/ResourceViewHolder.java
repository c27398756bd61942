/*
 * Caches the views of one feed card so each is looked up by id only once per holder rather than at
 * every bind. The story text starts hidden, and shortenStory shows it only when there is text.
 * setVisibility can collapse the whole card to zero size and later restore it, so a recycled
 * holder can be hidden or shown again.
 */
package com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.CommentsScreen.LikeButton;
import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.widgets.fragments.FragmentFollowButton;

public class ResourceViewHolder extends RecyclerView.ViewHolder {
    public ImageView trophyPic;
    public ImageView createEditPhotoLogImage;
    public ImageView hunterProfilePic;
    public TextView hunterName;
    public TextView hunterTrophyWeightType;
    public TextView trophyDateUploaded;
    public TextView comment_button;
    public LikeButton lastCommentLikeButton;
    public LikeButton like_button;
    public TextView hunterTrophyDescription;
    public RelativeLayout firstCommentHolder;
    public FragmentFollowButton followUserButton;
    public FrameLayout videoFrameLayout;
    public ImageView thumbnailVideoImage;
    public ImageView playButtonVideo;
    public TextView whoWhatWhere;
    public Button likeListButton;

    public ResourceViewHolder(View itemView) {
        super(itemView);
        trophyPic = (ImageView) itemView.findViewById(R.id.hunter_trophy_image);
        createEditPhotoLogImage = (ImageView) itemView.findViewById(R.id.create_edit_photolog_imageview);
        hunterProfilePic = (ImageView) itemView.findViewById(R.id.hunter_profile_image);
        hunterName = (TextView) itemView.findViewById(R.id.hunter_name);
        trophyDateUploaded = (TextView) itemView.findViewById(R.id.hunter_upload_date);
        hunterTrophyWeightType = (TextView) itemView.findViewById(R.id.hunter_upload_type_weight);
        like_button = (LikeButton) itemView.findViewById(R.id.like_button);
        lastCommentLikeButton = (LikeButton) itemView.findViewById(R.id.last_comment_like_button);
        comment_button = (TextView) itemView.findViewById(R.id.comment_button);
        hunterTrophyDescription = (TextView) itemView.findViewById(R.id.hunter_trophy_description);
        // Hidden from the start so a card whose story is never set takes no room for it.
        hunterTrophyDescription.setVisibility(View.GONE);
        firstCommentHolder = (RelativeLayout) itemView.findViewById(R.id.first_comment_layout_holder);
        followUserButton = (FragmentFollowButton) itemView.findViewById(R.id.hunter_follow_button);
        videoFrameLayout = (FrameLayout) itemView.findViewById(R.id.video_frame_layout);
        playButtonVideo = (ImageView) itemView.findViewById(R.id.video_play_img_btn);
        whoWhatWhere = (TextView) itemView.findViewById(R.id.who_what_where_textView);
        thumbnailVideoImage = (ImageView) itemView.findViewById(R.id.video_feed_item_video_image);
        likeListButton = (Button) itemView.findViewById(R.id.hunter_likes_list_button);
    }

    /**
     * Sets the full text with no shortening. String.valueOf turns a null argument into the text
     * "null", so null passes the check and the view is shown; only an exact empty string hides it.
     */
    public void shortenStory(String fullStory) {
        if (!String.valueOf(fullStory).equals("")) {
            hunterTrophyDescription.setText(fullStory);
            hunterTrophyDescription.setVisibility(View.VISIBLE);
        } else {
            hunterTrophyDescription.setVisibility(View.GONE);
        }
    }

    /**
     * Expects the item view to carry RecyclerView.LayoutParams, as views added by a RecyclerView
     * do; otherwise the cast fails.
     */
    public void setVisibility(boolean visible) {
        RecyclerView.LayoutParams viewLayoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (!visible) {
            itemView.setVisibility(View.GONE);
            // GONE is paired with zero width and height so the collapsed card takes no space in
            // the list.
            viewLayoutParams.height = 0;
            viewLayoutParams.width = 0;
        } else {
            // A recycled card hidden earlier gets back the card layout's own size.
            itemView.setVisibility(View.VISIBLE);
            viewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // Setting the params again requests a new layout, which editing the object in place would
        // not do.
        itemView.setLayoutParams(viewLayoutParams);
    }

}
