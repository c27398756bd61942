/*
 * Creates a user by posting a Registration as the request body; the server's reply is parsed into
 * a RegistrationUser.
 */
package com.EvdaNix.EvdaNix.retrofit.interfaces;

import com.EvdaNix.EvdaNix.LoginRegistrationScreen.RegistrationUser;
import com.EvdaNix.EvdaNix.retrofit.models.Registration;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface RegistrationRequest {

    @POST("/api/users")
    public void sendRegistrationRequest(@Body Registration registration, Callback<RegistrationUser> callback);
}
