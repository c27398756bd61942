/*
 * Drives the sign-in screen: email and password login, social sign-in through the parent
 * activity's hooks, and the handoff to the next screen. When a stored user can be restored, the
 * screen skips login and moves on at once. Social accounts are registered through
 * UserLoginManager, with a body and session built from the account. When that email is already
 * taken, RegistrationActivity is opened for a result, and its outcome either logs in socially or
 * logs out of both providers. Navigation goes to the upload screen when the app was opened by a
 * shared image, and otherwise to the main screen.
 */
package com.EvdaNix.EvdaNix.LoginRegistrationScreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.MainScreen.MainActivity;
import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.UploadActivity;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.Trophy;
import com.EvdaNix.EvdaNix.core.Evdanix;
import com.EvdaNix.EvdaNix.core.models.UserSocialAccount;
import com.EvdaNix.EvdaNix.core.models.users.User;
import com.EvdaNix.EvdaNix.retrofit.interfaces.RegistrationRequest;
import com.EvdaNix.EvdaNix.retrofit.models.RegistrationBody;
import com.EvdaNix.EvdaNix.retrofit.models.Sessions;
import com.EvdaNix.EvdaNix.utils.PictureUtils;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.utils.UserProfileImageCacher;
import com.EvdaNix.EvdaNix.utils.Utils;
import com.EvdaNix.EvdaNix.widgets.fragments.dialogs.FragmentDialogHelp;
import com.splunk.mint.Mint;

public class LoginActivity extends LoginWithSocialAccountsActivity {
    private ProgressBar progressBar;
    private UserLoginManager userLoginManager;
    private RegistrationRequest registrationRequest;
    private UserSocialAccount userSocialAccount;
    /**
     * Request code matched in respondToUserRegistration to recognise the result coming back from
     * RegistrationActivity.
     */
    static final int REGISTER_USER_ACTIVITY_CODE = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activityv2);
        initFields();
        initSocialButtons();
        initUserLoginManager();
        setFontTypeForUI();
        // Runs last so that progressBar and userLoginManager exist before any navigation it may
        // trigger.
        performNextStep();
    }

    private void performNextStep() {
        // A restorable stored user skips the form and goes straight to the next screen.
        if (User.isRestorable(this)) determineWheretoGoNext();
    }

    private void initFields() {
        progressBar = (ProgressBar) findViewById(R.id.progress_indicator);
    }

    private void setFontTypeForUI() {
        Typeface ralewayFont = Typeface.createFromAsset(getAssets(), "Raleway-Light.ttf");
        EditText email = (EditText) findViewById(R.id.email_address);
        EditText password = (EditText) findViewById(R.id.password);
        Button loginButton = (Button) findViewById(R.id.login_activity_login_button);
        TextView descriptionText = (TextView) findViewById(R.id.login_activity_login_description_text);

        email.setTypeface(ralewayFont);
        password.setTypeface(ralewayFont);
        loginButton.setTypeface(ralewayFont);
        descriptionText.setTypeface(ralewayFont);
    }

    @Override
    protected void registerAutomatically(UserSocialAccount socialUser) {
        // Kept in a field because getSession and getSocialRegistrationBody read it instead of
        // taking parameters.
        userSocialAccount = socialUser;
        registerSocial();
    }

    private void initUserLoginManager() {
        registrationRequest = EvdaNixRestAdapter.getInstance(this).getAdapter().create(RegistrationRequest.class);
        // Built once here and reused by every registerSocial call.
        userLoginManager = new UserLoginManager(LoginActivity.this, null, registrationRequest);
    }

    private void registerSocial() {
        // Only "facebook" and "google" start a registration; any other provider returns without a
        // request. Both paths send the same body and session.
        if ("facebook".equals(userSocialAccount.getSocial_provider())) userLoginManager.doFacebookRegistration(getSocialRegistrationBody(), getSession(), this);
        if ("google".equals(userSocialAccount.getSocial_provider())) userLoginManager.doGoogleRegistration(getSocialRegistrationBody(), getSession(), this);
    }

    private Sessions getSession() {
        Sessions sessions = new Sessions();
        sessions.setProvider(userSocialAccount.getSocial_provider());
        sessions.setToken(userSocialAccount.getToken());
        // The account's user id goes to fbid or to google_id depending on the provider; for any
        // other provider only the provider and token are set.
        if ("facebook".equals(userSocialAccount.getSocial_provider())) sessions.setFbid(userSocialAccount.getUserId());
        if ("google".equals(userSocialAccount.getSocial_provider())) sessions.setGoogle_id(userSocialAccount.getUserId());
        return sessions;
    }

    private RegistrationBody getSocialRegistrationBody() {
        RegistrationBody registrationBody = new RegistrationBody();
        registrationBody.setEmail(userSocialAccount.getEmail());
        registrationBody.setFirst_name(userSocialAccount.getFirst_name());
        registrationBody.setLast_name(userSocialAccount.getLast_name());
        return registrationBody;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        respondToUserRegistration(requestCode, resultCode);
    }

    @Override
    protected void registerSocialUserEmailAlreadyUsed(UserSocialAccount userSocialAccount) {
        Intent registerActivity = new Intent(LoginActivity.this, RegistrationActivity.class);
        registerActivity.putExtra("token", userSocialAccount.getToken());
        registerActivity.putExtra("userId", userSocialAccount.getUserId());
        registerActivity.putExtra("email", userSocialAccount.getEmail());
        registerActivity.putExtra("first_name", userSocialAccount.getFirst_name());
        registerActivity.putExtra("last_name", userSocialAccount.getLast_name());
        // The provider is passed as two booleans, so for Google "facebook" is false and "google"
        // is true. The answer comes back in onActivityResult under REGISTER_USER_ACTIVITY_CODE.
        registerActivity.putExtra("facebook", "facebook".equals(userSocialAccount.getSocial_provider()));
        registerActivity.putExtra("google", "google".equals(userSocialAccount.getSocial_provider()));
        registerActivity.putExtra("last_name", userSocialAccount.getLast_name());
        registerActivity.putExtra("email_exists", true);
        startActivityForResult(registerActivity, REGISTER_USER_ACTIVITY_CODE);
    }

    @Override
    protected void loginUnSuccessful() {
        changeProgressIndicatorVisibility(View.GONE);
    }

    private void respondToUserRegistration(int requestCode, int resultCode) {
        // The else binds to the inner if: with request code 1, RESULT_OK logs in socially and any
        // other result logs out of both providers, while other request codes do nothing.
        if (requestCode == REGISTER_USER_ACTIVITY_CODE) if (resultCode == RESULT_OK) doSocialLogin(); else doSocialLogout();
    }

    private void doSocialLogout() {
        logoutFromGoogle();
        logoutFromFacebook();
    }

    @Override
    protected void determineWheretoGoNext() {
        changeProgressIndicatorVisibility(View.GONE);
        // Both branches finish this activity, so Back does not return to the login screen; the
        // image path is stored before the upload screen opens.
        if (pictureSharedFromGalery()) { getImagePathFromGalery(); goToUploadScreen(); }
        else { clearUserImageCache();  goToMainScreen(); }
    }

    @Override
    protected void showLoadingWidget() {
        changeProgressIndicatorVisibility(View.VISIBLE);
    }

    @Override
    protected void hideLoadingWidget() {
        changeProgressIndicatorVisibility(View.GONE);
    }

    private void changeProgressIndicatorVisibility(int status) { progressBar.setVisibility(status); }

    private void clearUserImageCache() { UserProfileImageCacher.resetCache(); }

    private void goToUploadScreen() {
        Intent goToUploadActivity = new Intent(this, UploadActivity.class);
        startActivity(goToUploadActivity);
        finish();
    }

    private void goToMainScreen() {
        Intent goToNextActivity = new Intent(this, MainActivity.class);
        // REORDER_TO_FRONT brings an existing MainActivity to the top instead of stacking another
        // copy.
        goToNextActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(goToNextActivity);
        finish();
    }

    private boolean pictureSharedFromGalery() {
        // The && short-circuits, so the extras are read only for ACTION_SEND intents.
        return Intent.ACTION_SEND.equals(getIntent().getAction())
                && getIntent().getExtras().containsKey(Intent.EXTRA_STREAM);
    }

    private void getImagePathFromGalery() {
        try {
            Uri uri  = getIntent().getExtras().getParcelable(Intent.EXTRA_STREAM);
            String imagePath = PictureUtils.decodeUri(this, uri);
            // The path is saved to the data store only for a restorable user. Any failure in
            // decoding or saving is logged to Mint and swallowed, and the caller still opens the
            // upload screen.
            if (User.isRestorable(this)) {
                Trophy trophyToUpload = new Trophy(); trophyToUpload.setImagePath(imagePath);
                Evdanix.getDataStore(this).edit().putString(getString(R.string.trophy_to_upload_image_path), imagePath).apply();
            }
        } catch (Exception exception) { Mint.logException(exception); }
    }

    private void displayVersionName() {
        String versionName = Utils.getAppVersion(this);
        TextView versionText = (TextView) findViewById(R.id.evdanix_version_text);
        versionText.setText(versionName);
    }

    public void doLogin(View v) {
        changeProgressIndicatorVisibility(View.VISIBLE);
        EditText email = (EditText) findViewById(R.id.email_address);
        EditText password = (EditText) findViewById(R.id.password);
        // String.valueOf turns the fields' text into plain strings. The progress bar shown above
        // is hidden again by loginUnSuccessful or hideLoadingWidget when the parent calls them.
        doNormalLogin(String.valueOf(email.getText()), String.valueOf(password.getText()));
    }

    public void signUp(View v) {
        changeProgressIndicatorVisibility(View.VISIBLE);
        Intent registerActivity = new Intent(LoginActivity.this,
                RegistrationActivity.class);
        registerActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // This activity is not finished, so it stays beneath RegistrationActivity in the back
        // stack.
        startActivity(registerActivity);

    }

    public void resetPassword(View v) {
        // Password reset page on the currently configured endpoint
        String url = Evdanix.getEndpoint(getBaseContext()) + "/password_resets/new";
        // ACTION_VIEW hands the URL to whichever installed app handles web links.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    @Override
    public void plainRegistrationFailed(String message) {

    }

    public void openHelpDialog(View v) {
        FragmentDialogHelp helpFragment = new FragmentDialogHelp();
        helpFragment.show(getSupportFragmentManager(), "helpFragment");
    }

//    Hides the soft keyboard when the user taps outside the focused edit text field
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is captured before dispatching, so the check applies only when an EditText held
        // focus at the time of the touch.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen coordinates into the field's parent coordinates. For
            // example, a field at screen x 100 with a left of 20, tapped at raw x 90, gives x = 90
            // + 20 - 100 = 10; that is left of 20, so the tap counts as outside the field.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            // Checked only on ACTION_UP, so the keyboard is hidden once per tap rather than on
            // every move event.
            if (event.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom()) ) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        // Returns the superclass result so the touch still reaches its normal target.
        return ret;
    }
}
