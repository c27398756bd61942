/*
 * Gson-mapped wrapper for one feed entry. resourcable_type names the kind of entry, and one typed
 * field per kind holds its data. resourceModel gives the list one interface for applying like,
 * comment and follow updates to any kind.
 */
package com.EvdaNix.EvdaNix.UserUploadsList.models;

import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;

/**
 * Wrapper around one feed entry. The list updates go only through resourceModel, which is null for
 * a hidden item or one of a type the app doesn't know.
 */
public class Resource {

    /**
     * Entry type names for comparison with resourcable_type; RESOURCE_OWNER_ID is a key string
     * rather than a type.
     */
    public static final String PHOTO_TYPE = "Photo";
    public static final String VIDEO_TYPE = "Video";
    public static final String PHOTO_LOG_TYPE = "PhotoLog";
    public static final String STORY_TYPE = "Story";
    public static final String TROPHY_TYPE = "Trophy";
    public static final String RESOURCE_OWNER_ID = "resource_owner_id";

    /**
     * Boxed, and processItems unboxes it, so every entry needs a value here.
     */
    private Boolean hidden;
    /**
     * The field name matches the JSON key directly, which is why it needs no SerializedName.
     */
    private String resourcable_type;

    /**
     * Interface-typed, so list code can update a model without knowing which typed field it
     * belongs to.
     */
    private ResourceModel resourceModel;

    private PhotoLog photoLog;
    private Photo photo;
    private Video video;
    private Story story;
    private TrophyScore trophy;


    public String getResourcable_type() {
        return resourcable_type;
    }

    public void setResourcable_type(String resourcable_type) {
        this.resourcable_type = resourcable_type;
    }

    public TrophyScore getTrophy() {
        return trophy;
    }

    public void setTrophy(TrophyScore trophy) {
        this.trophy = trophy;
    }

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public PhotoLog getPhotoLog() {
        return photoLog;
    }

    public void setPhotoLog(PhotoLog photoLog) {
        this.photoLog = photoLog;
    }

    public Story getStory() {
        return story;
    }

    public void setStory(Story story) {
        this.story = story;
    }

    /**
     * Returns null for every entry.
     */
    public String getResourceblePhotoUrl() {
        return null;
    }

    public ResourceModel getResourceModel() {
        return resourceModel;
    }

    public void setResourceModel(ResourceModel resourceModel) {
        this.resourceModel = resourceModel;
    }
}
