/*
 * Tests sign-in and sign-up through LoginActivity and RegistrationActivity by tapping real views.
 * Each test checks which screen opens next, the field errors and toasts shown, the session kept in
 * the app's data store, and what the server's store holds. Facebook and Google accounts are set up
 * through FacebookSdk.setSignedInAccount and Auth.setSignedInAccount before the image is tapped.
 * click finds a view by its exact text and idles the main looper, and next waits for a started
 * Intent and consumes it, so each Intent is seen once. serverLogin and serverUser query the store
 * directly to confirm what was registered.
 */
package com.EvdaNix.EvdaNix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.LoginRegistrationScreen.LoginActivity;
import com.EvdaNix.EvdaNix.LoginRegistrationScreen.RegistrationActivity;
import com.EvdaNix.EvdaNix.MainScreen.MainActivity;
import com.EvdaNix.EvdaNix.core.Evdanix;
import com.EvdaNix.EvdaNix.core.models.users.User;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.Auth;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.EvdaNix.EvdaNix.FeedJobsTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in and sign-up jobs of LoginActivity and RegistrationActivity (issue 5). */
public class LoginJobsTest extends AppTest {

    @Test
    public void emailSignUpStoresTheSessionAndOpensTheMainScreen() throws Exception {
        RegistrationActivity reg = signUpScreen();
        fill(reg, "Bob", "Baker", "bob@example.com", "secret1");
        // A double tap sends one registration.
        click(reg, "Sign up");
        // The second tap comes before any answer, and the count of POSTs to /api/users below shows
        // that only one reached the server.
        click(reg, "Sign up");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next(reg)).setup().get();
        // The server stores the display name as first and last name joined by a space.
        assertEquals("Bob Baker", serverUser(User.getAuth_token(main)).get("display_name"));
        // The navigation header's name is filled in after MainActivity starts, so it is polled.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) main.findViewById(R.id.txt_user_name_nav)).getText().toString().contains("Bob");
            }
        });
        assertEquals(1, Collections.frequency(sent("POST"), "/api/users"));
    }

    @Test
    public void signUpRejectsBadFieldsLocallyAndShowsTheServers409() throws Exception {
        registerUser("ann@example.com", "secret1", "Ann", "Archer");
        final RegistrationActivity reg = signUpScreen();
        // Each bad form would be accepted by the server (or give another message) if it were sent.
        fill(reg, "Bob", "Baker", "bob@", "secret1");
        click(reg, "Sign up");
        assertEquals("Email not valid", ((EditText) reg.findViewById(R.id.email)).getError().toString());
        fill(reg, "Bo", "Baker", "bob@example.com", "secret1");
        click(reg, "Sign up");
        assertEquals("Only characters/numbers, with minimum length of 3", ((EditText) reg.findViewById(R.id.firstName)).getError().toString());
        fill(reg, "Bob", "Baker", "bob@example.com", "abc");
        click(reg, "Sign up");
        assertEquals("Only alphanumeric characters with minimum length of 6", ((EditText) reg.findViewById(R.id.password)).getError().toString());
        // This email passes the local checks, so the request is sent, and the toast text (with its
        // trailing space and newline) comes from the server's conflict answer.
        fill(reg, "Bob", "Baker", "ann@example.com", "secret1");
        click(reg, "Sign up");
        awaitToast();
        assertEquals("Email has already been taken \n", ShadowToast.getTextOfLatestToast());
        // Only one toast was shown, which means the local field errors above produced none.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(started(reg));
        assertNull(serverLogin("email", "bob@example.com", "password", "secret1"));
        // After the failure no screen opened, no account exists for the new email, and the spinner
        // is hidden again.
        assertEquals(View.GONE, reg.findViewById(R.id.progress_indicator).getVisibility());
        // The failure re-arms the form: another email goes through.
        fill(reg, "Bob", "Baker", "bob@example.com", "secret1");
        click(reg, "Sign up");
        assertEquals(MainActivity.class.getName(), next(reg).getComponent().getClassName());
    }

    @Test
    public void facebookSignInRegistersAnUnknownAccountAndThenLogsItIn() throws Exception {
        FacebookSdk.setSignedInAccount("fb-token", "fb-7", "fay@example.com", "Fay", "Fisher");
        // The first pass registers the unknown Facebook account, and the second pass, with the
        // same account, must log the existing one in.
        for (int time = 0; time < 2; time++) {
            // Clearing the stored session keeps LoginActivity from jumping straight to the main
            // screen, as it does in aStoredSessionGoesStraightToTheMainScreen.
            Evdanix.getDataStore(RuntimeEnvironment.getApplication()).edit().clear().commit();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.facebook_login_image_registration).performClick();
            // A second registration of the account would answer 409 and open the sign-up screen.
            assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
            Map<String, Object> known = serverLogin("fbid", "fb-7", "token", "fb-token", "provider", "facebook");
            assertEquals("fay@example.com", known.get("email"));
            // The user id kept in preferences must equal the server's, and the default "" makes a
            // missing entry fail.
            assertEquals(known.get("user_id"), prefs().getString("user_id", ""));
            assertEquals("Fay Fisher", serverUser(User.getAuth_token(login)).get("display_name"));
        }
    }

    @Test
    public void facebookSignInWithATakenEmailAsksForAnotherOneAndSurvivesANetworkFailure() throws Exception {
        // The Facebook account's email already belongs to another user, so the social registration
        // conflicts.
        registerUser("fay@example.com", "secret1", "Fay", "Archer");
        FacebookSdk.setSignedInAccount("fb-token", "fb-7", "fay@example.com", "Fay", "Fisher");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.facebook_login_image_registration).performClick();
        Intent intent = next(login);
        assertEquals(RegistrationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("fb-token", intent.getStringExtra("token"));
        assertEquals("fb-7", intent.getStringExtra("userId"));
        assertEquals("fay@example.com", intent.getStringExtra("email"));
        assertEquals("Fay", intent.getStringExtra("first_name"));
        assertEquals("Fisher", intent.getStringExtra("last_name"));
        // The google extra defaults to true here, so the assertion fails unless that extra is
        // present and false.
        assertTrue(intent.getBooleanExtra("facebook", false) && intent.getBooleanExtra("email_exists", false));
        assertFalse(intent.getBooleanExtra("google", true));
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
        assertEquals("Email taken, enter new one!", ShadowToast.getTextOfLatestToast());
        // The password field is hidden for a social sign-up, while the names come from the
        // account.
        assertEquals(View.GONE, reg.findViewById(R.id.password).getVisibility());
        assertEquals("Fisher", ((EditText) reg.findViewById(R.id.lastName)).getText().toString());
        // The new email is checked before it is sent.
        type(reg, R.id.email, "fay@tarn");
        click(reg, "Sign up");
        assertEquals("Email not valid", ((EditText) reg.findViewById(R.id.email)).getError().toString());
        ((EditText) reg.findViewById(R.id.email)).setText("fay.fisher@example.com");
        // Inside withoutServer the click must end in the no-connection toast, and afterwards the
        // same form has to send successfully once the block returns.
        withoutServer(() -> {
            click(reg, "Sign up");
            await(() -> "No internet connection!".equals(ShadowToast.getTextOfLatestToast()));
            return null;
        });
        assertEquals(View.GONE, reg.findViewById(R.id.progress_indicator).getVisibility());
        click(reg, "Sign up");
        assertEquals(MainActivity.class.getName(), next(reg).getComponent().getClassName());
        // The Facebook id and token now log in under the newly entered email.
        assertEquals("fay.fisher@example.com", serverLogin("fbid", "fb-7", "token", "fb-token").get("email"));
        // The sign-up screen's result reaches the login screen, which then leaves Facebook.
        shadowOf(login).receiveResult(intent, shadowOf(reg).getResultCode(), null);
        assertEquals("Facebook signed out", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googleSignInRegistersAnUnknownAccountAndThenLogsItIn() throws Exception {
        Auth.setSignedInAccount("g-9", "id-token", "Gil", "Green", "gil@example.com");
        for (int time = 0; time < 2; time++) {
            Evdanix.getDataStore(RuntimeEnvironment.getApplication()).edit().clear().commit();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            signInWithGoogle(login);
            assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
            // The session token that the server accepts for this account is "google-token-"
            // followed by the account's email.
            Map<String, Object> known = serverLogin("google_id", "g-9", "token", "google-token-gil@example.com");
            assertEquals("gil@example.com", known.get("email"));
            assertEquals(known.get("user_id"), prefs().getString("user_id", ""));
        }
    }

    @Test
    public void googleSignInOnTheSignUpScreenWithATakenEmailRegistersTheNewEmail() throws Exception {
        registerUser("gil@example.com", "secret1", "Gil", "Archer");
        Auth.setSignedInAccount("g-9", "id-token", "Gil", "Green", "gil@example.com");
        RegistrationActivity reg = signUpScreen();
        // Here the Google sign-in starts from the sign-up screen itself, and its conflict toast
        // appears only after the asynchronous registration attempt.
        signInWithGoogle(reg);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "Email taken, enter new one!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(View.GONE, reg.findViewById(R.id.password).getVisibility());
        assertEquals("Green", ((EditText) reg.findViewById(R.id.lastName)).getText().toString());
        ((EditText) reg.findViewById(R.id.email)).setText("gil.green@example.com");
        click(reg, "Sign up");
        assertEquals(MainActivity.class.getName(), next(reg).getComponent().getClassName());
        assertEquals("gil.green@example.com", serverLogin("google_id", "g-9", "token", "google-token-gil@example.com").get("email"));
    }

    @Test
    public void googleTokenFailureShowsItsToastAndHidesTheSpinner() throws Exception {
        // An account without an email gets no OAuth token from GoogleAuthUtil.
        Auth.setSignedInAccount("g-9", "id-token", "Gil", "Green", null);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signInWithGoogle(login);
        awaitToast();
        assertEquals("Could not connect to google!", ShadowToast.getTextOfLatestToast());
        // The spinner hides on a later pass of the main thread, so it is polled.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return login.findViewById(R.id.progress_indicator).getVisibility() == View.GONE;
            }
        });
        assertNull(started(login));
    }

    @Test
    public void aStoredSessionGoesStraightToTheMainScreen() throws Exception {
        registerUser("ann@example.com", "secret1", "Ann", "Archer");
        loginFromStart("ann@example.com", "secret1");
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
        // With a stored session, LoginActivity forwards to MainActivity and finishes itself.
        assertTrue(again.isFinishing());
    }

    @Test
    public void helpTermsPrivacyAndPasswordResetShowTheirPages() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, "Help");
        // String.valueOf turns the dialog's CharSequence message into a String, and also copes
        // with null.
        assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("Signing in"));
        click(login, "Forgot password?");
        Intent browser = next(login);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The reset page is opened in a browser at the test server's base URL plus the reset path.
        assertEquals(server.getBaseUrl() + "/password_resets/new", browser.getDataString());
        RegistrationActivity reg = signUpScreen();
        click(reg, "Terms of use");
        // Each dialog fragment is looked up by its tag and read through its Dialog's text view.
        assertTrue(dialogText(reg, "termsFragment", R.id.terms_text).startsWith("Terms of use"));
        click(reg, "Privacy policy");
        assertTrue(dialogText(reg, "privacyPolicyFragment", R.id.privacy_policy_text).startsWith("Privacy policy"));
    }

    private static SharedPreferences prefs() {
        return Evdanix.getDataStore(RuntimeEnvironment.getApplication());
    }

    /** The sign-up screen as LoginActivity's Sign up opens it. */
    private static RegistrationActivity signUpScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, "Sign up");
        return Robolectric.buildActivity(RegistrationActivity.class, next(login)).setup().get();
    }

    private static void fill(Activity reg, String first, String last, String email, String password) {
        type(reg, R.id.firstName, first);
        type(reg, R.id.lastName, last);
        type(reg, R.id.email, email);
        type(reg, R.id.password, password);
    }

    /** Clicks the view showing exactly this text, as the user would. */
    private static void click(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text case-insensitively as a substring, so the loop keeps
        // only a view whose text is exactly equal. Every match is cast to TextView.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                // Idling the main looper runs the work the click posted before the caller asserts
                // on it.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /** Taps the Google image and answers the sign-in screen it opens. */
    private static void signInWithGoogle(Activity activity) {
        activity.findViewById(R.id.google_login_image).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Taking the for-result entry gives the sign-in Intent to answer. The following
        // getNextStartedActivity drops the same start from the plain queue, so a later next() sees
        // only the screen opened after sign-in.
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        shadow.getNextStartedActivity();
        // The sign-in screen is answered with RESULT_OK and an empty Intent.
        shadow.receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
    }

    /** Waits for the activity to start another and takes that Intent. */
    private static Intent next(final Activity activity) throws Exception {
        // Polls until started reports an Intent, then takes it off the queue, so a second call
        // waits for a new start.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return started(activity) != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void awaitToast() throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
    }

    private static String dialogText(AppCompatActivity activity, String tag, int id) {
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The server's login answer for this session body, or null when it refuses it. */
    private static Map<String, Object> serverLogin(String... keysAndValues) {
        JsonObject session = new JsonObject();
        // Arguments are read as key/value pairs, for example ("email", "e", "password", "p") gives
        // {"email":"e","password":"p"}. An odd count runs past the end of the array.
        for (int i = 0; i < keysAndValues.length; i += 2) session.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        try {
            return server.getStore().login(session);
        } catch (RuntimeException refused) {
            return null;
        }
    }

    /** The user the server knows under this session token. */
    private static Map<String, Object> serverUser(String token) {
        // The user found for the token is passed as both arguments of userJson.
        return server.getStore().userJson(server.getStore().userForToken(token), server.getStore().userForToken(token));
    }
}
