/*
 * Holds the profile data for one user: counts, display name, photo and cover URLs, interests, a
 * partner flag, and the follow and unfollow permissions. Most fields are plain values with getters
 * and setters. Two methods add logic: getProfile_photo_url picks the first usable photo URL, and
 * getCurrentUser builds a local object for the signed-in user from stored User values instead of
 * from a response.
 */
package com.EvdaNix.EvdaNix.retrofit.models;

import android.content.Context;

import com.EvdaNix.EvdaNix.core.models.users.User;

public class UserResponseObject {
    private int id;

    private int follow_count;

    private int followers_count;

    private int trophies_count;

    private String display_name;

    /**
     * Only getCurrentUser or a caller sets this flag. It has no snake_case counterpart like the
     * other fields.
     */
    private boolean currentUser;

    private boolean can_follow;

    private boolean can_unfollow;

    private String user_photo_url_mobile;

    private String user_photo_url_medium;

    private String user_photo_url_original;

    private boolean is_partner;

    private String cover_photo_url;

    private String interests;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(int follow_count) {
        this.follow_count = follow_count;
    }

    public int getFollowers_count() {
        return followers_count;
    }

    public void setFollowers_count(int followers_count) {
        this.followers_count = followers_count;
    }

    public int getTrophies_count() {
        return trophies_count;
    }

    public void setTrophies_count(int trophies_count) {
        this.trophies_count = trophies_count;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    /**
     * Falls back from the mobile URL to medium, then to original, when the URL is missing, empty or
     * the literal "NULL".
     */
    public String getProfile_photo_url() {
        // String.valueOf turns a null URL into the text "null", which the case-insensitive NULL
        // check catches. A missing mobile URL therefore falls through as well. For example, mobile
        // null and medium "m.jpg" yields "m.jpg".
        String url = String.valueOf(getUser_photo_url_mobile());
        if (url.equals("") || url.equalsIgnoreCase("NULL"))
            url = String.valueOf(getUser_photo_url_medium());
        if (url.equals("") || url.equalsIgnoreCase("NULL"))
            url = getUser_photo_url_original();
        return url;
    }

    /**
     * Only id, the partner flag and currentUser are filled in. The counts stay 0, the URLs, name
     * and interests stay null, and both follow flags stay false.
     */
    public static UserResponseObject getCurrentUser(final Context context) {
        UserResponseObject user = new UserResponseObject();
        user.setId(User.getId(context));
        user.setIs_partner(User.getIsPartner(context));
        user.setCurrentUser(true);
        return user;
    }

    public boolean isCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(boolean currentUser) {
        this.currentUser = currentUser;
    }

    public boolean isCan_follow() {
        return can_follow;
    }

    public void setCan_follow(boolean can_follow) {
        this.can_follow = can_follow;
    }

    public boolean isCan_unfollow() {
        return can_unfollow;
    }

    public void setCan_unfollow(boolean can_unfollow) {
        this.can_unfollow = can_unfollow;
    }

    /**
     * True when either action is allowed, so a user who is already followed (can_unfollow) still
     * counts. It is false only when both flags are false, as for the object from getCurrentUser.
     */
    public boolean canBeFollowed() {
        return this.can_follow || this.can_unfollow;
    }

    public String getUser_photo_url_medium() {
        return user_photo_url_medium;
    }

    public void setUser_photo_url_medium(String user_photo_url_medium) {
        this.user_photo_url_medium = user_photo_url_medium;
    }

    public String getUser_photo_url_original() {
        return user_photo_url_original;
    }

    public void setUser_photo_url_original(String user_photo_url_original) {
        this.user_photo_url_original = user_photo_url_original;
    }

    public String getUser_photo_url_mobile() {
        return user_photo_url_mobile;
    }

    public void setUser_photo_url_mobile(String user_photo_url_mobile) {
        this.user_photo_url_mobile = user_photo_url_mobile;
    }

    public boolean is_partner() {
        return is_partner;
    }

    public void setIs_partner(boolean is_partner) {
        this.is_partner = is_partner;
    }

    public String getCover_photo_url() {
        return cover_photo_url;
    }

    public void setCover_photo_url(String cover_photo_url) {
        this.cover_photo_url = cover_photo_url;
    }

    public String getInterests() {
        return interests;
    }

    public void setInterests(String interests) {
        this.interests = interests;
    }
}
