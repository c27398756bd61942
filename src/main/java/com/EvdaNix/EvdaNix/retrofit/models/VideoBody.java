/*
 * Wraps a VideoRequest so that Gson writes and reads it under the key video, because of the
 * SerializedName annotation on the field.
 */
package com.EvdaNix.EvdaNix.retrofit.models;

import com.EvdaNix.EvdaNix.core.models.VideoRequest;
import com.google.gson.annotations.SerializedName;

public class VideoBody {
    @SerializedName("video") private VideoRequest videoRequest;

    public VideoRequest getVideoRequest() {
        return videoRequest;
    }

    public void setVideoRequest(VideoRequest videoRequest) {
        this.videoRequest = videoRequest;
    }
}
