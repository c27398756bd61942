package com.EvdaNix.EvdaNix.CommentsScreen;

import com.google.gson.annotations.SerializedName;

/**
 * One comment on a trophy, photo, video, photo log or story, as the server sends it (in comment
 * lists and as a resource's last_comment).
 */
public class Comment
{
    /**
     * Action of the broadcast sent after a comment is posted; the extras are the row position
     * under event_position_key and the new comment's JSON under "last_comment".
     */
    public static String event_action_key = "comment_action";
    public static String event_position_key = "position";

    private int id;
    private String text;
    private String poster;
    @SerializedName("poster_photo_url")
    private String posterPhotoUrl;
    /**
     * ISO-8601 time, e.g. "2017-05-01T10:00:00Z".
     */
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("user_id")
    private int userId;
    @SerializedName("liked_by_you")
    private boolean likedByYou;
    @SerializedName("cached_votes_total")
    private int numberOfLikes;

    public int getId()
    {
        return id;
    }

    public String getText()
    {
        return text;
    }

    public String getPoster()
    {
        return poster;
    }

    public String getPosterPhotoUrl()
    {
        return posterPhotoUrl;
    }

    public String getCreatedAt()
    {
        return createdAt;
    }

    public int getUserId()
    {
        return userId;
    }

    public boolean isLikedByYou()
    {
        return likedByYou;
    }

    public void setLikedByYou(boolean likedByYou)
    {
        this.likedByYou = likedByYou;
    }

    public int getNumberOfLikes()
    {
        return numberOfLikes;
    }

    public void setNumberOfLikes(int numberOfLikes)
    {
        this.numberOfLikes = numberOfLikes;
    }
}
