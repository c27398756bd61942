/*
 * Binds one item of an uploads feed to a shared ResourceViewHolder by running a fixed order of
 * steps here and pulling the type-specific values through abstract getters that subclasses
 * implement. bindViewHolder first resets the holder to the photo layout, then lets the subclass's
 * setUpResourceView change it, then fills text, images, follow, like, like-list and comment
 * controls, and finally the last-comment preview. getPresenter picks the subclass from the
 * resource's type string. The Story, Trophy and Video presenters read their item from a shared
 * list at the index given to the constructor. Clicks open dialogs through the FragmentManager or
 * start activities through the Context.
 */
package com.EvdaNix.EvdaNix.UserUploadsList.presenters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.EvdaNix.EvdaNix.CommentsScreen.Comment;
import com.EvdaNix.EvdaNix.CommentsScreen.FragmentDialogCommentsView;
import com.EvdaNix.EvdaNix.CommentsScreen.LikeButton;
import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.ResourceViewHolder;
import com.EvdaNix.EvdaNix.UserListScreen.FragmentUsersWhoLikedList;
import com.EvdaNix.EvdaNix.UserScreen.UserPageActivity;
import com.EvdaNix.EvdaNix.UserUploadsList.models.Resource;
import com.EvdaNix.EvdaNix.retrofit.interfaces.TrophyAction;
import com.EvdaNix.EvdaNix.retrofit.interfaces.UserInfoRequest;
import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.utils.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;

public abstract class ResourcablePresenter {

    public static final String LIKES_LIST_CLICKED_EVENT = "likes_list";
    /**
     * Item index fixed at construction; the comments dialog receives this value, while the like
     * buttons receive the position argument passed to bindViewHolder.
     */
    private final int position;
    private Context context;
    private final UserInfoRequest userInfoRequest;
    private FragmentManager fragmentManager;
    private final TrophyAction trophyAction;


    protected ResourcablePresenter(Context pContext, UserInfoRequest pUserInfoRequest, FragmentManager fragmentManager, int position) {
        this.context = pContext;
        this.userInfoRequest = pUserInfoRequest;
        // One TrophyAction per presenter, built from the shared rest adapter, is handed to both
        // like buttons: the resource's and the last comment's.
        trophyAction = EvdaNixRestAdapter.getInstance(pContext).getAdapter().create(TrophyAction.class);
        this.fragmentManager = fragmentManager;
        this.position = position;
    }

    /**
     * The reset in hideVideoPlayer must run before setUpResourceView, because VideoPresenter hides
     * the photo and shows the video frame there; reversing the two would hide the video frame
     * again on every bind.
     */
    public void bindViewHolder(ResourceViewHolder holder, int position) {
        hideVideoPlayer(holder);
        setUpResourceView(holder);
        setUpResourceDetails(holder);
        setupFollowButtonPhoto(holder);
        setupResourcePhoto(holder);
        setupUserProfilePicture(holder);
        setupLikeButtonPhoto(holder, position);
        setupLikeListButton(holder, position);
        setupCommentButtonPhoto(holder);
        setResourcePhotoClickListener(holder);
        setUserPhotoClickListener(holder);
        populateLastCommentData(holder, position);
    }

    /**
     * The description goes through the holder's shortenStory, the age line is filled from
     * getCreatedAt, and the owner name is filled.
     */
    private void setUpResourceDetails(ResourceViewHolder holder) {
        holder.shortenStory(getResourceDescription());
        // With a null creation time, the date text is left as it was and no parse is tried.
        if (getCreatedAt() != null) {
            DateTime dateCreatedWithoutZone = DateTime.parse(getCreatedAt());
            // Converting to the parsed value's own zone keeps the same instant; the Period then
            // runs from that instant to now, so an item created three hours ago yields a
            // three-hour period, which Utils.formatPeriods turns into text.
            DateTime dateCreatedWithZone = dateCreatedWithoutZone.toDateTime(dateCreatedWithoutZone.getZone());
            Period period = new Period(dateCreatedWithZone, DateTime.now());
            holder.trophyDateUploaded.setText(Utils.formatPeriods(period));
        }
        holder.hunterName.setText(getResourceOwnerName());
    }

    private void setupFollowButtonPhoto(ResourceViewHolder holder) {
        // The user object comes from the subclass and carries the owner id and its can-follow and
        // can-unfollow flags, which the follow button is initialised with.
        holder.followUserButton.init(
                userInfoRequest,
                getCurrentEvdaNixUser()
        );
    }

    /**
     * Puts the holder back into the plain photo layout: the photo is shown, and the video frame,
     * the two extra text lines (also emptied) and the photo-log edit image are hidden.
     */
    private void hideVideoPlayer(ResourceViewHolder holder) {
        holder.trophyPic.setVisibility(View.VISIBLE);
        holder.videoFrameLayout.setVisibility(View.GONE);
        holder.whoWhatWhere.setText("");
        holder.whoWhatWhere.setVisibility(View.GONE);
        holder.hunterTrophyWeightType.setText("");
        holder.hunterTrophyWeightType.setVisibility(View.GONE);
        holder.createEditPhotoLogImage.setVisibility(View.GONE);
    }

    private void setupResourcePhoto(ResourceViewHolder holder) {
        // An empty URL skips the load entirely, so the image view keeps whatever it already shows;
        // while loading and on error the resource placeholder is shown.
        if (!"".equals(getResourcePhotoMediumUrl())) {
            Picasso.with(context)
                    .load(getResourcePhotoMediumUrl())
                    .placeholder(R.drawable.resource_image_placeholder)
                    .error(R.drawable.resource_image_placeholder)
                    .into(holder.trophyPic);
        }
    }

    private void setupUserProfilePicture(ResourceViewHolder holder) {
        // StoryPresenter always returns an empty URL here, so for stories no load happens and the
        // icon set in its setUpResourceView stays.
        if (!"".equals(getResourceOwnerPhotoUrl())) {
            Picasso.with(context)
                    .load(getResourceOwnerPhotoUrl())
                    .placeholder(R.drawable.profile_placeholder_small)
                    .error(R.drawable.profile_placeholder_small)
                    .into(holder.hunterProfilePic);
        }
    }

    private void setupLikeButtonPhoto(ResourceViewHolder holder, int position) {
        // The like button receives the resource id, this bind's position, the lowercase type
        // string, the liked flag, the vote count and the shared TrophyAction.
        holder.like_button.init(
                getResourceId(),
                position,
                getType(),
                getLikedByYou(),
                getCachedVotesTotal(),
                trophyAction
        );
    }

    private void setupLikeListButton(ResourceViewHolder holder, final int position) {
        // The likes-list button is shown only when the vote count is above zero; at zero it is
        // hidden and keeps no fresh listener.
        if (getCachedVotesTotal() > 0) {
            holder.likeListButton.setVisibility(View.VISIBLE);
            holder.likeListButton.setOnClickListener(null);
            holder.likeListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLikesListFragment();
                }
            });
        } else {
            holder.likeListButton.setVisibility(View.GONE);
        }
    }

    private void openLikesListFragment() {
        // The resource id is passed as a string together with the type; the dialog is shown under
        // the tag "people_who_liked".
        FragmentUsersWhoLikedList fragmentUsersWhoLikedList = FragmentUsersWhoLikedList.newInstance(String.valueOf(getResourceId()), getType());
        fragmentUsersWhoLikedList.show(fragmentManager, "people_who_liked");
    }

    private void setupCommentButtonPhoto(ResourceViewHolder holder) {
        // With three comments the label reads "(3) Comment".
        holder.comment_button.setText("(" + getCommentsCount() + ") Comment");
        View.OnClickListener commentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSeeAllCommentButtonClick();
            }
        };
        holder.comment_button.setOnClickListener(null);
        holder.firstCommentHolder.setOnClickListener(null);

        // The same listener goes on the button and on the preview area, so tapping the
        // last-comment preview also opens the full comments dialog.
        holder.comment_button.setOnClickListener(commentClickListener);
        holder.firstCommentHolder.setOnClickListener(commentClickListener);
    }

    private void onSeeAllCommentButtonClick() {
        // Uses the constructor's position field, not the one passed to bindViewHolder.
        FragmentDialogCommentsView fragmentDialogCommentsView = FragmentDialogCommentsView.newInstance(
                getResourceId(),
                position,
                getType()
        );
        fragmentDialogCommentsView.show(fragmentManager, "comments");
    }

    private void setResourcePhotoClickListener(ResourceViewHolder holder) {
        holder.trophyPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // What happens is up to the subclass; VideoPresenter does nothing here.
                resourceImageClicked();
            }
        });
    }

    private void setUserPhotoClickListener(ResourceViewHolder holder) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent userPage = new Intent(context, UserPageActivity.class);
                // The extra named "user_json" carries the long owner id from getOwnerId.
                userPage.putExtra("user_json", getOwnerId());
                context.startActivity(userPage);
            }
        };

        // Name and profile picture share one listener, so tapping either opens the owner's page.
        holder.hunterName.setOnClickListener(onClickListener);
        holder.hunterProfilePic.setOnClickListener(onClickListener);
    }

    /**
     * Shows the newest comment in the preview area when the count is positive. If the count is
     * positive but there is no comment object, the area is hidden, as with no comments.
     */
    public void populateLastCommentData(ResourceViewHolder viewHolder, int position) {
        Integer commentsCount = getCommentsCount();
        Comment lastComment = getLast_comment();
        if (commentsCount > 0) {
            if (lastComment != null) {
                View convertView = viewHolder.firstCommentHolder;
                convertView.setVisibility(View.VISIBLE);
                // The preview's child views are looked up inside the firstCommentHolder container
                // on each call.
                ToggleButton toggleButton = (ToggleButton) convertView.findViewById(R.id.first_comment_hunter_comment_text);
                TextView commentTime = (TextView) convertView.findViewById(R.id.first_comment_hunter_comment_time);
                TextView hunterName = (TextView) convertView.findViewById(R.id.first_comment_hunter_name);
                CircleImageView imageView = (CircleImageView) convertView.findViewById(R.id.first_comment_hunter_profile_image);
                LikeButton lastcommentLikeButton = (LikeButton) convertView.findViewById(R.id.last_comment_like_button);

                // The collapsed state shows at most 40 characters plus "...", and the checked
                // state shows the full text.
                toggleButton.setTextOff(getShortVersionComment(String.valueOf(lastComment.getText())));
                toggleButton.setTextOn(String.valueOf(lastComment.getText()));
                // Unchecking on each bind makes every preview start collapsed.
                toggleButton.setChecked(false);


                // The comment's own like button uses the comment id and the fixed type "comment",
                // with the same shared TrophyAction.
                lastcommentLikeButton.init(
                        lastComment.getId(),
                        position,
                        "comment",
                        lastComment.isLikedByYou(),
                        lastComment.getNumberOfLikes(),
                        trophyAction);

                hunterName.setText(lastComment.getPoster());

                // The comment's age is computed the same way as the resource's age in
                // setUpResourceDetails.
                DateTime dateCreatedWithoutZone = DateTime.parse(lastComment.getCreatedAt());
                DateTime dateCreatedWithZone = dateCreatedWithoutZone.toDateTime(dateCreatedWithoutZone.getZone());

                Period period = new Period(dateCreatedWithZone, DateTime.now());

                commentTime.setText(Utils.formatPeriods(period));

                // The poster photo shows an indeterminate progress drawable while loading and an
                // empty drawable on error.
                Picasso.with(context)
                        .load(lastComment.getPosterPhotoUrl())
                        .placeholder(android.R.drawable.progress_indeterminate_horizontal)
                        .error(Utils.getEmptyDrawable())
                        .into(imageView);
            } else {
                viewHolder.firstCommentHolder.setVisibility(View.GONE);
            }
        } else {
            viewHolder.firstCommentHolder.setVisibility(View.GONE);
        }


    }

    /**
     * A 45-character text becomes its first 40 characters plus "..." (43 characters); text of 40
     * characters or fewer is returned unchanged.
     */
    private String getShortVersionComment(String text) {
        String returnString = text;
        if (text.length() > 40) {
            returnString = text.substring(0, 40) + "...";
        }
        return returnString;
    }

    /**
     * Runs right after the reset in hideVideoPlayer, so a subclass only needs to change what
     * differs from the photo layout.
     */
    protected abstract void setUpResourceView(ResourceViewHolder holder);

    /**
     * May return null; populateLastCommentData then hides the preview even when the count is
     * positive.
     */
    protected abstract Comment getLast_comment();

    protected abstract void resourceImageClicked();

    protected abstract String getResourceOwnerName();

    protected abstract String getCreatedAt();

    protected abstract String getResourceDescription();

    protected abstract String getResourceOwnerPhotoUrl();

    /**
     * Drives both the comment button label and whether the last-comment preview is shown.
     */
    protected abstract int getCommentsCount();

    protected abstract boolean getLikedByYou();

    protected abstract void setLikedByYou(boolean likedByYou);

    protected abstract void setCachedVotesTotal(int totalVotes);

    public static ResourcablePresenter getPresenter(Resource resource, Context context, List<Resource> items, UserInfoRequest userInfoRequest, FragmentManager fragmentManager, Fragment fragment, int position) {
        // Matches exact, case-sensitive type strings; any other value returns null, so callers
        // must handle a null presenter. Only TrophyPresenter receives the Fragment, and every
        // presenter shares the same items list.
        return resource.getResourcable_type().equals("Photo") ? new PhotoPresenter(context, items, userInfoRequest, fragmentManager, position) :
                resource.getResourcable_type().equals("PhotoLog") ? new PhotoLogPresenter(context, items, userInfoRequest, fragmentManager, position) :
                        resource.getResourcable_type().equals("Story") ? new StoryPresenter(context, items, userInfoRequest, fragmentManager, position) :
                                resource.getResourcable_type().equals("Trophy") ? new TrophyPresenter(context, items, userInfoRequest, fragmentManager, fragment, position) :
                                        resource.getResourcable_type().equals("Video") ? new VideoPresenter(context, items, userInfoRequest, fragmentManager, position) : null;
    }

    /**
     * A lowercase type string sent with likes, the likes list and the comments dialog.
     */
    protected abstract String getType();

    protected abstract int getResourceId();

    /**
     * Also decides whether the likes-list button is visible.
     */
    protected abstract int getCachedVotesTotal();

    protected abstract String getResourcePhotoMediumUrl();

    protected abstract boolean getCanFollow();

    protected abstract UserResponseObject getCurrentEvdaNixUser();

    /**
     * Opened as the user page target when the name or profile picture is tapped.
     */
    protected abstract long getOwnerId();
}
