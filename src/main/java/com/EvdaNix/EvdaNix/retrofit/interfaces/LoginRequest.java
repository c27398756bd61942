/*
 * Creates a session by posting login credentials and receiving the User, and ends a session by
 * deleting the one named by its token in the path.
 */
package com.EvdaNix.EvdaNix.retrofit.interfaces;

import com.EvdaNix.EvdaNix.core.models.users.User;
import com.EvdaNix.EvdaNix.retrofit.models.LoginBody;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.POST;
import retrofit.http.Path;

public interface LoginRequest {

    @POST("/api/sessions")
    public void sendLoginRequest(@Body LoginBody body, Callback<User> callback);

    @DELETE("/api/sessions/{token}")
    public void logout(@Path("token") String token, Callback<String> serverResponse);
}
