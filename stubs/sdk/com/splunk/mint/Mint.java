// Stand-in for the Splunk MINT crash-reporting SDK: nothing is sent anywhere, calls are only logged.
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

public class Mint {

    private static final String TAG = "Mint";

    public static void initAndStartSession(Context context, String apiKey) {
        Log.d(TAG, "initAndStartSession");
    }

    public static void logException(Exception exception) {
        Log.w(TAG, "logException", exception);
    }
}
