/*
 * Gson-mapped model of one story entry with title, teaser, body and author photo, with
 * SerializedName tying the snake_case JSON keys to the fields. As a ResourceModel it takes like
 * events matched by id against the story and its last comment. New comments replace the last one
 * and raise the count, but follow changes leave the story as it is.
 */
package com.EvdaNix.EvdaNix.UserUploadsList.models;

import com.EvdaNix.EvdaNix.CommentsScreen.Comment;
import com.google.gson.annotations.SerializedName;

public class Story implements ResourceModel {

    private String teaser;

    @SerializedName("medium_url")
    private String mediumUrl;

    @SerializedName("thumb_url")
    private String thumbUrl;

    /**
     * Boxed, unlike the int ids of the other models. updateLikedByYou unboxes it, so it must be
     * set.
     */
    private Integer id;

    @SerializedName("liked_by_you")
    private Boolean likedByYou;

    @SerializedName("comments_count")
    private Integer commentsCount;

    @SerializedName("last_comment")
    private Comment lastComment;

    @SerializedName("user_photo_url")
    private String userPhotoUrl;

    /**
     * Primitive, so a missing key leaves 0.
     */
    @SerializedName("cached_votes_total")
    private int cachedVotesTotal;

    /**
     * Read only through its getter; updateFollowed does not compare it.
     */
    @SerializedName("user_id")
    private Integer userId;

    private String title;

    private String body;

    /**
     * Kept as the string received; nothing here parses it.
     */
    @SerializedName("publish_at")
    private String publishAt;


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMediumUrl() {
        return mediumUrl;
    }

    public void setMediumUrl(String mediumUrl) {
        this.mediumUrl = mediumUrl;
    }

    public Boolean getLikedByYou() {
        return likedByYou;
    }

    public void setLikedByYou(Boolean likedByYou) {
        this.likedByYou = likedByYou;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        this.userPhotoUrl = userPhotoUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(Integer commentsCount) {
        this.commentsCount = commentsCount;
    }

    public Comment getLastComment() {
        return lastComment;
    }

    public void setLastComment(Comment lastComment) {
        this.lastComment = lastComment;
    }

    public String getTeaser() {
        return teaser;
    }

    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public int getCachedVotesTotal() {
        return cachedVotesTotal;
    }

    public void setCachedVotesTotal(int cachedVotesTotal) {
        this.cachedVotesTotal = cachedVotesTotal;
    }

    public String getPublishAt() {
        return publishAt;
    }

    public void setPublishAt(String publishAt) {
        this.publishAt = publishAt;
    }

    @Override
    public void updateLikedByYou(boolean liked, int totalLikes, long serverId) {
        // id unboxes and widens to long for the match. A serverId equal to both the story and its
        // last comment updates both.
        if( getId() == serverId) {

            setLikedByYou(liked);
            setCachedVotesTotal(totalLikes);
        }

        // A like on the previewed comment carries the comment's id: serverId 12 with last comment
        // id 12 sets that comment's flag and count.
        if( getLastComment() != null && getLastComment().getId() == serverId ) {
            getLastComment().setLikedByYou(liked);
            getLastComment().setNumberOfLikes(totalLikes);
        }
    }

    @Override
    public void updateLastComment(Comment lastComment) {

        setLastComment(lastComment);
        // commentsCount must be non-null to be unboxed; 0 becomes 1.
        setCommentsCount( getCommentsCount() + 1 );
    }

    /**
     * Empty body, so updateFollow leaves stories unchanged whatever the userId.
     */
    @Override
    public void updateFollowed(String id, boolean userCanFollow, boolean userCanUnFollow) {

    }
}
