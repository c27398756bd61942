/*
 * Gson-mapped model of one photo entry, with SerializedName tying the snake_case JSON keys to the
 * fields. As a ResourceModel it lets list-level events change a loaded photo in place. A like
 * event is matched by id against the photo and against its last comment. A new comment replaces
 * the last one and raises the count by one, and a follow change is matched against the photoable
 * id.
 */
package com.EvdaNix.EvdaNix.UserUploadsList.models;

import com.EvdaNix.EvdaNix.CommentsScreen.Comment;
import com.google.gson.annotations.SerializedName;

public class Photo implements ResourceModel {

    /**
     * Key under which a photo id is passed on; nothing in this class reads it.
     */
    public static String PHOTO_ID_KEY = "photo_id";

    private int id;

    /**
     * Boxed, so it stays null rather than false when the key is absent from the JSON.
     */
    @SerializedName("liked_by_you")
    private Boolean likedByYou;

    @SerializedName("photoable_id")
    private Integer photableId;

    @SerializedName("comments_count")
    private Integer commentsCount;

    @SerializedName("last_comment")
    private Comment lastComment;

    @SerializedName("can_edit")
    private Boolean canEdit;

    @SerializedName("can_follow")
    private Boolean canFollow;

    @SerializedName("can_unfollow")
    private Boolean canUnFollow;

    private String description;

    @SerializedName("medium_url")
    private String mediumUrl;

    @SerializedName("thumb_url")
    private String thumbUrl;

    /**
     * Primitive, so a missing key leaves 0 where the boxed fields stay null.
     */
    @SerializedName("cached_votes_total")
    private int cachedVotesTotal;

    @SerializedName("photoable_name")
    private String photableName;

    @SerializedName("photoable_photo_url")
    private String photablePhotoUrl;

    @SerializedName("photoable_type")
    private String photableType;

    @SerializedName("created_at")
    private String createdAt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Boolean getLikedByYou() {
        return likedByYou;
    }

    public void setLikedByYou(Boolean likedByYou) {
        this.likedByYou = likedByYou;
    }

    public Integer getPhotableId() {
        return photableId;
    }

    public Integer getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(Integer commentsCount) {
        this.commentsCount = commentsCount;
    }

    public Boolean getCanUnFollow() {
        return canUnFollow;
    }

    public Comment getLastComment() {
        return lastComment;
    }

    public void setLastComment(Comment lastComment) {
        this.lastComment = lastComment;
    }

    public Boolean getCanFollow() {
        return canFollow;
    }

    public String getDescription() {
        return description;
    }

    public String getPhotoablePhotoUrl() {
        return photablePhotoUrl;
    }

    public String getMediumUrl() {
        return mediumUrl;
    }

    public int getCachedVotesTotal() {
        return cachedVotesTotal;
    }

    public void setCachedVotesTotal(int cachedVotesTotal) {
        this.cachedVotesTotal = cachedVotesTotal;
    }

    public String getPhotableName() {
        return photableName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Boolean getCanEdit() {
        return canEdit;
    }

    public void setCanEdit(Boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setPhotableId(Integer photableId) {
        this.photableId = photableId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void updateLikedByYou(boolean liked, int totalLikes, long serverId) {
        // The int id widens to long for the match. The two checks are independent, so an id equal
        // to both the photo and its last comment updates both.
        if(getId() == serverId) {
            setLikedByYou( liked );
            setCachedVotesTotal( totalLikes );
        }

        if( getLastComment() != null && getLastComment().getId() == serverId ) {
            getLastComment().setLikedByYou(liked);
            getLastComment().setNumberOfLikes(totalLikes);
        }
    }

    @Override
    public void updateLastComment(Comment lastComment) {
        setLastComment(lastComment);
        // Expects commentsCount to be set, since it is unboxed to add one: 4 becomes 5.
        setCommentsCount( getCommentsCount() + 1 );
    }

    @Override
    public void updateFollowed(String userId, boolean userCanFollow, boolean userCanUnFollow) {

        // Compares as text, so userId "42" matches photoable id 42. A null id becomes "null" and
        // matches only that string.
        if( String.valueOf( getPhotableId() ).equals( userId )) {
            this.canFollow = userCanFollow;
            this.canUnFollow = userCanUnFollow;
        }
    }
}
