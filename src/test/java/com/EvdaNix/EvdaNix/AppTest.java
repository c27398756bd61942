package com.EvdaNix.EvdaNix;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.LoginRegistrationScreen.LoginActivity;
import com.EvdaNix.EvdaNix.MainScreen.MainActivity;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.StateCountyGetter;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata.StaticDataSingleton;
import com.EvdaNix.EvdaNix.core.models.Database;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.utils.Utils;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.Auth;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.picasso.Picasso;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server on api_url's port, with fresh server
 * state and fresh app singletons for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshState() throws Exception {
        server.reset();
        // The app keeps these for the process; each test has a new application.
        setStatic(EvdaNixRestAdapter.class, "restAdapterInstance", null);
        setStatic(Database.class, "myDatabase", null);
        setStatic(StaticDataSingleton.class, "ourInstance", newInstance(StaticDataSingleton.class));
        setStatic(StateCountyGetter.class, "ourInstance", newInstance(StateCountyGetter.class));
        // Picasso's loader thread ends with the test that made its instance.
        setStatic(Picasso.class, "singleton", null);
        Field recentToasts = Utils.class.getDeclaredField("toastQueue");
        recentToasts.setAccessible(true);
        ((Map<?, ?>) recentToasts.get(null)).clear();
        FacebookSdk.clearSignedInAccount();
        Auth.clearSignedInAccount();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Object newInstance(Class<?> type) throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /**
     * Runs the main looper until the condition holds, while the app's calls reach the server. The
     * clock goes on as the time passes, so that delayed messages (Picasso's batches) arrive.
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Registers a user on the server, as sign-up would; returns its id. */
    protected static int registerUser(String email, String password, String firstName, String lastName) {
        JsonObject user = new JsonObject();
        user.addProperty("email", email);
        user.addProperty("password", password);
        user.addProperty("first_name", firstName);
        user.addProperty("last_name", lastName);
        JsonObject body = new JsonObject();
        body.add("user", user);
        Map<String, Object> answer = server.getStore().register(body);
        return ((Number) answer.get("id")).intValue();
    }

    /** Logs in on the server, as the app does; returns the session's token. */
    protected static String token(String email, String password) {
        JsonObject session = new JsonObject();
        session.addProperty("email", email);
        session.addProperty("password", password);
        synchronized (server) {
            return (String) server.getStore().login(session).get("auth_token");
        }
    }

    /** A deer trophy as the app's quick upload sends it (multipart POST /api/quick_create); returns its id. */
    protected static int uploadTrophy(String token, String story) throws Exception {
        RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("trophy_form[trophy_type]", "Deer")
                .addFormDataPart("trophy_form[story]", story)
                .addFormDataPart("trophy_form[trophy_images_attributes][0][file]", "buck.jpg",
                        RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3}))
                .build();
        Request request = new Request.Builder().url(server.getBaseUrl() + "/api/quick_create")
                .header("auth-token", token).post(body).build();
        return JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject().get("id").getAsInt();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The activity that the given one started last, or null. */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }

    /** From the app's start, logs in with email and password and opens the main screen. */
    protected static MainActivity loginFromStart(String email, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email_address, email);
        type(login, R.id.password, password);
        login.doLogin(login.findViewById(R.id.login_activity_login_button));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return started(login) != null;
            }
        });
        Intent next = started(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }
}
