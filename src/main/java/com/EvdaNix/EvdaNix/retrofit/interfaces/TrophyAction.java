/*
 * Declares actions on trophies and other commentable or votable subjects: posting and listing
 * comments, liking, unliking and listing votes, and updating, deleting and fetching trophies. The
 * subject is named by a type string and an id, so one call serves several kinds of content. Every
 * call is asynchronous except updateDirect, which returns its TrophyScore synchronously.
 */
package com.EvdaNix.EvdaNix.retrofit.interfaces;

import com.EvdaNix.EvdaNix.CommentsScreen.Comment;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyScore;
import com.EvdaNix.EvdaNix.retrofit.models.CommentsInfo;
import com.EvdaNix.EvdaNix.retrofit.models.UserResponseObject;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedString;

public interface TrophyAction {

    /**
     * The comment text travels as a multipart part while its target stays in the query string; the
     * id is an int here but a long in the like and unlike calls.
     */
    @Multipart
    @POST("/api/comments")
    public void postComment(@Query("commentable_type") String subjectType, @Query("commentable_id") int id, @Part("comment[text]") TypedString commentText, Callback<List<Comment>> callback);

    @POST("/api/votes/like")
    public void like(@Query("votable_type") String subjectType, @Query("votable_id") long id, Callback<CommentsInfo> callback);

    @DELETE("/api/votes/unlike")
    public void unlike(@Query("votable_type") String subjectType, @Query("votable_id") long id, Callback<CommentsInfo> callback);

    @GET("/api/votes")
    public void getVotes(@Query("votable_type") String type, @Query("votable_id") String resourceId, @Query("offset") int offset, @Query("limit") int limit, Callback<List<UserResponseObject>> callback);

    @GET("/api/comments")
    public void getComments(@Query("commentable_type") String type, @Query("commentable_id") long id, @Query("offset") int offset, @Query("limit") int limit, Callback<List<Comment>> callback);

    /**
     * The type path segment selects the resource collection, so one method can update any kind;
     * the body is a prebuilt multipart payload.
     */
    @PUT("/api/{type}/{id}")
    public void update(@Path("type") String type, @Path("id") int id, @Body() MultipartTypedOutput data, Callback<TrophyScore> callback);

    /**
     * Sends the same request as update, but blocks the calling thread and returns the TrophyScore.
     */
    @PUT("/api/{type}/{id}")
    public TrophyScore updateDirect(@Path("type") String type, @Path("id") int id, @Body() MultipartTypedOutput data);

    @DELETE("/api/trophies/{id}")
    public void deleteTrophy(@Path("id") int trophyId, Callback<String> serverResponse);

    @GET("/api/trophies/{id}")
    public void getTrophyData(@Path("id") String trophiesId, Callback<TrophyScore> callback);
}
