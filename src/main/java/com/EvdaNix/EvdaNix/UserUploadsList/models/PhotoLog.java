/*
 * Gson-mapped model of one photo log entry, a post by an actor that can carry a nested TrophyScore
 * and a County. SerializedName ties the snake_case JSON keys to the fields. Apart from its getters
 * and setters, it follows the same ResourceModel rules as the other entry models. Like events are
 * matched by id against the log and its last comment, and a new comment replaces the last one and
 * raises the count. Follow changes are matched against the actor id.
 */
package com.EvdaNix.EvdaNix.UserUploadsList.models;

import com.EvdaNix.EvdaNix.CommentsScreen.Comment;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.County;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.google.gson.annotations.SerializedName;

public class PhotoLog implements ResourceModel {

    /**
     * Key under which a photo log id is passed on; nothing in this class reads it.
     */
    public static final String PHOTO_LOG_ID_KEY = "photo_log_id";

    private int id;

    private String story;

    private String what;

    private String who;

    private String description;

    /**
     * Nested object that Gson builds from the logable key and keeps as a TrophyScore.
     */
    private TrophyScore logable;

    /**
     * Nested object read from the county key; it stays null when the entry has none.
     */
    private County county;

    /**
     * Boxed, so it stays null rather than false when the key is absent.
     */
    @SerializedName("liked_by_you")
    private Boolean likedByYou;

    /**
     * The id compared against userId in updateFollowed, so it decides whether follow changes reach
     * this entry.
     */
    @SerializedName("actorable_id")
    private Integer actorableId;

    @SerializedName("can_unfollow")
    private Boolean canUnFollow;

    @SerializedName("can_edit")
    private Boolean canEdit;

    @SerializedName("can_follow")
    private Boolean canFollow;

    /**
     * Preview comment: updateLastComment replaces it, and updateLikedByYou can change its like
     * state and count.
     */
    @SerializedName("last_comment")
    private Comment lastComment;

    @SerializedName("comments_count")
    private Integer commentsCount;

    /**
     * Primitive, so a missing key leaves 0 while the boxed fields stay null.
     */
    @SerializedName("cached_votes_total")
    private int cachedVotesTotal;

    @SerializedName("logable_id")
    private Integer logableId;

    private String title;

    @SerializedName("medium_url")
    private String mediumUrl;

    @SerializedName("thumb_url")
    private String thumbUrl;

    /**
     * Kept as a String, unlike the numeric ids in this class.
     */
    @SerializedName("primary_photo_id")
    private String primaryPhotoId;

    @SerializedName("logable_type")
    private String logableType;

    @SerializedName("actorable_photo_url")
    private String actorablePhotoUrl;

    @SerializedName("actorable_name")
    private String actorableName;

    /**
     * Both date strings are kept as received; nothing here parses them.
     */
    @SerializedName("date")
    private String date;

    @SerializedName("created_at")
    private String createdAt;

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getWhat() {
        return what;
    }

    public void setWhat(String what) {
        this.what = what;
    }

    public String getWho() {
        return who;
    }

    public void setWho(String who) {
        this.who = who;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCachedVotesTotal() {
        return cachedVotesTotal;
    }

    public void setCachedVotesTotal(int cachedVotesTotal) {
        this.cachedVotesTotal = cachedVotesTotal;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getActorablePhotoUrl() {
        return actorablePhotoUrl;
    }

    public void setActorablePhotoUrl(String actorablePhotoUrl) {
        this.actorablePhotoUrl = actorablePhotoUrl;
    }

    public Integer getLogableId() {
        return logableId;
    }

    public void setLogableId(Integer logableId) {
        this.logableId = logableId;
    }

    public String getLogableType() {
        return logableType;
    }

    public void setLogableType(String logableType) {
        this.logableType = logableType;
    }

    public String getMediumUrl() {
        return mediumUrl;
    }

    public void setMediumUrl(String mediumUrl) {
        this.mediumUrl = mediumUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public Boolean getLikedByYou() {
        return likedByYou;
    }

    public void setLikedByYou(Boolean likedByYou) {
        this.likedByYou = likedByYou;
    }

    public Integer getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(Integer commentsCount) {
        this.commentsCount = commentsCount;
    }

    public Boolean getCanEdit() {
        return canEdit;
    }

    public void setCanEdit(Boolean canEdit) {
        this.canEdit = canEdit;
    }

    public Boolean getCanUnFollow() {
        return canUnFollow;
    }

    public void setCanUnFollow(Boolean canUnFollow) {
        this.canUnFollow = canUnFollow;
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

    public void setCanFollow(Boolean canFollow) {
        this.canFollow = canFollow;
    }

    public String getActorableName() {
        return actorableName;
    }

    public void setActorableName(String actorableName) {
        this.actorableName = actorableName;
    }

    public County getCounty() {
        return county;
    }

    public void setCounty(County county) {
        this.county = county;
    }

    public Integer getActorableId() {
        return actorableId;
    }

    public void setActorableId(Integer actorableId) {
        this.actorableId = actorableId;
    }

    public TrophyScore getLogable() {
        return logable;
    }

    public void setLogable(TrophyScore logable) {
        this.logable = logable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrimaryPhotoId() {
        return primaryPhotoId;
    }

    public void setPrimaryPhotoId(String primaryPhotoId) {
        this.primaryPhotoId = primaryPhotoId;
    }

    @Override
    public void updateLikedByYou(boolean liked, int totalLikes, long serverId) {
        // The int id widens to long, and both checks always run, so a serverId equal to the log
        // and to its last comment updates both. Example: serverId 7 on a log with id 7 and comment
        // id 3 sets only the log's liked flag and total.
        if(getId() == serverId) {
            setLikedByYou( liked );
            setCachedVotesTotal( totalLikes );
        }

        // A like on the previewed comment arrives with the comment's id and is stored on that
        // comment object.
        if( getLastComment() != null && getLastComment().getId() == serverId ) {
            getLastComment().setLikedByYou(liked);
            getLastComment().setNumberOfLikes(totalLikes);
        }
    }

    @Override
    public void updateLastComment(Comment lastComment) {
        setLastComment(lastComment);
        // commentsCount must be non-null, since it is unboxed before adding one: 2 becomes 3.
        setCommentsCount( getCommentsCount() + 1 );
    }

    @Override
    public void updateFollowed(String userId, boolean userCanFollow, boolean userCanUnFollow) {
        // Compared as text: userId "15" matches actorableId 15. A null actorableId becomes "null"
        // and matches only that string.
        if( String.valueOf( getActorableId() ).equals( userId )) {
            this.canFollow = userCanFollow;
            this.canUnFollow = userCanUnFollow;
        }
    }
}
