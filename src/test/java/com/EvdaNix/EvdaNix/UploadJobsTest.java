/*
 * Robolectric tests follow an image shared into the app through login, the upload screen, the
 * local trophy table and the upload service, to a fake server and the user's page. device()
 * prepares permissions, GPS, the jpg type mapping, a registered account and a document provider
 * before each test. share() drives the login screen and opens the upload screen. started() and
 * runService() read and drain the shadow queues of started activities and services, so a test must
 * start something before it asks for it. answer() clicks the buttons of the upload screen's
 * dialogs.
 */
package com.EvdaNix.EvdaNix;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.EvdaNix.EvdaNix.LoginRegistrationScreen.LoginActivity;
import com.EvdaNix.EvdaNix.MainScreen.MainActivity;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.UploadActivity;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.Trophy;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.TrophyStatus;
import com.EvdaNix.EvdaNix.UserScreen.UserPageActivity;
import com.EvdaNix.EvdaNix.core.models.Database;
import com.EvdaNix.EvdaNix.core.models.users.User;
import com.EvdaNix.EvdaNix.services.UploadService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UploadJobsTest extends AppTest {

    /**
     * The Robolectric application, set again in device() before each test; its shadow holds the
     * queues of started activities and services.
     */
    private Application app;
    /**
     * Shadow of the system location manager: tests switch location off with it and feed a GPS fix
     * through locate().
     */
    private ShadowLocationManager location;
    /**
     * Id of the account registered in device(), used to read its uploads on the fake server and to
     * check the user page's extra.
     */
    private int userId;
    /** The type the gallery gives the shared image. */
    private String imageType = "image/jpeg";
    /** What is shared, when not the gallery's image. */
    private Uri stream;

    /** A document provider: it knows the type, but has no file path for it. */
    public static class Documents extends Gallery {
        /**
         * The cursor has only a display-name column and no rows, so a query to this provider finds
         * nothing for any URI.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
        }
    }

    /**
     * Granting fine location and enabling GPS lets the upload screen wait for a fix without
     * asking, unless a test turns location off; the provider's authority "documents" is the one
     * the unreadable-image test puts in its URI.
     */
    @Before
    public void device() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        location.setLocationEnabled(true);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        userId = registerUser("ann@example.com", "secret1", "Ann", "Archer");
        Robolectric.setupContentProvider(Documents.class, "documents");
    }

    /** Shares the image into the app (logging in first when no session is stored) and opens the upload screen. */
    private ActivityController<UploadActivity> share() throws Exception {
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // With the started-activity queue emptied just above, the share carries the gallery file
        // typed with imageType, or stream when a test set one; the intent's own type stays
        // image/jpeg either way.
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, stream != null ? stream : galleryFile("buck.jpg", imageType));
        // setup() runs the login screen with the share intent; when a session is stored it moves
        // on by itself, otherwise the form is filled and submitted.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, share).setup().get();
        if (started(login) == null) {
            type(login, R.id.email_address, "ann@example.com");
            type(login, R.id.password, "secret1");
            login.doLogin(login.findViewById(R.id.login_activity_login_button));
        }
        // Login may finish asynchronously, so this polls until the login screen has started its
        // next activity.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return started(login) != null;
            }
        });
        Intent next = started(login);
        assertEquals(UploadActivity.class.getName(), next.getComponent().getClassName());
        // As on a device, a screen that finishes in onCreate is not started.
        ActivityController<UploadActivity> screen = Robolectric.buildActivity(UploadActivity.class, next).create();
        return screen.get().isFinishing() ? screen : screen.start().postCreate(null).resume().visible();
    }

    /**
     * Every entry whose toString equals name is selected in turn, so the last match wins; with no
     * match the selection stays. Idling the main looper lets the screen react to the choice before
     * the test reads it.
     */
    private static void select(UploadActivity upload, int spinnerId, String name) {
        Spinner spinner = (Spinner) upload.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(name)) spinner.setSelection(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * All trophies in the local database in the order the DAO returns them; tests read index 0 as
     * the first one queued.
     */
    private List<Trophy> trophies() throws Exception {
        return Database.getMyDatabase(app).getTrophyDao().queryForAll();
    }

    /** The last started activity or service of the given class, or null. */
    static Intent started(Class<?> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent found = null;
        // Activities and services sit in separate shadow queues, so the class decides which one is
        // read.
        boolean service = Service.class.isAssignableFrom(type);
        // The loop drains the whole queue and keeps the last match; entries of other classes are
        // dropped too, so a second call returns null until something new is started.
        for (Intent i; (i = service ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(type.getName())) found = i;
        }
        return found;
    }

    /** Runs the service of that class that was started last, as the system would, until its worker is idle. */
    static void runService(Class<? extends IntentService> type) throws Exception {
        // Because started() drains the queue, the service must have been started since the last
        // read of the service queue, or the assertion fails.
        Intent intent = started(type);
        assertNotNull(intent);
        // startCommand(0, 1) passes no flags and start id 1; an IntentService only queues the
        // intent for its worker thread here.
        IntentService service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        // The worker's looper is a private field of IntentService, read by reflection; idling it
        // runs onHandleIntent, and idling the main looper then runs what the work posted back.
        Field looper = IntentService.class.getDeclaredField("mServiceLooper");
        looper.setAccessible(true);
        shadowOf((Looper) looper.get(service)).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A dialog fragment with that tag must be committed: the first idle lets it show so it can be
     * found, the second runs what the click posts.
     */
    private static void answer(UploadActivity upload, String dialogTag, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) upload.getSupportFragmentManager().findFragmentByTag(dialogTag);
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fake server's activity list for the test account; tests read each entry as a map holding
     * the trophy under "resourcable".
     */
    private List<Object> serverUploads() {
        return server.getStore().activities(server.getStore().user(userId), "user", userId, 0, 10, null);
    }

    /**
     * Deer with its Mule Deer subtype, a GPS fix, a score and a story are entered; the screen
     * finishes, the trophy is stored Pending, and the user page is started with the user id in its
     * "user_json" extra.
     */
    @Test
    public void sharedImageIsQueuedUploadedAndShownOnTheUsersPage() throws Exception {
        UploadActivity upload = share().get();
        assertNotNull(((ImageView) upload.findViewById(R.id.trophy_picture)).getDrawable());
        select(upload, R.id.trophy_species, "Deer");
        select(upload, R.id.trophy_species_subtype, "Mule Deer");
        assertEquals(View.VISIBLE, upload.findViewById(R.id.trophy_species_subtype).getVisibility());
        assertEquals("Enter gross score", ((TextView) upload.findViewById(R.id.activity_upload_measurement_field_text)).getText().toString());
        locate();
        type(upload, R.id.activity_upload_measurement_field_input, "152.5");
        type(upload, R.id.picture_story, "Opening morning");
        upload.attemptUpload(null);

        assertTrue(upload.isFinishing());
        Trophy queued = trophies().get(0);
        assertEquals(TrophyStatus.Pending, queued.getStatus());
        assertEquals("Deer", queued.getSpecie());
        Intent page = started(UserPageActivity.class);
        assertEquals(userId, page.getLongExtra("user_json", -1));

        // Running the service moves the trophy to Uploaded; no log under the tag "Mint" may carry
        // a NullPointerException.
        runService(UploadService.class);
        Trophy sent = trophies().get(0);
        assertEquals(TrophyStatus.Uploaded, sent.getStatus());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Mint")) {
            assertFalse(item.throwable instanceof NullPointerException);
        }
        // The server keeps the subtype as title and the fix from locate(), so the joined fields
        // read Mule Deer, 152.5, 33.95, -83.38, then the story.
        Map<?, ?> trophy = (Map<?, ?>) ((Map<?, ?>) serverUploads().get(0)).get("resourcable");
        assertEquals(trophy.get("id"), sent.getScore().getServerId());
        assertEquals("Mule Deer 152.5 33.95 -83.38 Opening morning",
                trophy.get("title") + " " + trophy.get("score") + " " + trophy.get("lat") + " " + trophy.get("lon") + " " + trophy.get("story"));

        // The user page, opened with the intent the upload screen started, must come to show the
        // new trophy; await polls its view tree.
        final UserPageActivity user = Robolectric.buildActivity(UserPageActivity.class, page).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shows(user.getWindow().getDecorView(), "Mule Deer");
            }
        });
    }

    @Test
    public void anImageTheAppCannotReadClosesTheUploadScreen() throws Exception {
        // The gallery reports gif for the shared file, so the screen finishes in onCreate with a
        // toast and nothing is stored.
        imageType = "image/gif";
        assertTrue(share().get().isFinishing());
        assertEquals("Selected image not accessible, select another image", ShadowToast.getTextOfLatestToast());
        assertTrue(trophies().isEmpty());

        // A document provider's image has no file path: the image shared before is not taken instead.
        imageType = "image/jpeg";
        // The same file typed jpeg is accepted and the screen stays open; the next share then uses
        // the documents URI instead.
        assertFalse(share().get().isFinishing());
        stream = Uri.parse("content://documents/image?mime=image/jpeg");
        assertTrue(share().get().isFinishing());
    }

    @Test
    public void locationPromptsAndMeasurementRules() throws Exception {
        // With location off the screen asks through "gpsDialog"; yes opens the location source
        // settings for a result.
        location.setLocationEnabled(false);
        ActivityController<UploadActivity> screen = share();
        UploadActivity upload = screen.get();
        answer(upload, "gpsDialog", DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // Pausing and resuming, as on return from settings, shows the dialog again since location
        // is still off; no then dismisses it.
        screen.pause().resume();
        answer(upload, "gpsDialog", DialogInterface.BUTTON_NEGATIVE);
        EditText measurement = (EditText) upload.findViewById(R.id.activity_upload_measurement_field_input);
        // Each row holds species, typed value and the expected field error, and a failure names
        // species and value. Fowl refuses a leading zero as well as zero; for Other the field
        // takes a name, so an empty one is too short.
        String[][] rejected = {{"Deer", "0", "Can not be zero"}, {"Elk", "abc", "Not a valid number"},
                {"Fowl", "012", "Not a valid quantity"}, {"Fowl", "0", "Can not be zero"}, {"Other", "", "Name too short"}};
        for (String[] c : rejected) {
            select(upload, R.id.trophy_species, c[0]);
            measurement.setText(c[1]);
            upload.attemptUpload(null);
            assertEquals(c[0] + " " + c[1], c[2], String.valueOf(measurement.getError()));
        }
        // No rejected row stored a trophy or started the upload service.
        assertTrue(trophies().isEmpty());
        assertNull(started(UploadService.class));
        // After the location prompt was declined, a valid Turkey entry is stored without a fix:
        // empty type and latitude 0.0.
        select(upload, R.id.trophy_species, "Turkey");
        measurement.setText("21");
        upload.attemptUpload(null);
        assertEquals("Turkey", trophies().get(0).getSpecie());
        assertEquals("", trophies().get(0).getType());
        assertEquals(0.0, trophies().get(0).getLatitude(), 0);
    }

    @Test
    public void queueKeepsPendingOfflineSendsOnNextStartAndMarksServerErrors() throws Exception {
        // Location is on but there is no fix yet, so attemptUpload stores nothing and raises
        // "gpsDialog"; answering yes queues the trophy and starts the service.
        UploadActivity upload = share().get();
        select(upload, R.id.trophy_species, "Bear");
        type(upload, R.id.activity_upload_measurement_field_input, "310");
        upload.attemptUpload(null);
        assertTrue(trophies().isEmpty());
        answer(upload, "gpsDialog", DialogInterface.BUTTON_POSITIVE);
        // The online network info is kept for restoring; with no active network the service leaves
        // the trophy Pending and sends nothing.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        runService(UploadService.class);
        assertEquals(TrophyStatus.Pending, trophies().get(0).getStatus());
        assertTrue(serverUploads().isEmpty());

        // Back online, a login screen with no intent goes on to the main screen through the stored
        // session, and the main screen starts the upload service again, which now uploads the
        // trophy.
        network.setActiveNetworkInfo(online);
        Robolectric.buildActivity(LoginActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
        runService(UploadService.class);
        assertEquals(TrophyStatus.Uploaded, trophies().get(0).getStatus());
        assertEquals(1, serverUploads().size());

        // A new share preselects the last species, Bear. Logging the token out on the server makes
        // the second upload fail: only that trophy becomes ServerError while the first stays
        // Uploaded.
        upload = share().get();
        locate();
        assertEquals("Bear", ((Spinner) upload.findViewById(R.id.trophy_species)).getSelectedItem().toString());
        type(upload, R.id.activity_upload_measurement_field_input, "280");
        upload.attemptUpload(null);
        server.getStore().logout(User.getAuth_token(app));
        runService(UploadService.class);
        assertEquals(TrophyStatus.Uploaded, trophies().get(0).getStatus());
        assertEquals(TrophyStatus.ServerError, trophies().get(1).getStatus());
    }

    /** The device gets its GPS fix. */
    private void locate() {
        // These are the lat and lon the first test expects on the server; idling delivers the fix
        // to the screen's listener.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(33.95);
        fix.setLongitude(-83.38);
        location.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree, true as soon as any TextView's text contains the
     * string; a view that is not a group ends its branch.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
