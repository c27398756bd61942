package com.EvdaNix.EvdaNix.LoginRegistrationScreen;

import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.core.models.UserSocialAccount;
import com.EvdaNix.EvdaNix.core.models.users.User;
import com.EvdaNix.EvdaNix.retrofit.interfaces.LoginRequest;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.utils.Utils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.splunk.mint.Mint;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

import retrofit.RetrofitError;

/**
 * Activity launched to provide a message between Google and Facebook SSO provides and deliver a consistent
 * result as object of type UserSocialAccount
 */
public abstract class RegistrationSocialActivity extends ActionBarActivity implements IUserLoginRequestListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {



    /**
     * Request code for the Google resolution activity; doGoogleHouseKeeping only acts on results
     * that carry this code.
     */
    private static final int RC_SIGN_IN = 0;
    private GoogleApiClient mGoogleApiClient;
    // Flag set to true to determine if we are intent is in progress
    private boolean mIntentInProgress;


    /**
     * Set when the user asks for Google sign-in. onConnectionFailed starts a resolution only while
     * this is true. It is cleared on connect, or when a resolution returns anything but RESULT_OK.
     */
    private boolean mSignInClicked;

    private CallbackManager facebookCallbackManager;
    private FacebookCallback<LoginResult> loginResultFacebookCallback;
    private UserSocialAccount userSocialAccount;
    private LoginRequest loginRequest;
    private UserLoginManager userLoginManager;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, so this stays directly
        // after super.onCreate.
        supportRequestWindowFeature(getWindow().FEATURE_INDETERMINATE_PROGRESS);
        // The Facebook SDK is initialised here so it is ready before initSocialButtons creates a
        // LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        initGoogleApiClient();
        // Order matters: loginRequest must exist before initUserLoginManager passes it into the
        // manager.
        initLoginRequestMethod();
        initUserLoginManager();
    }

    private void initUserLoginManager() {
        userLoginManager = new UserLoginManager(this, loginRequest,null);
    }

    private void initLoginRequestMethod() {
        loginRequest = EvdaNixRestAdapter.getInstance(this).getAdapter().create(LoginRequest.class);
    }

    /**
     * init application state that involves google login
     */
    private void initGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(Plus.API)
        .addScope(Plus.SCOPE_PLUS_LOGIN).build();
    }

    /**
     * Connect to googles service and try to authenticate using Oauth flow
     */
    protected void doGoogleLogIn(){
        // A tap while an attempt is already connecting changes nothing, not even mSignInClicked.
        if (!mGoogleApiClient.isConnecting()) {
            mSignInClicked = true;
            mGoogleApiClient.connect();
        }
    }

    /**
     * init facebook state - set listeners
     */
    protected void initSocialButtons() {
        // hidden facebook login button, triggered by the facebook image
        final LoginButton loginButton = new LoginButton(this);
        // This button is never added to a layout; the Facebook image clicks it through
        // performClick. Call this method after the content view is set, because the images are
        // found by id. It must also run before any activity result arrives, since onActivityResult
        // uses the callback manager created below.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        ImageView facebookLoginImage = (ImageView) findViewById(R.id.facebook_login_image_registration);
        ImageView plusLoginImage = (ImageView) findViewById(R.id.gplus_login_image_registration);

        facebookLoginImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginButton.performClick();
            }
        });
        plusLoginImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doGoogleLogIn();
            }
        });

        //link the callback manager to the callback method next
        facebookCallbackManager = CallbackManager.Factory.create();
        loginResultFacebookCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // Fetches the profile fields for the token just granted; email is among the read
                // permissions requested above.
                GraphRequest facebook_request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {
                                if (object == null) {
                                    Utils.displayToast(RegistrationSocialActivity.this, "Could not connect to facebook!");
                                    return;
                                }
                                // optString gives an empty string for a missing field, such as a
                                // declined email, so the account may carry empty names or email.
                                String email = object.optString("email");
                                String first_name = object.optString("first_name");
                                String last_name = object.optString("last_name");
                                String session_token = loginResult.getAccessToken().getToken();
                                String userId = loginResult.getAccessToken().getUserId();
                                UserSocialAccount newFBUser = createAndSetNewFacebookUser(email, first_name, last_name, session_token, userId);
                                newFBUser.setSocial_provider("facebook");
                                // socialLoginFailed reads the saved account, so saveSocialAccount
                                // must be in place before the server callback runs.
                                tryFacebookLoginWithToken(newFBUser.getToken(), newFBUser.getUserId());
                                saveSocialAccount(newFBUser);
                            }

                            private UserSocialAccount createAndSetNewFacebookUser(String email, String first_name, String last_name, String session_token, String id) {
                                UserSocialAccount userSocialAccount = new UserSocialAccount();
                                userSocialAccount.setFirst_name(first_name);
                                userSocialAccount.setLast_name(last_name);
                                userSocialAccount.setEmail(email);
                                userSocialAccount.setToken(session_token);
                                userSocialAccount.setUserId(id);
                                return userSocialAccount;
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,email,first_name,last_name");
                facebook_request.setParameters(parameters);
                facebook_request.executeAsync();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {
                // Errors are only logged; the user sees no message, and a cancel does nothing.
                Mint.logException(e);
            }
        };

        //attach callback with button
        loginButton.registerCallback(facebookCallbackManager, loginResultFacebookCallback);


    }

    /**
     * Save state
     * @param newSocialAccount the social account instance to save as a class variable
     */
    private void saveSocialAccount(UserSocialAccount newSocialAccount) {
        // Keeps only the latest social account. socialLoginFailed uses it to prefill the form or
        // to register.
        this.userSocialAccount = newSocialAccount;
    }

    /**
     * try to log in with a given token and id.
     * @param token the oauth token to server to authenticate with
     * @param userId the user id to authenticate
     */
    private void tryFacebookLoginWithToken(String token, String userId){
        doLoginWithFacebook(token, userId);


    }
    private void tryGoogleLoginWithToken(String tokenValue, String userId) {
        doLoginWithGoogle(tokenValue,userId);
    }

    /**
     * Login with google details
     *
     * @param token the google oauth token to submit with login request
     */
    private void doLoginWithGoogle(String token, String userid){
        userLoginManager.doGoogleLogin(token, userid);
    }
    /**
     * Login with facebook details
     * @param token the facebook token to submit with login request
     */
    private void doLoginWithFacebook(String token, String userid){
        userLoginManager.doFacebookLogin(token,userid);
    }

    /**
     * We need to make sure we disconnect from googles service
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnect only an open connection.
        if (mGoogleApiClient.isConnected()){
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Not needed for now
     */
    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Callback call in the event that the connection to google services fails. In this case we check if a user clicked the
     * sign in button, no errors and proceed
     * @param result result from google connection attempt
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A resolution is started only for a user-initiated sign-in. mIntentInProgress blocks a
        // second one while the first resolution activity is open. Without a resolution, nothing
        // happens and the flags stay as they are.
        if (!mIntentInProgress && mSignInClicked) {
            if (result.hasResolution()) {
                // The user has already clicked 'sign-in' so we attempt to resolve all
                // errors until the user is signed in, or they cancel.
                try {
                    result.startResolutionForResult(this, RC_SIGN_IN);
                    // Set only after the resolution activity was started without an exception.
                    mIntentInProgress = true;
                } catch (IntentSender.SendIntentException e) {
                    // The intent was canceled before it was sent.  Return to the default
                    // state and attempt to connect to get an updated ConnectionResult.
                    mIntentInProgress = false;
                    // Retry so a fresh ConnectionResult comes back through this callback.
                    mGoogleApiClient.connect();
                }
            }
    }
    }

    /**
     * Misc Housekeeping
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode The integer result code returned by the child activity
     *                   through its setResult().
     * @param data An Intent, which can return result data to the caller
     *               (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both handlers; the Google one filters on RC_SIGN_IN itself.
        doFacebookHouseKeeping(requestCode, resultCode, data);
        doGoogleHouseKeeping(requestCode,resultCode);
    }

    /**
     * Maintain the state of the facebook callback manager
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode The integer result code returned by the child activity
     *                   through its setResult().
     * @param data An Intent, which can return result data to the caller
     *               (various data can be attached to Intent "extras").
     */
    private void doFacebookHouseKeeping(int requestCode, int resultCode, Intent data) {
        facebookCallbackManager.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Maintain the state of the google connection
     * @param requestCode request code
     * @param resultCode result code
     */
    private void doGoogleHouseKeeping(int requestCode, int resultCode) {

            if (requestCode == RC_SIGN_IN) {
                // A cancelled or failed resolution clears the click flag, so the reconnect below
                // cannot start another resolution.
                if (resultCode != RESULT_OK) {
                    mSignInClicked = false;
                }
                mIntentInProgress = false;
                // Reconnect after the resolution so onConnected or onConnectionFailed runs again.
                if (!mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.reconnect();
                }
            }
    }

    /*
    * Callback if we had trouble logging a user - determine most likely cause of failure and try to log in user
    * @param retrofitError the error we got
    */
    @Override
    public void socialLoginFailed(RetrofitError retrofitError) {
        // A 409 with a saved account fills the subclass's form from the social profile, hides the
        // password field and marks the intent with email_exists. Any other failure with a saved
        // account, including one with no response, goes to registerUser. With no saved account
        // nothing happens. The subclass layout must contain these view ids.
        if (userSocialAccount != null && retrofitError.getResponse() != null
                && retrofitError.getResponse().getStatus() == 409){
            Utils.centeredToast(getBaseContext(), Utils.fromResponseBodyToString(retrofitError));
            EditText firstNameWidget = (EditText)findViewById(R.id.firstName);
            EditText lastNameWidget = (EditText)findViewById(R.id.lastName);
            EditText emailWidget = (EditText)findViewById(R.id.email);
            LinearLayout passwordLinearLayout = (LinearLayout)findViewById(R.id.password_placeholder);

            emailWidget.setText(userSocialAccount.getEmail());
            firstNameWidget.setText(userSocialAccount.getFirst_name());
            lastNameWidget.setText(userSocialAccount.getLast_name());

            passwordLinearLayout.setVisibility(View.GONE);
            // Stored on this activity's own intent so later code reading getIntent can see it.
            getIntent().putExtra("email_exists",true);

        }else if (userSocialAccount != null){
            registerUser(userSocialAccount);
        }
    }

    /**
     * If normal login attempt failed
     * @param retrofitError the error that occurred from retrofit
     */
    @Override
    public void loginFailed(RetrofitError retrofitError) {
        // Network errors show the generic network toast; any other error shows the server's
        // response body.
        if (retrofitError.getKind() == RetrofitError.Kind.NETWORK) {
            Utils.displayNetworkErrorToast(this);
        } else {
            Utils.centeredToast(this, Utils.fromResponseBodyToString(retrofitError));
        }
    }

    /**
     * if we were successful in logging in
     *
     * @param user the user object from server - save state so we can persist it locally
     */
    @Override
    public void loginSuccessful(User user) {
        // State is saved first; navigation happens only if the saved user is restorable.
        User.saveState(this, user);
        if (User.isRestorable(this)) {
            determineWheretoGoNext();
        }
    }

    /**
     * Determine where we go after authenticating (executed in descendant)
     */
    protected abstract void determineWheretoGoNext();
    /**
     * Called from socialLoginFailed for any failure other than 409 while a social account is
     * saved.
     */
    protected abstract void registerUser(UserSocialAccount userSocialAccount);

    /**
     * Connect again in the event the connection to google api was suspended
     * @param i the cause of the suspension
     */
    @Override
    public void onConnectionSuspended(int i) {
        // Reconnect on suspension, whatever the cause code.
        mGoogleApiClient.connect();
    }

    /**
     * If success in connection, we get the user email and oauth token
     */
    @Override
    public void onConnected(Bundle bundle) {
        // Cleared so a later connection failure does not start a resolution.
        mSignInClicked = false;
        // Get user's information
        AsyncTask<Void,Void,String> aSyncTaskGetToken = new AsyncTask<Void,Void,String>(){
            @Override
            protected String doInBackground(Void... voids) {
                // Stays null if getToken throws; onPostExecute then tells the user and sends no
                // login.
                String accessToken = null;
                try {
                    // getToken blocks on network I/O, which is why it runs in doInBackground.
                    accessToken = GoogleAuthUtil.getToken(RegistrationSocialActivity.this.getApplicationContext(),
                            Plus.AccountApi.getAccountName(mGoogleApiClient),
                            "oauth2:https://www.googleapis.com/auth/plus.login ");
                } catch (IOException e) {
                    Mint.logException(e);
                } catch (GoogleAuthException e) {
                    Mint.logException(e);
                }
                return accessToken;
            }
            @Override
            protected void onPostExecute(String tokenValue) {
                if (tokenValue == null) {
                    Utils.displayToast(RegistrationSocialActivity.this, "Could not connect to google!");
                    return;
                }
                // onPostExecute runs on the main thread and reads the profile from the connected
                // client.
                Person currentUser = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                String email = Plus.AccountApi.getAccountName(mGoogleApiClient);
                UserSocialAccount newAccount = new UserSocialAccount();
                newAccount.setUserId(currentUser.getId());
                newAccount.setToken(tokenValue);
                newAccount.setFirst_name(currentUser.getName().getGivenName());
                newAccount.setLast_name(currentUser.getName().getFamilyName());
                newAccount.setEmail(email);
                newAccount.setSocial_provider("google");
                newAccount.setUserId(currentUser.getId());
                saveSocialAccount(newAccount);
                // Here the account is saved before the login request is sent.
                tryGoogleLoginWithToken(tokenValue, currentUser.getId());
            }
        };
        aSyncTaskGetToken.execute();
    }
}
