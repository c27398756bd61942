package com.EvdaNix.EvdaNix.retrofit.models;

import android.content.Context;

import com.EvdaNix.EvdaNix.core.Evdanix;
import com.EvdaNix.EvdaNix.services.SyncService;

/**
 * A push registration sent to the server: the platform ("gcm") and the device's token.
 */
public class Device {

    private String platform;
    private String token;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Forgets the stored registration id, so the next sync registers the device again.
     */
    public static void deleteGCMID(Context context) {
        Evdanix.getDataStore(context).edit().remove(SyncService.PROPERTY_REG_ID).apply();
    }
}
