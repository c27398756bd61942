/*
 * Declares asynchronous Retrofit calls that fetch lists of adverts, either for a group addressed
 * by a long id or for a user addressed by a string id.
 */
package com.EvdaNix.EvdaNix.retrofit.interfaces;

import com.EvdaNix.EvdaNix.UserScreen.Advert;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface AdvertsRequest {

    @GET("/api/groups/{id}/ads")
    public void getGroupAdverts(@Path("id") long groupId, Callback<List<Advert>> callback);

    @GET("/api/users/{id}/ads")
    public void getUserAdverts(@Path("id") String userId, Callback<List<Advert>> callback);
}
