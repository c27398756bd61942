// Stand-in for Google Play services' GoogleCloudMessaging: register returns a made-up registration
// id (package name, sender ids and a UUID fixed for the process); nothing is contacted.
package com.google.android.gms.gcm;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static final String PROCESS_ID = UUID.randomUUID().toString();

    private final String packageName;

    private GoogleCloudMessaging(Context context) {
        packageName = context.getPackageName();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        return packageName + ":" + TextUtils.join(",", senderIds) + ":" + PROCESS_ID;
    }
}
