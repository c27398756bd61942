/*
 * Callbacks for login and registration outcomes: plain registration failures carry a message, and
 * every other failure carries the RetrofitError.
 */
package com.EvdaNix.EvdaNix.LoginRegistrationScreen;

import com.EvdaNix.EvdaNix.core.models.users.User;

import retrofit.RetrofitError;

interface IUserLoginRequestListener {
    void loginSuccessful(User user);
    void loginFailed(RetrofitError error);
    void plainRegistrationFailed(String message);
    void socialRegistrationFailed(RetrofitError error);
    void socialLoginFailed(RetrofitError error);
}
