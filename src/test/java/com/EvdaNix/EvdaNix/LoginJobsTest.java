package com.EvdaNix.EvdaNix;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.LoginRegistrationScreen.LoginActivity;
import com.EvdaNix.EvdaNix.LoginRegistrationScreen.RegistrationActivity;
import com.EvdaNix.EvdaNix.MainScreen.MainActivity;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.UploadActivity;
import com.EvdaNix.EvdaNix.core.Evdanix;
import com.EvdaNix.EvdaNix.core.models.users.User;
import com.EvdaNix.EvdaNix.services.SyncService;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.Auth;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServer;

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
        click(reg, "Sign up");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next(reg)).setup().get();
        assertEquals("Bob Baker", serverUser(User.getAuth_token(main)).get("display_name"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) main.findViewById(R.id.txt_user_name_nav)).getText().toString().contains("Bob");
            }
        });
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
        fill(reg, "Bob", "Baker", "ann@example.com", "secret1");
        click(reg, "Sign up");
        awaitToast();
        assertEquals("Email has already been taken \n", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(started(reg));
        assertNull(serverLogin("email", "bob@example.com", "password", "secret1"));
        assertEquals(View.GONE, reg.findViewById(R.id.progress_indicator).getVisibility());
        // The failure re-arms the form: another email goes through.
        fill(reg, "Bob", "Baker", "bob@example.com", "secret1");
        click(reg, "Sign up");
        assertEquals(MainActivity.class.getName(), next(reg).getComponent().getClassName());
    }

    @Test
    public void facebookSignInRegistersAnUnknownAccountAndThenLogsItIn() throws Exception {
        FacebookSdk.setSignedInAccount("fb-token", "fb-7", "fay@example.com", "Fay", "Fisher");
        for (int time = 0; time < 2; time++) {
            Evdanix.getDataStore(RuntimeEnvironment.getApplication()).edit().clear().commit();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.facebook_login_image_registration).performClick();
            // A second registration of the account would answer 409 and open the sign-up screen.
            assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
            Map<String, Object> known = serverLogin("fbid", "fb-7", "token", "fb-token", "provider", "facebook");
            assertEquals("fay@example.com", known.get("email"));
            assertEquals(known.get("user_id"), prefs().getString("user_id", ""));
            assertEquals("Fay Fisher", serverUser(User.getAuth_token(login)).get("display_name"));
        }
    }

    @Test
    public void facebookSignInWithATakenEmailAsksForAnotherOneAndSurvivesANetworkFailure() throws Exception {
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
        assertTrue(intent.getBooleanExtra("facebook", false) && intent.getBooleanExtra("email_exists", false));
        assertFalse(intent.getBooleanExtra("google", true));
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
        assertEquals("Email taken, enter new one!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, reg.findViewById(R.id.password).getVisibility());
        assertEquals("Fisher", ((EditText) reg.findViewById(R.id.lastName)).getText().toString());
        ((EditText) reg.findViewById(R.id.email)).setText("fay.fisher@example.com");
        server.stop();
        try {
            click(reg, "Sign up");
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return "No internet connection!".equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } finally {
            server = StubServer.start(StubServer.DEFAULT_PORT);
        }
        assertEquals(View.GONE, reg.findViewById(R.id.progress_indicator).getVisibility());
        click(reg, "Sign up");
        assertEquals(MainActivity.class.getName(), next(reg).getComponent().getClassName());
        assertEquals("fay.fisher@example.com", serverLogin("fbid", "fb-7", "token", "fb-token").get("email"));
    }

    @Test
    public void googleSignInRegistersAnUnknownAccountAndThenLogsItIn() throws Exception {
        Auth.setSignedInAccount("g-9", "id-token", "Gil", "Green", "gil@example.com");
        for (int time = 0; time < 2; time++) {
            Evdanix.getDataStore(RuntimeEnvironment.getApplication()).edit().clear().commit();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            signInWithGoogle(login);
            assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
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
        assertTrue(again.isFinishing());
    }

    @Test
    public void aSharedImageIsStoredForUploadAfterLogin() throws Exception {
        registerUser("ann@example.com", "secret1", "Ann", "Archer");
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://gallery.test/images/1"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, share).setup().get();
        assertNull(started(login));
        type(login, R.id.email_address, "ann@example.com");
        type(login, R.id.password, "secret1");
        click(login, "Log in");
        assertEquals(UploadActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals("/sdcard/DCIM/deer.jpg", prefs().getString(login.getString(R.string.trophy_to_upload_image_path), null));
    }

    @Test
    public void helpTermsPrivacyAndPasswordResetShowTheirPages() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, "Help");
        assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("Signing in"));
        click(login, "Forgot password?");
        Intent browser = next(login);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.getBaseUrl() + "/password_resets/new", browser.getDataString());
        try (InputStream page = new URL(browser.getDataString()).openStream()) {
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("Reset your password"));
        }
        RegistrationActivity reg = signUpScreen();
        click(reg, "Terms of use");
        assertTrue(dialogText(reg, "termsFragment", R.id.terms_text).startsWith("Terms of use"));
        click(reg, "Privacy policy");
        assertTrue(dialogText(reg, "privacyPolicyFragment", R.id.privacy_policy_text).startsWith("Privacy policy"));
    }

    @Test
    public void a511FromTheSyncLogsOutToAnEmptyLoginScreen() throws Exception {
        registerUser("ann@example.com", "secret1", "Ann", "Archer");
        final MainActivity main = loginFromStart("ann@example.com", "secret1");
        shadowOf(main).clearNextStartedActivities();
        prefs().edit().putString(SyncService.PROPERTY_REG_ID, "gcm-1").commit();
        server.getStore().logout(User.getAuth_token(main));
        Intent sync;
        do {
            sync = shadowOf(main).getNextStartedService();
        } while (!sync.getComponent().getClassName().equals(SyncService.class.getName()));
        Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
        Intent toLogin = next(main);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, toLogin.getFlags());
        assertEquals("", User.getAuth_token(main));
        assertFalse(prefs().contains(SyncService.PROPERTY_REG_ID));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        assertNull(started(login));
        assertFalse(login.isFinishing());
    }

    /** The image a gallery shares: a jpeg whose file lies at /sdcard/DCIM/deer.jpg. */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return "image/jpeg"; }
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"/sdcard/DCIM/deer.jpg"});
            return cursor;
        }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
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
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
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
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        shadow.getNextStartedActivity();
        shadow.receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
    }

    /** Waits for the activity to start another and takes that Intent. */
    private static Intent next(final Activity activity) throws Exception {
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
        for (int i = 0; i < keysAndValues.length; i += 2) session.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        try {
            return server.getStore().login(session);
        } catch (RuntimeException refused) {
            return null;
        }
    }

    /** The user the server knows under this session token. */
    private static Map<String, Object> serverUser(String token) {
        return server.getStore().userJson(server.getStore().userForToken(token), server.getStore().userForToken(token));
    }
}
