/*
 * Declares asynchronous calls about users: suggestions of people to know, paged followers,
 * followings and activities, a profile lookup, follow and unfollow, a profile photo update, and
 * notifications with their count. Users are addressed by int id here, unlike the String and long
 * ids other interfaces pass to the same user paths.
 */
package com.EvdaNix.EvdaNix.retrofit.interfaces;

import com.EvdaNix.EvdaNix.NotificationsScreen.UserNotification;
import com.EvdaNix.EvdaNix.UserUploadsList.models.Resource;
import com.EvdaNix.EvdaNix.retrofit.models.NotificationsCount;
import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedString;

public interface UserInfoRequest {


    @GET("/api/suggestions")
    public void getPeopleYouMayKnow(@Query("offset") int offset, @Query("count") int count, Callback<List<UserResponseObject>> callback);

    @GET("/api/users/{id}/follows/followers")
    public void getUserFollowers(@Path("id") int userId, @Query("offset") int offset, @Query("count") int count, Callback<List<UserResponseObject>> callback);

    @GET("/api/users/{id}/follows/followings")
    public void getUserFollowings(@Path("id") int userId, @Query("offset") int offset, @Query("count") int count, Callback<List<UserResponseObject>> callback);

    @GET("/api/users/{id}")
    public void getUserInfo(@Path("id") int userId, Callback<UserResponseObject> serverResponse);

    /**
     * Hits the same path as getUserActivities in RecentTrophiesRequest but takes an int id instead
     * of a String.
     */
    @GET("/api/users/{id}/activities")
    public void getUserActivities(@Path("id") int userId, @Query("offset") int offset, @Query("count") int count, Callback<List<Resource>> callback);

    @PUT("/api/users/{id}/follow")
    public void followUser(@Path("id") int userId, Callback<UserResponseObject> serverResponse);

    @PUT("/api/users/{id}/unfollow")
    public void unFollowUser(@Path("id") int userId, Callback<UserResponseObject> serverResponse);

    /**
     * Sends only the profile photo URL as one multipart text part; no other user field is included
     * in this request.
     */
    @Multipart
    @PUT("/api/users/{id}")
    public void updateUser(@Path("id") int userId, @Part("user[remote_profile_photo_url]") TypedString photoUrl, Callback<UserResponseObject> serverResponse);

    /**
     * Takes no user id or paging parameters, so the whole list comes back in a single asynchronous
     * call.
     */
    @GET("/api/notifications")
    public void getNotifications(Callback<List<UserNotification>> notificationsCallback);

    @GET("/api/notifications/count")
    public void getNotificationsCount(Callback<NotificationsCount> notificationsCountCallback);

}
