/*
 * Publishes a photo record by posting a PhotoBody as the serialized request body, and fetches one
 * Photo by id; both calls are asynchronous.
 */
package com.EvdaNix.EvdaNix.retrofit.interfaces;

import com.EvdaNix.EvdaNix.UserUploadsList.models.Photo;
import com.EvdaNix.EvdaNix.core.models.PhotoRequest;
import com.EvdaNix.EvdaNix.retrofit.models.PhotoBody;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface PhotoRetrofitRequest {
    /**
     * The reply to publishing is parsed as a PhotoRequest, a different type from the Photo that
     * getPhoto returns.
     */
    @POST("/api/photos")
    public void publishPhotoObject(@Body PhotoBody photoBody, Callback<PhotoRequest> photoRequestCallback);

    @GET("/api/photos/{id}")
    public void getPhoto(@Path("id") long photoId, Callback<Photo> photoRequestCallback);
}
