/*
 * Asks the server for a PreSignedUrl for a resource, passing its name, resource type and content
 * type as query parameters.
 */
package com.EvdaNix.EvdaNix.retrofit.interfaces;

import com.EvdaNix.EvdaNix.core.models.PreSignedUrl;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface PreSignedUrlRequest {

    @GET("/api/presigned_urls/new")
    public void getPreSignedUrl(@Query("name") String name, @Query("type") String resourceType, @Query("content_type") String contentType, Callback<PreSignedUrl> callback);
}
