/*
 * Declares an IntentService whose worker thread is named gsmService, and whose onHandleIntent body
 * is empty.
 */
package com.EvdaNix.EvdaNix.services;

import android.app.IntentService;
import android.content.Intent;

/**
 * This service does not do anything.
 */
public class GcmIntentService extends IntentService {


    public GcmIntentService() {
        super("gsmService");
    }


    @Override
    protected void onHandleIntent(final Intent intent) {

    }
}
