package com.EvdaNix.EvdaNix;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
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
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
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
        Robolectric.setupContentProvider(Gallery.class, "gallery");
    }

    /** The gallery: content://gallery/...?mime=..&path=.. answers the mime type and the file's path. */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return uri.getQueryParameter("mime"); }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{uri.getQueryParameter("path")});
            return cursor;
        }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Writes a small file (an 8x6 JPEG for an image) and answers the gallery's Uri for it. */
    protected static Uri galleryFile(String name, String mime) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (mime.startsWith("image/")) {
                Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
            }
        }
        return Uri.parse("content://gallery/media?mime=" + mime + "&path=" + file.getPath());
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

    /** Runs the step with the server down, as with no network, and answers its result; a fresh server starts after it. */
    protected static <T> T withoutServer(Callable<T> step) throws Exception {
        server.stop();
        try {
            return step.call();
        } finally {
            server = StubServer.start(StubServer.DEFAULT_PORT);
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

    /** A photo or video of the user's, as the app posts it once the file is stored; returns its id. */
    protected static int media(int userId, String kind, String description) {
        JsonObject in = new JsonObject();
        in.addProperty("remote_file_url", server.getBaseUrl() + "/images/" + kind.toLowerCase() + ".png");
        in.addProperty("description", description);
        synchronized (server) {
            return (Integer) server.getStore().createMedia(server.getStore().user(userId), kind, in).get("id");
        }
    }

    /** Whether the user follows the other one, as the server answers. */
    protected static boolean following(int user, int other) {
        return (Boolean) server.getStore().userJson(server.getStore().user(other), server.getStore().user(user)).get("can_unfollow");
    }

    /** A trophy with UploadService's parts (multipart POST /api/quick_create); returns its id. */
    protected static int uploadTrophy(String token, String type, String subType, String measurement, String story) throws Exception {
        MultipartBuilder form = new MultipartBuilder().type(MultipartBuilder.FORM);
        String[] kv = {"trophy_type", type, "sub_type", subType, "lat", "0.0", "lon", "0.0", "story", story, "measurement", measurement};
        for (int i = 0; i < kv.length; i += 2) {
            form.addFormDataPart("trophy_form[" + kv[i] + "]", kv[i + 1]);
        }
        form.addFormDataPart("trophy_form[trophy_images_attributes][0][file]", "trophy.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3}));
        Request request = new Request.Builder().url(server.getBaseUrl() + "/api/quick_create")
                .header("auth-token", token).post(form.build()).build();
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
