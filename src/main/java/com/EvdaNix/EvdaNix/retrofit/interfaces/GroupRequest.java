/*
 * Declares the Retrofit endpoints for groups: paged lists of a user's groups and suggested groups,
 * a group's trophy scores and activity resources, a single group lookup, and a membership request.
 * Every method is asynchronous and hands its parsed result to the Callback. Users are addressed by
 * string id and groups by long id, and the paged calls send offset and count as query parameters.
 */
package com.EvdaNix.EvdaNix.retrofit.interfaces;

import com.EvdaNix.EvdaNix.GroupsScreen.Group;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.UserUploadsList.models.Resource;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface GroupRequest {

    @GET("/api/users/{id}/groups")
    public void getAllUserGroups(@Path("id") String userId, @Query("offset") int offset, @Query("count") int count, Callback<List<Group>> callback);

    @GET("/api/groups/{id}/trophies")
    public void getGroupTrophies(@Path("id") long groupId, @Query("offset") int offset, @Query("count") int count, Callback<List<TrophyScore>> callback);

    @GET("/api/users/{id}/groups/suggested")
    public void getSuggestedGroups(@Path("id") String userId, @Query("offset") int offset, @Query("count") int count, Callback<List<Group>> callback);

    @GET("/api/groups/{id}/activities")
    public void getGroupActivities(@Path("id") long groupId, @Query("offset") int offset, @Query("count") int count, Callback<List<Resource>> callback);

    @GET("/api/groups/{id}")
    public void getGroup(@Path("id") long groupId, Callback<Group> callback);

    /**
     * Sends a POST with no body, since the group id in the path is all the request carries, and
     * parses the reply as a Group.
     */
    @POST("/api/groups/{id}/request_membership")
    public void joinGroup(@Path("id") long groupId, Callback<Group> callback);
}
