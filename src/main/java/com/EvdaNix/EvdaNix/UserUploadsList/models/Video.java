/*
 * Holds one video item as Gson parses it from JSON, where @SerializedName maps the snake_case keys
 * onto the fields. It implements the three ResourceModel update hooks, so list code can push like,
 * comment and follow changes into an item that is already loaded. The like hook matches an id
 * against both the video and its embedded last comment. The comment hook replaces the last comment
 * and adds one to the count. The follow hook compares videoableId, as text, with a user id.
 */
package com.EvdaNix.EvdaNix.UserUploadsList.models;

import com.EvdaNix.EvdaNix.CommentsScreen.Comment;
import com.google.gson.annotations.SerializedName;

public class Video implements ResourceModel {
	private int id;
	private String description;

	@SerializedName("videoable_type")
	private String videoableType;

	@SerializedName("videoable_name")
	private String videoableName;

	@SerializedName("videoable_id")
	private Integer videoableId;

	private String file;

	@SerializedName("medium_url")
	private String mediumUrl;
	
	@SerializedName("thumb_url")
	private String thumbUrl;

	@SerializedName("thumb_photo")
	private String thumbPhoto;

	@SerializedName("created_at")
	private String createdAt;

	// videoable photo url
	@SerializedName("videoable_photo_url")
	private String videoablePhotoUrl;

	/**
	 * This field is primitive, so an absent cached_votes_total key leaves it at 0. The Boolean and
	 * Integer fields around it stay null when their keys are absent.
	 */
	@SerializedName("cached_votes_total")
	private int cachedVotesTotal;

	@SerializedName("liked_by_you")
	private Boolean likedByYou;

	@SerializedName("comments_count")
	private Integer commentsCount;

	@SerializedName("can_edit")
	private Boolean canEdit;

	@SerializedName("can_follow")
	private Boolean canFollow;

	@SerializedName("can_unfollow")
	private Boolean canUnFollow;

	@SerializedName("last_comment")
	private Comment lastComment;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The value is returned unchanged, so callers may get null when liked_by_you was missing from
	 * the JSON.
	 */
	public Boolean getLikedByYou() {
		return likedByYou;
	}

	public void setLikedByYou(Boolean likedByYou) {
		this.likedByYou = likedByYou;
	}

	public Integer getVideoableId() {
		return videoableId;
	}

	public void setVideoableId(Integer videoableId) {
		this.videoableId = videoableId;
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

	/**
	 * A null can_unfollow is reported as false, and getCanFollow below does the same for
	 * can_follow.
	 */
	public Boolean getCanUnFollow() {
		return canUnFollow == null ? false : canUnFollow;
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
		return canFollow == null ? false : canFollow;
	}

	public void setCanFollow(Boolean canFollow) {
		this.canFollow = canFollow;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVideoableType() {
		return videoableType;
	}

	public void setVideoableType(String videoableType) {
		this.videoableType = videoableType;
	}

	public String getVideoableName() {
		return videoableName;
	}

	public void setVideoableName(String videoableName) {
		this.videoableName = videoableName;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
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

	public int getCachedVotesTotal() {
		return cachedVotesTotal;
	}

	public String getThumbPhoto() {
		return thumbPhoto;
	}

	public void setThumbPhoto(String thumbPhoto) {
		this.thumbPhoto = thumbPhoto;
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

	public String getVideoablePhotoUrl() {
		return videoablePhotoUrl;
	}

	public void setVideoablePhotoUrl(String videoablePhotoUrl) {
		this.videoablePhotoUrl = videoablePhotoUrl;
	}
	
	/**
	 * Applies a like change reported for serverId. The id is tested against the video and,
	 * separately, against its last comment, so both are updated if their ids coincide. For
	 * example, serverId 7 with video id 7 and last comment id 3 updates only the video's flag and
	 * vote total. A missing last comment is skipped.
	 */
	@Override
	public void updateLikedByYou(boolean liked, int totalLikes, long serverId) {
		if (this.getId()==serverId) {
			this.setLikedByYou(liked);
			this.setCachedVotesTotal(totalLikes);
		}
		if ((this.getLastComment() != null) && (this.getLastComment().getId()==serverId)) {
			this.getLastComment().setLikedByYou(liked);
			this.getLastComment().setNumberOfLikes(totalLikes);
		}
	}

	/**
	 * Replaces the last comment and adds one to commentsCount, so 4 becomes 5. commentsCount must
	 * be non-null here because it is unboxed for the addition.
	 */
	@Override
	public void updateLastComment(Comment lastComment) {
		this.setLastComment(lastComment);
		this.setCommentsCount(this.getCommentsCount() + 1);

	}

	/**
	 * videoableId is turned into text before the comparison, so 42 matches userId "42", and a null
	 * videoableId becomes "null". The fields are written directly, so both getters then return the
	 * given values.
	 */
	@Override
	public void updateFollowed(final String userId, final boolean userCanFollow, final boolean userCanUnFollow) {
		if (String.valueOf(this.getVideoableId()).equals(userId)) {
			this.canFollow = userCanFollow;
			this.canUnFollow = userCanUnFollow;
		}
	}
}
