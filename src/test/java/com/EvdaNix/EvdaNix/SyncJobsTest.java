/*
 * Checks the background sync service in three ways. Static data fetched from the server must
 * replace the app's bundled copy in the upload screen's pickers. The device must be registered
 * only once. A revoked session must log out and clear the device id. The tests change the stub
 * store's private staticData and devices fields by reflection and run SyncService through
 * UploadJobsTest.runService. They rebuild UploadActivity from a stored image path whenever they
 * need fresh spinners. syncBroadcasts counts the sync broadcasts the app has sent so far.
 */
package com.EvdaNix.EvdaNix;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Spinner;

import com.EvdaNix.EvdaNix.LoginRegistrationScreen.LoginActivity;
import com.EvdaNix.EvdaNix.MainScreen.MainActivity;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.UploadActivity;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata.StaticData;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata.StaticDataSingleton;
import com.EvdaNix.EvdaNix.core.Evdanix;
import com.EvdaNix.EvdaNix.core.models.users.User;
import com.EvdaNix.EvdaNix.services.SyncService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.EvdaNix.EvdaNix.UploadJobsTest.runService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SyncJobsTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads any private field of the stub store by name. The unchecked cast takes its type from
     * the caller's variable, and the object returned is the store's own, so changes to it reach
     * the server.
     */
    @SuppressWarnings("unchecked")
    private static <T> T store(String field) throws Exception {
        Field f = server.getStore().getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(server.getStore());
    }

    /** The upload screen as LoginActivity opens it after storing a shared image's path. */
    private UploadActivity uploadScreen() throws Exception {
        // A real 64 by 48 JPEG is written into the cache directory, because the upload screen
        // opens the image from the stored path.
        File image = new File(app.getCacheDir(), "doe.jpg");
        FileOutputStream out = new FileOutputStream(image);
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // commit writes synchronously, so the path is saved before setup runs the activity that
        // reads it.
        Evdanix.getDataStore(app).edit().putString(app.getString(R.string.trophy_to_upload_image_path), image.getPath()).commit();
        return Robolectric.buildActivity(UploadActivity.class, new Intent(app, UploadActivity.class)).setup().get();
    }

    /**
     * Collects the spinner's item labels in adapter order.
     */
    private static List<String> choices(UploadActivity upload, int spinnerId) {
        Spinner spinner = (Spinner) upload.findViewById(spinnerId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            names.add(spinner.getItemAtPosition(i).toString());
        }
        return names;
    }

    @Test
    public void syncReplacesTheBundledStaticDataAndRegistersTheDeviceOnce() throws Exception {
        int ann = registerUser("ann@example.com", "secret1", "Ann", "Archer");
        JsonObject data = store("staticData");
        JsonArray types = data.getAsJsonArray("trophy_types");
        // Removing one entry and adding Wolf keeps the list at 13 while changing its contents, so
        // a size check alone cannot pass on stale data. The checks after the sync expect index 11
        // to have been Snake.
        types.remove(11);
        types.add(JsonParser.parseString("{\"id\":14,\"name\":\"Wolf\",\"measurement_field\":\"weight (lbs)\",\"harvest_tools\":[{\"id\":60,\"name\":\"Rifle\"}]}"));
        // One deer type is added; after Deer is selected, it must become the only subtype choice.
        data.add("deer_types", JsonParser.parseString("[{\"id\":7,\"name\":\"Sitka Deer\"}]"));

        // The main screen's intent is kept so the screen can be relaunched later in the same
        // session.
        Intent main = loginFromStart("ann@example.com", "secret1").getIntent();
        // Before any sync, the screen shows the bundled list: 13 entries including Snake.
        List<String> bundled = choices(uploadScreen(), R.id.trophy_species);
        assertEquals(13, bundled.size());
        assertTrue(bundled.contains("Snake"));

        runService(SyncService.class);
        UploadActivity upload = uploadScreen();
        List<String> synced = choices(upload, R.id.trophy_species);
        assertTrue(synced.contains("Wolf"));
        assertFalse(synced.contains("Snake"));
        assertEquals(13, synced.size());
        ((Spinner) upload.findViewById(R.id.trophy_species)).setSelection(synced.indexOf("Deer"));
        // Idling lets the species selection fill the subtype spinner.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[Sitka Deer]", choices(upload, R.id.trophy_species_subtype).toString());
        // The synced data is read back from the app's storage. Harvest tools are looked up by the
        // lowercase key wolf.
        StaticData edits = StaticDataSingleton.getInstance().restore(app).getStaticData();
        assertEquals("Rifle", edits.getHarvestToolsForTrophy("wolf").get(0).getName());

        Map<String, Integer> devices = store("devices");
        // The app keeps its device id under PROPERTY_REG_ID, and the store maps that id to the
        // owning user's id.
        String deviceId = Evdanix.getDataStore(app).getString(SyncService.PROPERTY_REG_ID, "");
        assertEquals(Integer.valueOf(ann), devices.get(deviceId));
        // The server's device list is cleared, and the app is relaunched and synced again. An
        // empty list shows that the app did not register the id it already held a second time.
        devices.clear();
        Robolectric.buildActivity(MainActivity.class, main).setup();
        runService(SyncService.class);
        assertTrue(devices.isEmpty());
    }

    /**
     * Only broadcasts with the sync action are counted among everything the app has broadcast.
     */
    private int syncBroadcasts() {
        int count = 0;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if (SyncService.ACTION_SYNC_SERVICE.equals(broadcast.getAction())) count++;
        }
        return count;
    }

    @Test
    public void aRevokedSessionLogsOutForgetsTheDeviceAndStops() throws Exception {
        registerUser("ann@example.com", "secret1", "Ann", "Archer");
        Intent main = loginFromStart("ann@example.com", "secret1").getIntent();
        runService(SyncService.class);
        assertFalse(Evdanix.getDataStore(app).getString(SyncService.PROPERTY_REG_ID, "").isEmpty());
        assertEquals(1, syncBroadcasts());

        // The server revokes the app's token. Toasts are then reset so the check at the end can
        // see that the logout showed no message.
        server.getStore().logout(User.getAuth_token(app));
        Robolectric.buildActivity(MainActivity.class, main).setup();
        ShadowToast.reset();
        runService(SyncService.class);
        assertFalse(User.isRestorable(app));
        assertEquals("", Evdanix.getDataStore(app).getString(SyncService.PROPERTY_REG_ID, ""));
        assertEquals(LoginActivity.class.getName(), UploadJobsTest.started(LoginActivity.class).getComponent().getClassName());
        assertEquals(0, ShadowToast.shownToastCount());
        // The count is still 1, so the failed sync sent no sync broadcast.
        assertEquals(1, syncBroadcasts());
    }
}
