/*
 * Signs a user in through Facebook or Google and hands the provider's token to a UserLoginManager
 * for the app's own backend login, leaving the screen-specific UI to subclasses. A provider result
 * (the Facebook profile or the Google sign-in account) becomes a UserSocialAccount kept in a
 * field. Its token then goes to userLoginManager, whose outcomes return through the listener
 * methods overridden here. Subclasses must call initSocialButtons after their layout with both
 * image views is set, because onActivityResult forwards every result to the Facebook callback
 * manager that method creates.
 */
package com.EvdaNix.EvdaNix.LoginRegistrationScreen;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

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
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.splunk.mint.Mint;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

import retrofit.RetrofitError;

/**
 * Acts as its own listener for backend login results, Google token results and Play services
 * connection failures, so the manager and the token task report back into the overridden methods
 * below.
 */
public abstract class LoginWithSocialAccountsActivity extends AppCompatActivity implements
        IUserLoginRequestListener, GoogleTokenListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Tags the Google sign-in intent; doGoogleHouseKeeping reacts only to results carrying this
     * code, while the Facebook callback manager is handed every result.
     */
    private static final int RC_SIGN_IN = 1000;
    /**
     * Created in initSocialButtons and null before it, yet dereferenced in every onActivityResult
     * call.
     */
    private CallbackManager facebookCallbackManager;
    private LoginRequest loginRequest;
    private FacebookCallback<LoginResult> loginResultFacebookCallback;
    private GoogleApiClient mGoogleApiClient;
    private UserLoginManager userLoginManager;
    /**
     * Last account built by either provider; socialLoginFailed, socialRegistrationFailed and
     * doSocialLogin read it, so it must have been saved by a successful sign-in before they run.
     */
    private UserSocialAccount userSocialAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialises the Facebook SDK before initSocialButtons creates any Facebook widget.
        FacebookSdk.sdkInitialize(getApplicationContext());
        initGoogleApiClient();
        // Must run before initUserLoginManager, which passes loginRequest to the manager's
        // constructor; swapping the two would hand it null.
        initLoginRequestMethod();
        initUserLoginManager();
    }

    private void initUserLoginManager() {
        userLoginManager = new UserLoginManager(this, loginRequest, null);
    }

    private void initLoginRequestMethod() {
        // Builds the Retrofit proxy for the LoginRequest interface from the shared adapter.
        loginRequest = EvdaNixRestAdapter.getInstance(this).getAdapter().create(LoginRequest.class);
    }

    private void initGoogleApiClient() {
        // Requests the email, an ID token and a server auth code; the email is later needed by
        // GetGoogleToken to fetch an access token.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestServerAuthCode("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")
                .build();
        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
        // sends unresolved connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    protected void initSocialButtons() {
        // Off-screen Facebook button, triggered by the custom Facebook image
        final LoginButton loginButton = new LoginButton(this);
        // The email permission lets the graph request below return the email field.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        ImageView facebookLoginImage = (ImageView) findViewById(R.id.facebook_login_image_registration);
        ImageView googleLoginImage = (ImageView) findViewById(R.id.google_login_image);
        facebookLoginImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginButton.performClick();
            }
        });

        googleLoginImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading widget is shown before the account picker opens; it is hidden again
                // in handleSignInResult on failure, in failedToObtainGoogleToken or in
                // loginSuccessful.
                logoutFromGoogle();
                showLoadingWidget();
                doGoogleSignIn();
            }
        });

        // Must exist before registerCallback below and before any activity result arrives.
        facebookCallbackManager = CallbackManager.Factory.create();
        loginResultFacebookCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // Fetches the signed-in user's profile with the new access token; the callback
                // runs asynchronously once the response arrives.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject me, GraphResponse response) {
                                // A failed request answers no object.
                                if (me == null) {
                                    Utils.displayToast(LoginWithSocialAccountsActivity.this, "Could not connect to facebook!");
                                    return;
                                }
                                // optString never returns null, so a field the user withheld, such
                                // as email, arrives as an empty string.
                                String email = me.optString("email");
                                String first_name = me.optString("first_name");
                                String last_name = me.optString("last_name");
                                // Token and user id come from the access token, not from the graph
                                // response.
                                String token = loginResult.getAccessToken().getToken();
                                String userId = loginResult.getAccessToken().getUserId();
                                UserSocialAccount newFBUser = createAndSetNewFacebookUser(email, first_name, last_name, token, userId);
                                // The provider tag is what doSocialLogin later dispatches on.
                                newFBUser.setSocial_provider("facebook");
                                // Saved before the backend call so socialLoginFailed can register
                                // this same account if the login is rejected.
                                saveSocialAccount(newFBUser);
                                // On the Facebook path the loading widget appears only here, after
                                // the profile arrives, so earlier errors and cancels leave it
                                // hidden.
                                showLoadingWidget();
                                tryFacebookLoginWithToken(newFBUser.getToken(), newFBUser.getUserId());
                            }
                        });
                // Without fields the profile holds only id and name.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,email,first_name,last_name");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // Fills the profile fields and credentials but leaves the provider unset; the caller
            // adds it.
            private UserSocialAccount createAndSetNewFacebookUser(String email, String first_name, String last_name, String token, String id) {
                UserSocialAccount userSocialAccount = new UserSocialAccount();
                userSocialAccount.setFirst_name(first_name);
                userSocialAccount.setLast_name(last_name);
                userSocialAccount.setEmail(email);
                userSocialAccount.setToken(token);
                userSocialAccount.setUserId(id);
                return userSocialAccount;
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                // Errors are only logged through Mint; the user sees no message.
                Mint.logException(e);
            }
        };
        // Results from the off-screen button reach this callback through doFacebookHouseKeeping in
        // onActivityResult.
        loginButton.registerCallback(facebookCallbackManager, loginResultFacebookCallback);
    }

    private void doGoogleSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The picker's answer returns to onActivityResult with RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    abstract protected void showLoadingWidget();

    private void saveSocialAccount(UserSocialAccount newSocialAccount) {
        this.userSocialAccount = newSocialAccount;
    }

    private void tryFacebookLoginWithToken(String token, String userId) {
        doLoginWithFacebook(token, userId);
    }

    private void tryGoogleLoginWithToken(String token, String userId) {
        doLoginWithGoogle(token, userId);
    }

    /**
     * Reached from googleTokenAcquired and from doSocialLogin; the token is whatever the account
     * holds at that moment.
     */
    private void doLoginWithGoogle(String token, String userId) {
        userLoginManager.doGoogleLogin(token, userId);
    }

    private void doLoginWithFacebook(String token, String userId) {
        userLoginManager.doFacebookLogin(token, userId);
    }

    /**
     * Password login goes through the same manager instance as the social logins.
     */
    protected void doNormalLogin(String username, String passowrd) {
        userLoginManager.doNormalLogin(username, passowrd);
    }

    protected void logoutFromGoogle() {
        // Does nothing when not connected; otherwise disconnects and immediately reconnects, so
        // the next sign-in starts on a fresh connection.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
            mGoogleApiClient.connect();
        }
    }

    protected void logoutFromFacebook() {
        // Clears the current Facebook login, then confirms with a toast.
        LoginManager.getInstance().logOut();
        Utils.displayToast(this, "Facebook signed out");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both handlers; the Google handler filters by RC_SIGN_IN itself.
        doFacebookHouseKeeping(requestCode, resultCode, data);
        doGoogleHouseKeeping(requestCode, resultCode, data);
    }

    private void doFacebookHouseKeeping(int requestCode, int resultCode, Intent data) {
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void doGoogleHouseKeeping(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // A cancelled picker also reports no success and takes the else branch.
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            UserSocialAccount newAccount = new UserSocialAccount();
            newAccount.setUserId(acct.getId());
            // Starts as the ID token; GetGoogleToken later replaces it with an access token before
            // the backend login.
            newAccount.setToken(acct.getIdToken());
            newAccount.setFirst_name(acct.getGivenName());
            newAccount.setLast_name(acct.getFamilyName());
            newAccount.setEmail(acct.getEmail());
            newAccount.setSocial_provider("google");
            saveSocialAccount(newAccount);

            // Runs the token fetch off the main thread; success continues in googleTokenAcquired
            // and failure in failedToObtainGoogleToken, both on the UI thread.
            new GetGoogleToken(this, newAccount, this).execute();

        } else {
            // Hides the widget and shows the toast.
            failedToObtainGoogleToken("Could not connect to google!");
            hideLoadingWidget();

        }
    }

    @Override
    public void socialLoginFailed(RetrofitError retrofitError) {
        // The backend refused the social login, so the subclass is asked to register the saved
        // account as a new user.
        registerAutomatically(userSocialAccount);
    }

    @Override
    public void socialRegistrationFailed(RetrofitError error) {
        hideLoadingWidget();
        // A response is absent for network failures. Status 409 means the email is already taken
        // and goes to the subclass, while any other case, such as 500, shows the server's body
        // text.
        if (error.getResponse() != null && error.getResponse().getStatus() == 409) {
            registerSocialUserEmailAlreadyUsed(userSocialAccount);
        } else {
            Utils.displayToast(LoginWithSocialAccountsActivity.this, Utils.fromResponseBodyToString(error));
        }
    }

    abstract protected void registerAutomatically(UserSocialAccount userSocialAccount);

    /**
     * This should be implemented by classes which extend the base class and should contain all actions related
     * to hiding a loading widget
     */
    protected abstract void hideLoadingWidget();

    @Override
    public void loginFailed(RetrofitError retrofitError) {
        // Network failures get a generic toast and skip loginUnSuccessful; HTTP and other kinds
        // show the server's message centred and notify the subclass.
        if (retrofitError.getKind() == RetrofitError.Kind.NETWORK) {
            Utils.displayNetworkErrorToast(this);
        } else {
            Utils.centeredToast(this, Utils.fromResponseBodyToString(retrofitError));
            loginUnSuccessful();
        }
    }

    abstract protected void registerSocialUserEmailAlreadyUsed(UserSocialAccount userSocialAccount);

    abstract protected void loginUnSuccessful();

    @Override
    public void loginSuccessful(User user) {
        hideLoadingWidget();
        // The user is stored before determineWheretoGoNext runs.
        User.saveState(this, user);
        determineWheretoGoNext();
    }

    abstract protected void determineWheretoGoNext();

    protected void doSocialLogin() {
        // Dispatches on the tag set at sign-in, which is either "google" or "facebook". Any other
        // tag does nothing, and a null account fails here, so callers need a saved account.
        if ("google".equals(userSocialAccount.getSocial_provider())) {
            tryGoogleLoginWithToken(userSocialAccount.getToken(), userSocialAccount.getUserId());
        }
        if ("facebook".equals(userSocialAccount.getSocial_provider())) {
            doLoginWithFacebook(userSocialAccount.getToken(), userSocialAccount.getUserId());
        }
    }


    /**
     * Posted to the UI thread by GetGoogleToken. It overwrites the account's token with the
     * fetched one, then notifies the listener.
     */
    class UpdateUIAfterGoogleToken implements Runnable {
        private String token;
        private GoogleTokenListener googleTokenListener;
        private UserSocialAccount userSocialAccount;

        UpdateUIAfterGoogleToken(String token, GoogleTokenListener googleTokenListener, UserSocialAccount userSocialAccount) {
            this.token = token;
            this.googleTokenListener = googleTokenListener;
            this.userSocialAccount = userSocialAccount;
        }

        @Override
        public void run() {
            userSocialAccount.setToken(token);
            googleTokenListener.googleTokenAcquired(userSocialAccount);
        }
    }

    /**
     * GoogleAuthUtil.getToken blocks and may not run on the main thread, hence the AsyncTask. As
     * an inner class it posts results through the activity's runOnUiThread, and its return value
     * is always null and unused.
     */
    public class GetGoogleToken extends AsyncTask<Void, Void, String> {

        private Activity context;
        private String scope;
        private UserSocialAccount userSocialAccount;
        private GoogleTokenListener listener;

        GetGoogleToken(Activity activity, UserSocialAccount userSocialAccount, GoogleTokenListener listener) {
            context = activity;

            // The "oauth2:" prefix followed by a scope URL is the scope format GoogleAuthUtil
            // expects.
            scope = "oauth2:https://www.googleapis.com/auth/userinfo.profile";
            this.userSocialAccount = userSocialAccount;
            this.listener = listener;
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                String token = fetchToken();
                // A null token means fetchToken already reported a GoogleAuthException, so no
                // second report is made here.
                if (token != null) {
                    runOnUiThread(new UpdateUIAfterGoogleToken(token, listener, userSocialAccount));
                }
            } catch (IOException e) {
                // IOException covers network failures while contacting Google.
                reportFailure();
            }
            return null;
        }

        private String fetchToken() throws IOException {
            String token = null;

            try {
                // The account is identified by the email taken from the sign-in result.
                token = GoogleAuthUtil.getToken(context, userSocialAccount.getEmail(), scope);
            } catch (GoogleAuthException e) {
                reportFailure();
            }
            return token;
        }

        // Posted to the UI thread like the success path: the listener touches views and toasts.
        private void reportFailure() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.failedToObtainGoogleToken("Could not connect to google!");
                }
            });
        }
    }

    @Override
    public void googleTokenAcquired(UserSocialAccount userSocialAccount) {
        // The token here is the access token fetched by GetGoogleToken, not the ID token.
        doLoginWithGoogle(userSocialAccount.getToken(), userSocialAccount.getUserId());
    }

    @Override
    public void failedToObtainGoogleToken(String error) {
        // Clears the loading state started by the Google image click, then shows the message.
        hideLoadingWidget();
        Utils.displayToast(this, error);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only delegates to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Called by the auto-managed client when a Play services connection cannot be resolved; it
        // only shows a toast.
        Utils.displayToast(this, "Could not connect to google!");
    }
}
