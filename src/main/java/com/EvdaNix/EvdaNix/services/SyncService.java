/*
 * Runs two sync steps in order on the IntentService worker thread. First it fetches static data
 * with the stored auth token and last-updated time, and saves it. Then, if Google Play Services is
 * available and no registration ID is stored, it registers with GCM, sends the ID to the server
 * and stores it. onCreate must run first because it creates the SyncDeviceRequest that both steps
 * use. The gcm and deviceGcmId fields carry state between the device-sync methods.
 */
package com.EvdaNix.EvdaNix.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.EvdaNix.EvdaNix.R;
import com.EvdaNix.EvdaNix.TrophyViewEditScreen.models.staticdata.StaticData;
import com.EvdaNix.EvdaNix.core.Evdanix;
import com.EvdaNix.EvdaNix.core.models.users.User;
import com.EvdaNix.EvdaNix.retrofit.interfaces.SyncDeviceRequest;
import com.EvdaNix.EvdaNix.retrofit.models.Device;
import com.EvdaNix.EvdaNix.utils.EvdaNixRestAdapter;
import com.EvdaNix.EvdaNix.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.splunk.mint.Mint;

import java.io.IOException;

import retrofit.RetrofitError;

/**
 * This service is used for syncing deviceGcmId and static data
 */
public class SyncService extends IntentService {

    private SyncDeviceRequest syncDeviceRequest;

    @Override
    public void onCreate() {
        super.onCreate();
        EvdaNixRestAdapter evdaNixRestAdapter = EvdaNixRestAdapter.getInstance(getApplicationContext());
        // The request interface is created once per service instance, before onHandleIntent runs.
        syncDeviceRequest = evdaNixRestAdapter.getAdapter().create(SyncDeviceRequest.class);
    }

    public SyncService() {
        super("Sync service");
    }

    private void notifyThatSyncIsFinished() {//NOTE : we must call this, regardless of the outcome
        Intent intent = new Intent(ACTION_SYNC_SERVICE);
        sendBroadcast(intent);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        //1. sync static data
        String auth_token = User.getAuth_token(getApplicationContext());
        // This is the value that setLastUpdatedToNow wrote after the previous non-null result,
        // read from the same data store.
        String lastUpdatedAt = StaticData.getLastUpdatedAt(Evdanix.getDataStore(getApplicationContext()));
        if (!syncStaticData(auth_token, lastUpdatedAt)) return;
        //2. sync device
        doGoogleServiceCheck();
        // Both steps catch their expected errors, so this broadcast also goes out after a failed
        // sync or registration, but not after a logout.
        notifyThatSyncIsFinished();
    }

    /**
     * A null result leaves both the saved data and the last-updated time untouched. Returns false
     * after a logout.
     */
    private boolean syncStaticData(final String auth_token, final String lastUpdatedAt) {

        try {
            StaticData staticData = syncDeviceRequest.getStaticData(auth_token, lastUpdatedAt);
            if (staticData != null) {
                staticData.saveState(getApplicationContext());
                staticData.setLastUpdatedToNow(Evdanix.getDataStore(getApplicationContext()));
            }
        } catch (RetrofitError error) {
            // stopSelf does not end this onHandleIntent call, so false tells it to stop here.
            if (Utils.isBadTokenError(error)) {
                Utils.doLogout(getApplicationContext());
                stopSelf();
                return false;
            } else {
                // For any other error, the response body is shown as a toast and the method still
                // returns true, so device sync runs next.
                showToast(Utils.fromResponseBodyToString(error));
            }
        }
        return true;
    }

    /**
     * This runs on the worker thread, so the toast is posted to the main thread.
     */
    private void showToast(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Utils.centeredToast(getApplicationContext(), message);
            }
        });
    }

    private void doGoogleServiceCheck() {
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            deviceGcmId = getRegistrationId();
            // A stored ID skips registration completely, so the GCM and server calls happen only
            // while no ID is saved.
            if (deviceGcmId.isEmpty()) {
                registerDevice();
            }
        }
    }

    private void registerDevice() {
        try {
            if (gcm == null) {
                gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
            }
            // The register call blocks, which is acceptable here because the service runs on its
            // worker thread.
            deviceGcmId = gcm.register(getResources().getString(R.string.sender_id));
            sendToServerBackEnd(DEVICE_PLATFORM, deviceGcmId);
        } catch (IOException exception) {
            // On failure nothing is stored, so the next sync run tries to register again.
            Mint.logException(exception);
        }
    }

    private void sendToServerBackEnd(final String devicePlatform, final String deviceGcmId) {
        Device device = new Device();
        device.setPlatform(devicePlatform);
        device.setToken(deviceGcmId);
        try {
            syncDeviceRequest.registerDeviceId(device);
            // The ID is saved only after the server call succeeds. On a RetrofitError nothing is
            // saved, so registration is retried on a later run.
            storeRegistrationId(getApplicationContext(), this.deviceGcmId);
        } catch (RetrofitError error) {
            showToast(Utils.fromResponseBodyToString(error));
        }
    }

    /**
     * Checks whether the device has the Google Play Services APK available.
     */
    private boolean checkPlayServices() {
        // Any result code other than SUCCESS counts as unavailable, and the device step is then
        // skipped silently.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        return resultCode == ConnectionResult.SUCCESS;
    }

    private String getRegistrationId() {
        // The empty default lets doGoogleServiceCheck treat a missing key as not registered.
        String registrationId = getGCMPreferences().getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            return "";
        }
        return registrationId;
    }

    private SharedPreferences getGCMPreferences() {
        // GCM values share the app's general data store with the static-data timestamp.
        return Evdanix.getDataStore(getApplicationContext());
    }

    private void storeRegistrationId(final Context context, final String regid) {
        final SharedPreferences prefs = getGCMPreferences();
        String appVersion = Utils.getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regid);
        // The key is a fixed constant. The stored value is the running app version returned by
        // Utils.getAppVersion.
        editor.putString(PROPERTY_APP_VERSION, appVersion);
        editor.apply();
    }

    private GoogleCloudMessaging gcm;
    private String deviceGcmId;

    private static final String DEVICE_PLATFORM = "gcm";
    public static final String PROPERTY_APP_VERSION = "v.2.15";
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * The action of the broadcast sent at the end of every run that does not end in a logout.
     */
    public static final String ACTION_SYNC_SERVICE = "com.EvdaNix.EvdaNix.v2.SYNC_ACTION";
}
