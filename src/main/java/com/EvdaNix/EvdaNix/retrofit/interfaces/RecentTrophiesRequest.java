/*
 * Loads activity resources asynchronously, either one user's paged activities addressed by string
 * id or a general feed that includes stories.
 */
package com.EvdaNix.EvdaNix.retrofit.interfaces;

import com.EvdaNix.EvdaNix.UserUploadsList.models.Resource;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface RecentTrophiesRequest {

    @GET("/api/users/{id}/activities")
    public void getUserActivities(@Path("id") String userId, @Query("offset") int offset, @Query("count") int count, Callback<List<Resource>> callback);

    /**
     * Unlike the other paged calls, count comes before offset in the parameter list; lastUpdatedAt
     * is sent as a raw string.
     */
    @GET("/api/activities/index_with_stories")
    public void getActivities(@Query("count")int count, @Query("offset")int offset, @Query("last_updated_at") String lastUpdatedAt, Callback<List<Resource>> activitiesCallback);
}
