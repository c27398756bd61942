/*
 * Runs the sign-up screen. On creation it binds the form fields, builds Retrofit login and
 * registration services and gives them to a UserLoginManager. It then either jumps to the main
 * screen for a restorable user or starts a social registration. Registration follows one of two
 * paths: a plain one built from the four form fields, or a Facebook/Google one whose account data
 * travels in the activity's Intent extras, which setSocialLogin rewrites and later getters read
 * back. The requestNotRunning flag lets only one request run at a time; each send clears it and
 * the failure callbacks set it again.
 */
package com.EvdaNix.EvdaNix.LoginRegistrationScreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.EvdaNix.EvdaNix.MainScreen.MainActivity;
import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.core.models.UserSocialAccount;
import com.EvdaNix.EvdaNix.core.models.users.User;
import com.EvdaNix.EvdaNix.retrofit.interfaces.LoginRequest;
import com.EvdaNix.EvdaNix.retrofit.interfaces.RegistrationRequest;
import com.EvdaNix.EvdaNix.retrofit.models.RegistrationBody;
import com.EvdaNix.EvdaNix.retrofit.models.Sessions;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.utils.Utils;
import com.EvdaNix.EvdaNix.widgets.fragments.PrivacyPolicyDialogFragment;
import com.EvdaNix.EvdaNix.widgets.fragments.dialogs.TermsDialogFragment;
import com.splunk.mint.Mint;

import retrofit.RetrofitError;

public class RegistrationActivity extends LoginWithSocialAccountsActivity implements IUserLoginRequestListener {
	private EditText firstNameWidget, lastNameWidget, emailWidget, passwordWidget;
	private ProgressBar progressBar;
	/**
	 * True when no registration or login request is pending; the send methods do nothing while it
	 * is false.
	 */
	private boolean requestNotRunning;
	private LoginRequest loginRequest;
	private RegistrationRequest registrationRequest;
	private UserLoginManager userLoginManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setWidgets must run before determineNextStep, which may write to the fields. setRetrofit
		// must run before initUserLoginManager, or the manager would receive null request
		// services.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_activityv2);
		initSocialButtons();
		setWidgets();
		setRetrofit();
		initUserLoginManager();
		initSplunkMint();
		determineNextStep();
		hidePasswordIfSocialLogin();
	}
	private void hidePasswordIfSocialLogin() {
	}
	private void hidePasswordField() {
		EditText password = (EditText) findViewById(R.id.password);
		setTextFields();
		password.setVisibility(View.GONE);
	}
	private void setTextFields() {
		emailWidget.setText(getIntent().getStringExtra("email"));
		firstNameWidget.setText(getIntent().getStringExtra("first_name"));
		lastNameWidget.setText(getIntent().getStringExtra("last_name"));
	}
	private void populateTextFieldWithAccount(UserSocialAccount account) {
		emailWidget.setText(account.getEmail());
		firstNameWidget.setText(account.getFirst_name());
		lastNameWidget.setText(account.getLast_name());
	}
	private void initSplunkMint() {
		Mint.initAndStartSession(this, getResources().getString(R.string.log_key));
	}
	/**
	 * A restorable stored user skips registration entirely. Otherwise, only when the Intent
	 * carries a "facebook" or "google" flag, the account is registered at once unless
	 * "email_exists" marks the email as already used. In that case the user is asked for a new
	 * email in a prefilled form without a password.
	 */
	private void determineNextStep() {
		if (User.isRestorable(this)) {
			determineWheretoGoNext();
			return;
		}

		if (loginWithSocial()) {
			if (!emailIsTaken()) {
				sendRegistrationRequestFromIntent();
			} else {
				Utils.displayToast(RegistrationActivity.this, "Email taken, enter new one!");
				hidePasswordField();
				populateTextFieldWithAccount(getUserSocialAccountFromIntent());
			}
		}
	}
	private UserSocialAccount getUserSocialAccountFromIntent() {
		String email = getIntent().getStringExtra("email");
		String firstName = getIntent().getStringExtra("first_name");
		String lastName = getIntent().getStringExtra("last_name");
		String token = getIntent().getStringExtra("token");
		// Any Intent without the "facebook" flag is treated as a Google account here.
		String provider = (loginWithFacebook()) ? "facebook" : "google";
		String userId = getIntent().getStringExtra("userId");
		UserSocialAccount account = new UserSocialAccount();
		account.setToken(token);
		account.setFirst_name(firstName);
		account.setLast_name(lastName);
		account.setSocial_provider(provider);
		account.setEmail(email);
		account.setUserId(userId);

		return account;
	}
	private void goToMainScreen() {
		Intent goToNextActivity = new Intent(this, MainActivity.class);
		// REORDER_TO_FRONT brings an existing MainActivity to the top instead of stacking a new
		// one, and finishing this activity keeps Back from returning to the form.
		goToNextActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(goToNextActivity);
		super.finish();
	}
	private void initUserLoginManager() {
		userLoginManager = new UserLoginManager(this, loginRequest, registrationRequest);
	}
	@Override
	protected void registerSocialUserEmailAlreadyUsed(UserSocialAccount account) {
		hideProgressBar();
		Utils.displayToast(RegistrationActivity.this, "Email taken, enter new one!");
		// The failed request is over, so the guard is reopened and the user can resubmit with
		// another email.
		requestNotRunning = true;
		if (account != null) {
            // Copying the account into the Intent extras makes loginWithSocial and emailIsTaken
            // true from now on, so the next doRegistration takes the social path with the edited
            // email.
            setSocialLogin(account);
		}

		if (loginWithSocial()) {
			hidePasswordField();
			populateTextFieldWithAccount(getUserSocialAccountFromIntent());
		}
	}
	private boolean loginWithSocial() {
		return getIntent().getBooleanExtra("facebook", false) || getIntent().getBooleanExtra("google", false);
	}
	private void setSocialLogin(UserSocialAccount account) {
		// Exactly one of the two provider flags ends up true only when the provider string is
		// "facebook" or "google"; any other value clears both, and the screen falls back to plain
		// registration.
		getIntent().putExtra("facebook", ("facebook".equals(account.getSocial_provider())));
		getIntent().putExtra("google", ("google".equals(account.getSocial_provider())));
		getIntent().putExtra("token", account.getToken());
		getIntent().putExtra("userId", account.getUserId());
		getIntent().putExtra("email", account.getEmail());
		getIntent().putExtra("first_name", account.getFirst_name());
		getIntent().putExtra("last_name", account.getLast_name());
		getIntent().putExtra("email_exists", true);
	}
	private boolean emailIsTaken() {
		return getIntent().getBooleanExtra("email_exists", false);
	}
	private boolean loginWithGoogle() {
		return getIntent().getBooleanExtra("google", false);
	}
	private boolean loginWithFacebook() {
		return getIntent().getBooleanExtra("facebook", false);
	}

	private void setRetrofit() {
		this.requestNotRunning = true;
		loginRequest = EvdaNixRestAdapter.getInstance(this).getAdapter().create(LoginRequest.class);
		registrationRequest = EvdaNixRestAdapter.getInstance(this).getAdapter().create(RegistrationRequest.class);
	}
	private void setWidgets() {
		progressBar = (ProgressBar) findViewById(R.id.progress_indicator);
		firstNameWidget = (EditText) findViewById(R.id.firstName);
		lastNameWidget = (EditText) findViewById(R.id.lastName);
		emailWidget = (EditText) findViewById(R.id.email);
		passwordWidget = (EditText) findViewById(R.id.password);
	}
	/**
	 * Social accounts need no password, so that path validates only email and names. The plain
	 * path shows the progress bar itself, while the social path leaves that to
	 * sendRegistrationRequestFromIntent.
	 */
	public void doRegistration(View v){
		try{
			if(loginWithSocial()){
				if(dataIsValid()){
					setNewEmail();
					sendRegistrationRequestFromIntent();
				}
			}else if(dataIsValid()){
				showProgressBar();
				sendPlainRegistrationRequest();
			}
		} catch(IllegalArgumentException ex){
			// Mint is started again before logging, so the exception is recorded even if the
			// earlier session is no longer active.
			initSplunkMint();
			Mint.logException(ex);
		}
	}
	private void setNewEmail() {
		getIntent().putExtra("email", emailWidget.getText().toString());
	}
	private void sendRegistrationRequestFromIntent() {
		if(requestNotRunning){
			showProgressBar();
			if(loginWithFacebook()){
				// The two ifs are independent; if both flags were set, both registrations would be
				// sent before the guard is cleared.
				userLoginManager.doFacebookRegistration(getSocialRegistrationBody(), getFacebookSession(), RegistrationActivity.this);
			}
			if(loginWithGoogle()){
				userLoginManager.doGoogleRegistration(getSocialRegistrationBody(), getGoogleSession(), RegistrationActivity.this);
			}
			requestNotRunning=false;
		}
	}

	private Sessions getFacebookSession() {
		Sessions sessions = new Sessions();
		sessions.setProvider("facebook");
		sessions.setToken(getSocialToken());
		sessions.setFbid(getSocialUserId());
		return sessions;
	}
	private Sessions getGoogleSession() {
		Sessions sessions = new Sessions();
		sessions.setProvider("google");
		sessions.setToken(getSocialToken());
		sessions.setGoogle_id(getSocialUserId());
		return sessions;
	}
	private RegistrationBody getSocialRegistrationBody() {
		RegistrationBody body = new RegistrationBody();
		// Before an email conflict the body comes straight from the social account in the Intent.
		// After a conflict it comes from the form, where the user has typed a replacement email.
		if (!emailIsTaken()) {
			body.setEmail(getIntent().getStringExtra("email"));
			body.setFirst_name(getIntent().getStringExtra("first_name"));
			body.setLast_name(getIntent().getStringExtra("last_name"));
		} else {
			body.setEmail(emailWidget.getText().toString());
			body.setFirst_name(firstNameWidget.getText().toString());
			body.setLast_name(lastNameWidget.getText().toString());
		}
		return body;
	}
	/**
	 * Used when a social login found no account: the account object supplies the body and session
	 * directly instead of the Intent extras.
	 */
	private void sendSocialRegistrationRequestAfterFailedLogin(UserSocialAccount account) {
		if(requestNotRunning){
			showProgressBar();
			if (account.getSocial_provider().equals("facebook")) {
				userLoginManager.doFacebookRegistration(getSocialRegistrationBody(account), getSocialSession(account), this);
			}
			if (account.getSocial_provider().equals("google")) {
				userLoginManager.doGoogleRegistration(getSocialRegistrationBody(account), getSocialSession(account), this);
			}
			requestNotRunning=false;
		}
	}
	private void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
	}
	private void sendPlainRegistrationRequest() {
		if(requestNotRunning){
			// Unlike the social senders, this clears the guard before calling the manager, and it
			// does not show the progress bar because doRegistration already has.
			requestNotRunning=false;
			userLoginManager.doNormalRegistration(getBaseContext(), getRegistrationBody());
		}
	}
	@Override
	public void plainRegistrationFailed(String message) {
		requestNotRunning=true;
		hideProgressBar();
		Utils.displayToast(RegistrationActivity.this, message);
	}
	@Override
	public void socialRegistrationFailed(RetrofitError error) {
		requestNotRunning = true;
		super.socialRegistrationFailed(error);
	}
	private RegistrationBody getSocialRegistrationBody(UserSocialAccount account) {
		RegistrationBody registrationBody = new RegistrationBody();
		registrationBody.setEmail(account.getEmail());
		registrationBody.setFirst_name(account.getFirst_name());
		registrationBody.setLast_name(account.getLast_name());
		return registrationBody;
	}
	/**
	 * Any provider other than "facebook" gets a Google session, with the user id stored as
	 * google_id rather than fbid.
	 */
	private Sessions getSocialSession(UserSocialAccount account) {
		Sessions session = new Sessions();
		if (account.getSocial_provider().equals("facebook")) {
			session.setProvider("facebook");
			session.setFbid(account.getUserId());
		} else {
			session.setProvider("google");
			session.setGoogle_id(account.getUserId());
		}
		session.setToken(account.getToken());

		return session;
	}
	private RegistrationBody getRegistrationBody() {
		RegistrationBody body = new RegistrationBody();
		body.setEmail(emailWidget.getText().toString());
		body.setFirst_name(firstNameWidget.getText().toString());
		body.setLast_name(lastNameWidget.getText().toString());
		body.setPassword(passwordWidget.getText().toString());
		return body;
	}
	private String getSocialUserId() {
		return getIntent().getStringExtra("userId");
	}
	private String getSocialToken() {
		return getIntent().getStringExtra("token");
	}
	/**
	 * Because && short-circuits, validation stops at the first bad field, so only that field shows
	 * an error and takes focus. Order is email, first name, last name, then password.
	 */
	private boolean dataIsValid() {
		boolean isValid = true;
		if (!loginWithSocial()) {
			if (!(emailIsValid() && userNameIsValid() && passwordIsValid())) {
				isValid = false;
			}
		} else {
			if(!(emailIsValid() && userNameIsValid())){
				isValid=false;
			}
		}
		
		return isValid;
	}

	private boolean passwordIsValid() {
		// Accepts letters, digits, underscore and hyphen, at least six of them; for example
		// "abc12" fails on length and "abc_123" passes.
		return validateEditText(passwordWidget, "^([a-zA-Z0-9_-]){6,}$", "Only alphanumeric characters with minimum length of 6");
	}

	private boolean emailIsValid() {
		// The whole text must be a local part of word characters, hyphens or plus signs with
		// optional dot-separated pieces, then "@", a domain label, optional dotted labels, and a
		// final dot plus two or more letters.
		return validateEditText(emailWidget,
						"^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$",
						"Email not valid");
	}
	private boolean userNameIsValid() {
		// The name pattern needs at least three word characters: "Al" fails, "Ann" matches as A,
		// n, n. A single separator between word characters is allowed, so "Mary Ann" passes; the
		// separator class holds whitespace, "|" and ".".
		boolean firstName = validateEditText(firstNameWidget, "^\\w+(\\w[\\s|\\.]\\w|\\w)+\\w+$",
				"Only characters/numbers, with minimum length of 3");
		if(firstName&& validateEditText(lastNameWidget,"^\\w+(\\w[\\s|\\.]\\w|\\w)+\\w+$",
				"Only characters/numbers, with minimum length of 3")){
			return true;
		}else{
			return false;
		}
	}
	private boolean validateEditText(EditText editWidget, String regEx, String errorMessage){
		// String.matches needs the entire text to match, so leading or trailing spaces make a
		// field invalid.
		if(!(editWidget.getText().toString()).matches(regEx)){
			editWidget.setError(errorMessage);
			editWidget.requestFocus();
			return false;
		}
		return true;
	}

	@Override
	protected void determineWheretoGoNext() {
		hideProgressBar();
		goToMainScreen();
	}
	@Override
	protected void showLoadingWidget() {
		showProgressBar();
	}
	@Override
	protected void hideLoadingWidget() {
		hideProgressBar();
	}
	@Override
	protected void registerAutomatically(UserSocialAccount account) {
	    // Reopens the guard first so a registration after a failed login is sent even if an
	    // earlier request left the flag cleared.
	    requestNotRunning=true;
	    showProgressBar();
		sendSocialRegistrationRequestAfterFailedLogin(account);
	}
	private void hideProgressBar() {
		progressBar.setVisibility(View.GONE);
	}
	@Override
	public void loginFailed(RetrofitError error) {
		// Network failures get a generic toast; any other kind shows the server's response body as
		// text.
		if (error.getKind() == RetrofitError.Kind.NETWORK) {
			Utils.displayNetworkErrorToast(RegistrationActivity.this);
		} else {
			Utils.centeredToast(RegistrationActivity.this, Utils.fromResponseBodyToString(error));
		}
		setResult(RESULT_CANCELED);
		this.requestNotRunning = true;
		hideProgressBar();
	}
    @Override
    protected void loginUnSuccessful() {
        Utils.displayToast(RegistrationActivity.this, "Could not login with that account!");
    }
	@Override
	public void failedToObtainGoogleToken(String message) {
		Utils.displayToast(RegistrationActivity.this, message);
	}
	/**
	 * Hides the soft keyboard when a touch ends outside the focused EditText. The parent is
	 * dispatched first so focus changes from this touch are already applied.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View v = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(ev);

		if (v instanceof EditText) {
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// The raw screen position is shifted into the view's parent coordinates: with the view
			// at screen x 100 and left 20, a touch at raw x 90 gives x = 90 + 20 - 100 = 10, which
			// is left of 20 and so outside the field.
			float x = ev.getRawX() + w.getLeft() - scrcoords[0];
			float y = ev.getRawY() + w.getTop() - scrcoords[1];

			if (ev.getAction() == MotionEvent.ACTION_UP
					&& (x < w.getLeft() || x >= w.getRight() 
							|| y < w.getTop() || y > w.getBottom())) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
			}
		}
		return ret;
	}
	public void openTermsFragment(View view){
		TermsDialogFragment termsFragment = new TermsDialogFragment();
		termsFragment.show(getSupportFragmentManager(), "termsFragment");
	}
	public void openPrivacyPolicyFragment(View v){
		PrivacyPolicyDialogFragment privacyPolicyFragment = new PrivacyPolicyDialogFragment();
		privacyPolicyFragment.show(getSupportFragmentManager(), "privacyPolicyFragment");
	}
	/**
	 * Finishing this screen keeps the login and sign-up screens from piling up on the back stack
	 * as the user switches between them.
	 */
	public void redirectToLoginPage(View v){
		Intent loginActivity = new Intent(this, LoginActivity.class);
		startActivity(loginActivity);
		super.finish();
	}
}
