/*
 * Feeds video items into the shared bind steps and turns the holder from the photo layout into the
 * video layout, with the play button and the thumbnail both opening a full-screen player. Each
 * getter reads the Video at the constructor's position in the shared resource list on every call.
 * Owner name, photo and id come from the video's videoable fields.
 */
package com.EvdaNix.EvdaNix.UserUploadsList.presenters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.EvdaNix.EvdaNix.CommentsScreen.Comment;
import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.trophy.ResourceViewHolder;
import com.EvdaNix.EvdaNix.UserUploadsList.models.Resource;
import com.EvdaNix.EvdaNix.UserUploadsList.models.Video;
import com.EvdaNix.EvdaNix.activities.FullScreenVideoPlayerActivity;
import com.EvdaNix.EvdaNix.retrofit.interfaces.UserInfoRequest;
import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;

import java.util.List;

public class VideoPresenter extends ResourcablePresenter {
    private int position;
    private Context context;
    private List<Resource> resourceList;
    private FragmentManager fragmentManager;

    public VideoPresenter(Context context, List<Resource> items, UserInfoRequest userInfoRequest, FragmentManager fragmentManager, int position) {
        super(context, userInfoRequest, fragmentManager, position);
        this.position = position;
        this.context = context;
        resourceList = items;
        this.fragmentManager = fragmentManager;
    }

    @Override
    protected Comment getLast_comment() {
        return getVideo(position).getLastComment();
    }

    @Override
    protected String getResourceOwnerName() {
        return getVideo(position).getVideoableName();
    }

    @Override
    protected String getCreatedAt() {
        return getVideo(position).getCreatedAt();
    }

    @Override
    protected String getResourceDescription() {
        return getVideo(position).getDescription();
    }

    /**
     * Left empty because setUpResourceView hides the photo view; taps reach the play button and
     * thumbnail listeners instead.
     */
    @Override
    protected void resourceImageClicked() {
    }

    @Override
    protected long getOwnerId() {
        return getVideo(position).getVideoableId();
    }

    @Override
    protected void setUpResourceView(ResourceViewHolder holder) {
        // The thumbnail always shows a fixed cover drawable; the medium URL is still loaded by the
        // base class, but into the photo view hidden here.
        holder.thumbnailVideoImage.setImageResource(R.drawable.cover_image);
        holder.trophyPic.setVisibility(View.GONE);
        holder.videoFrameLayout.setVisibility(View.VISIBLE);
        holder.whoWhatWhere.setVisibility(View.GONE);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file URL is read at click time, so it is taken from the list entry as it
                // stands when tapped.
                startVideoPlayerActivity(getVideo(position).getFile());
            }
        };

        holder.playButtonVideo.setOnClickListener(null);
        holder.thumbnailVideoImage.setOnClickListener(null);

        holder.playButtonVideo.setOnClickListener(onClickListener);
        // One listener on both views, so tapping the play button or the thumbnail starts the same
        // player.
        holder.thumbnailVideoImage.setOnClickListener(onClickListener);
    }

    @Override
    protected String getResourceOwnerPhotoUrl() {
        return getVideo(position).getVideoablePhotoUrl();
    }

    @Override
    protected int getCommentsCount() {
        return getVideo(position).getCommentsCount();
    }

    @Override
    protected boolean getLikedByYou() {
        return getVideo(position).getLikedByYou();
    }

    @Override
    protected void setLikedByYou(boolean likedByYou) {
        getVideo(position).setLikedByYou(likedByYou);
    }

    @Override
    protected void setCachedVotesTotal(int totalVotes) {
        getVideo(position).setCachedVotesTotal(totalVotes);
    }

    @Override
    protected String getType() {
        return "video";
    }

    @Override
    protected int getResourceId() {
        return getVideo(position).getId();
    }

    @Override
    protected int getCachedVotesTotal() {
        return getVideo(position).getCachedVotesTotal();
    }

    @Override
    protected String getResourcePhotoMediumUrl() {
        return getVideo(position).getMediumUrl();
    }

    @Override
    protected boolean getCanFollow() {
        return getVideo(position).getCanFollow();
    }

    /**
     * Builds the follow-button user from the videoable id and the video's can-follow and
     * can-unfollow flags.
     */
    @Override
    protected UserResponseObject getCurrentEvdaNixUser() {
        UserResponseObject user = new UserResponseObject();
        user.setId(getVideo(position).getVideoableId());
        user.setCan_follow(getVideo(position).getCanFollow());
        user.setCan_unfollow(getVideo(position).getCanUnFollow());

        return user;
    }

    private void startVideoPlayerActivity(String videoUrl) {
        Intent intent = new Intent(context, FullScreenVideoPlayerActivity.class);
        // The player receives the video file string under the "VIDEO_URI" extra.
        intent.putExtra("VIDEO_URI", videoUrl);
        context.startActivity(intent);
    }

    private Video getVideo(int position) {
        // No bounds check here, so a position outside the list throws.
        return resourceList.get(position).getVideo();
    }
}
