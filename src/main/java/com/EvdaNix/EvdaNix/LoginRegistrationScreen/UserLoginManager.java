/*
 * Sends login and registration requests through the Retrofit request interfaces and reports each
 * outcome to an IUserLoginRequestListener. The constructor builds the callbacks once. Login
 * methods wrap credentials or a social token in a Sessions inside a LoginBody, and registration
 * methods wrap a RegistrationBody, plus a Sessions for social sign-up, in a Registration. Social
 * login failures go to socialLoginFailed and normal login failures go to loginFailed, so the
 * listener can treat them differently. The loginRequestRunning flag, cleared by the login
 * callbacks, stops doNormalLogin from sending a second request while one is pending.
 */
package com.EvdaNix.EvdaNix.LoginRegistrationScreen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.EvdaNix.EvdaNix.MainScreen.MainActivity;
import com.EvdaNix.EvdaNix.core.models.users.User;
import com.EvdaNix.EvdaNix.retrofit.interfaces.LoginRequest;
import com.EvdaNix.EvdaNix.retrofit.interfaces.RegistrationRequest;
import com.EvdaNix.EvdaNix.retrofit.models.LoginBody;
import com.EvdaNix.EvdaNix.retrofit.models.Registration;
import com.EvdaNix.EvdaNix.retrofit.models.RegistrationBody;
import com.EvdaNix.EvdaNix.retrofit.models.Sessions;
import com.EvdaNix.EvdaNix.utils.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Delegates the login and registration requests through the interfaces
 */
public class UserLoginManager {
    /**
     * Receives every result; RegistrationSocialActivity passes itself here.
     */
    private IUserLoginRequestListener loginResultListener;
    private RegistrationRequest  registrationRequest;
    private Callback<RegistrationUser> socialLoginCallback;
    private  Callback<User> socialUserLoginCallBack;
    private Callback<User> userCallback;
    /**
     * Assigned by the social registration methods just before they send, and dismissed in
     * socialRegistrationCallback, so that callback relies on the dialog existing first.
     */
    private ProgressDialog loading;
    private LoginRequest loginRequest;
    /**
     * True only between doNormalLogin sending a request and a login callback answering; both login
     * callbacks reset it on success and on failure, so a failed request does not block later
     * attempts.
     */
    private boolean loginRequestRunning;
    private final Callback<RegistrationUser> socialRegistrationCallback;


    /**
     *  classes that talk with server
     * @param registrationRequest class that should deal with server request
     */
    public UserLoginManager(IUserLoginRequestListener loginListener, LoginRequest loginRequest, RegistrationRequest registrationRequest){

        this.loginResultListener = loginListener;
        this.loginRequest = loginRequest;
        // RegistrationSocialActivity passes null here; the login methods use only loginRequest,
        // but every registration method calls through this field, so it must be non-null before
        // any of them is used.
        this.registrationRequest = registrationRequest;
        loginRequestRunning = false;

        // Shared by Facebook and Google login. Failure goes to socialLoginFailed rather than
        // loginFailed, which lets RegistrationSocialActivity prefill its form on a 409 status or
        // otherwise register the social account.
        socialUserLoginCallBack = new Callback<User>() {

            @Override
            public void success(User user, Response response) {
                loginRequestRunning = false;
                loginResultListener.loginSuccessful(user);
            }

            @Override
            public void failure(RetrofitError error) {
                loginRequestRunning = false;
                loginResultListener.socialLoginFailed(error);
            }
        };
        // Used only by doNormalLogin; failure goes to loginFailed, which shows a network or server
        // message.
        userCallback = new Callback<User>() {

            @Override
            public void success(User user, Response response) {
                loginRequestRunning = false;
                loginResultListener.loginSuccessful(user);
            }

            @Override
            public void failure(RetrofitError error) {
                loginRequestRunning = false;
                loginResultListener.loginFailed(error);
            }
        };


        socialLoginCallback = new Callback<RegistrationUser>() {
            @Override
            public void success(RegistrationUser registrationUser, Response response) {
                User nuser = new User();
                nuser.setUser_id(registrationUser.getId());
                nuser.setName(registrationUser.getFirst_name());
                nuser.setAuth_token(registrationUser.getApi_token());
                loginResultListener.loginSuccessful(nuser);
                loading.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                loginResultListener.socialLoginFailed(error);
                loading.dismiss();
            }


        };

        // Shared by both social registration methods. The returned RegistrationUser is mapped to a
        // User: id to user_id, first name to name and api token to auth token; no other fields are
        // copied.
        socialRegistrationCallback = new Callback<RegistrationUser>() {
            @Override
            public void success(RegistrationUser registrationUser, Response response) {
                User nuser = new User();
                nuser.setUser_id(registrationUser.getId());
                nuser.setName(registrationUser.getFirst_name());
                nuser.setAuth_token(registrationUser.getApi_token());
                loginResultListener.loginSuccessful(nuser);
                // The listener runs before the dialog closes, so the next screen may already be
                // starting while the spinner is still dismissing.
                loading.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                loginResultListener.socialRegistrationFailed(error);
                loading.dismiss();
            }


        };
    }


    /**
     * Do facebook registration
     * @param registrationBody the registration details to send
     * @param facebookSession the facebook session details to send
     * @param context activity context
     */
    public void doFacebookRegistration(RegistrationBody registrationBody, Sessions facebookSession, final Context context){
        // Each call replaces the field, so only the newest dialog is dismissed by the callback;
        // one left by an earlier, unfinished call is no longer referenced.
        loading = new ProgressDialog(context);
        loading.setCancelable(true);
        loading.setMessage("Registering user...");
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loading.show();
        Registration registration = new Registration();
        registration.setRegistrationBody(registrationBody);
        registration.setSessions(facebookSession);
        // Facebook and Google registration differ only in the Sessions they pass in.
        registrationRequest.sendRegistrationRequest(registration,socialRegistrationCallback);
    }

    /**
     * Perform a post to registration to server
     * @param registrationBody the registration details to send
     * @param googleSession the google session details to send
     * @param context the activity context of request
     */
    public void doGoogleRegistration(RegistrationBody registrationBody, Sessions googleSession, Context context){
        loading = new ProgressDialog(context);
        loading.setCancelable(true);
        loading.setMessage("Registering user...");
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loading.show();
        Registration registration = new Registration();
        registration.setRegistrationBody(registrationBody);
        registration.setSessions(googleSession);
        registrationRequest.sendRegistrationRequest(registration,socialRegistrationCallback);
    }

    /**
     * Do non social registration - send post request to server and store any response from server
     * @param context the context of calling app
     * @param registrationBody the registration details to send
     */
    public void doNormalRegistration(final Context context,RegistrationBody registrationBody) {
        Registration registration = new Registration();
        registration.setRegistrationBody(registrationBody);
        // Unlike the social path, success does not reach the listener: the callback saves the user
        // itself and opens MainActivity.
        registrationRequest.sendRegistrationRequest(registration, new Callback<RegistrationUser>() {



            @Override
            public void success(RegistrationUser registrationUser, Response response) {
                User nuser = new User();
                nuser.setUser_id(registrationUser.getId());
                nuser.setName(registrationUser.getFirst_name());
                nuser.setAuth_token(registrationUser.getApi_token());
                User.saveState(context, nuser);
                Intent goToNextActivity = new Intent(context, MainActivity.class);
                goToNextActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // NEW_TASK is needed because the context may not be an Activity; CLEAR_TOP removes
                // activities above an existing MainActivity in the task.
                goToNextActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(goToNextActivity);
            }

            @Override
            public void failure(RetrofitError error) {
                loginRequestRunning = false;
                // Only the response body text reaches the listener, not the RetrofitError itself.
                loginResultListener.plainRegistrationFailed(Utils.fromResponseBodyToString(error));
            }
        });
    }

    /**
     * Facebook login call to server
     * @param token the session auth token
     * @param fbid the facebook user id
     */
    public void doFacebookLogin(String token, String fbid) {
        Sessions session = new Sessions();
        session.setToken(token);
        session.setFbid(fbid);
        // Facebook sessions carry fbid and the provider "facebook"; doGoogleLogin sets google_id
        // and "google" instead.
        session.setProvider("facebook");
        LoginBody loginBody = new LoginBody();
        loginBody.setSessions(session);
        // There is no loginRequestRunning check here, so repeated calls each send a request; the
        // callback still resets the flag.
        loginRequest.sendLoginRequest(loginBody,socialUserLoginCallBack);

    }

    /**
     * Do non social login
     * @param username the user email
     * @param password the user's password
     */
    public void doNormalLogin(String username, String password){
        Sessions session = new Sessions();
        session.setEmail(username);
        session.setPassword(password);
        LoginBody loginBody = new LoginBody();
        loginBody.setSessions(session);
        // The body is built before the check, so a call made while a request is pending is dropped
        // with no listener callback at all.
        if (!loginRequestRunning) {
            loginRequestRunning = true;
            loginRequest.sendLoginRequest(loginBody, userCallback);
        }
    }

    /**
     * Post login details to server
     * @param token the token user to authenticate with sever
     * @param googleUserId the user id to authenticate with server
     */
    public void  doGoogleLogin(String token, String googleUserId){
        Sessions session = new Sessions();
        session.setToken(token);
        session.setGoogle_id(googleUserId);
        session.setProvider("google");
        LoginBody loginBody = new LoginBody();
        loginBody.setSessions(session);
        // Shares socialUserLoginCallBack with Facebook login, so both providers reach the same
        // listener methods.
        loginRequest.sendLoginRequest(loginBody,socialUserLoginCallBack);
    }


}
