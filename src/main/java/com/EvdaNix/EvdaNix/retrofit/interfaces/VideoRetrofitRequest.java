/*
 * Publishes a video record by posting a VideoBody and fetches one Video by id, both
 * asynchronously; publishing replies with a VideoRequest rather than a Video.
 */
package com.EvdaNix.EvdaNix.retrofit.interfaces;

import com.EvdaNix.EvdaNix.UserUploadsList.models.Video;
import com.EvdaNix.EvdaNix.core.models.VideoRequest;
import com.EvdaNix.EvdaNix.retrofit.models.VideoBody;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface VideoRetrofitRequest {

    @POST("/api/videos")
    public void publishVideoObject(@Body VideoBody videoBody, Callback<VideoRequest> videoRequestCallback);

    @GET("/api/videos/{id}")
    public void getVideo(@Path("id") long videoId, Callback<Video> videoCallback);
}
