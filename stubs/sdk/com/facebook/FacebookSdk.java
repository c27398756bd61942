// Stand-in for the Facebook SDK's FacebookSdk: tracks initialisation and holds the account that a
// Facebook sign-in returns. A test or run sets it with setSignedInAccount; with none set, sign-in is
// cancelled.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static boolean initialized;
    private static AccessToken signedInAccount;

    public static synchronized void sdkInitialize(Context context) {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /** The account the next LoginButton click signs in, and /me describes. */
    public static synchronized void setSignedInAccount(String token, String userId, String email,
                                                       String firstName, String lastName) {
        signedInAccount = new AccessToken(token, userId, email, firstName, lastName);
    }

    public static synchronized void clearSignedInAccount() {
        signedInAccount = null;
    }

    /** The access token of the account set with setSignedInAccount, or null. */
    public static synchronized AccessToken getSignedInAccessToken() {
        return signedInAccount;
    }
}
