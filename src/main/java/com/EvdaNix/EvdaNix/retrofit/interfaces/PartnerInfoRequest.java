/*
 * Declares asynchronous calls for partners: a paged partner list, following and unfollowing a
 * partner through the user follow endpoints, and replacing a partner's logo.
 */
package com.EvdaNix.EvdaNix.retrofit.interfaces;

import com.EvdaNix.EvdaNix.PartnersScreen.Partner;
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

public interface PartnerInfoRequest {

    @GET("/api/partners")
    public void getPartners(@Query("offset") int offset, @Query("count") int count, Callback<List<Partner>> callback);

    @PUT("/api/users/{id}/follow")
    public void followPartner(@Path("id") long partnerId, Callback<UserResponseObject> serverResponse);

    @PUT("/api/users/{id}/unfollow")
    public void unFollowPartner(@Path("id") long partnerId, Callback<UserResponseObject> serverResponse);

    /**
     * Sends only the logo URL, as one multipart text part with a nested form-field name; the id
     * here is an int, whereas the follow calls take a long.
     */
    @Multipart
    @PUT("/api/partners/{id}")
    public void updateUser(@Path("id") int partnerId, @Part("partner[profile_attributes][remote_logo_url]") TypedString logoUrl, Callback<UserResponseObject> serverResponse);
}
