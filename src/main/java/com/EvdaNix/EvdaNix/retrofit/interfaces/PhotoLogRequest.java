/*
 * Fetches a single PhotoLog by its numeric id asynchronously and delivers the parsed object to the
 * callback.
 */
package com.EvdaNix.EvdaNix.retrofit.interfaces;

import com.EvdaNix.EvdaNix.UserUploadsList.models.PhotoLog;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface PhotoLogRequest {

    @GET("/api/photo_logs/{id}")
    public void getPhotoLog(@Path("id") long photoLogId, Callback<PhotoLog> photoLogCallback);
}
