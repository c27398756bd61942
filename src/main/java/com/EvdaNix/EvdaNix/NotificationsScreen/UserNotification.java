package com.EvdaNix.EvdaNix.NotificationsScreen;

/**
 * One entry of the user's notification list. A tap opens the resource named by resource_type
 * ("trophy", "group", "user", "photo", "photolog" or "video") and resource_id.
 */
public class UserNotification {

    private String text;
    /**
     * Formatted "yyyy-MM-dd HH:mm:ss Z".
     */
    private String time;
    private String profile_image;
    private String resource_type;
    private long resource_id;

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getResource_type() {
        return resource_type;
    }

    public long getResource_id() {
        return resource_id;
    }
}
