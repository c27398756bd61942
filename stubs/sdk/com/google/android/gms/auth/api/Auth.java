// Stand-in for Google Play services' Auth entry point. It also holds the Google account that
// sign-in returns: a test or run sets it with setSignedInAccount; with none set, sign-in fails.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>(false);
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private static GoogleSignInAccount signedInAccount;

    public static synchronized void setSignedInAccount(String id, String idToken, String givenName,
                                                       String familyName, String email) {
        signedInAccount = new GoogleSignInAccount(id, idToken, givenName, familyName, email);
    }

    public static synchronized void clearSignedInAccount() {
        signedInAccount = null;
    }

    /** The account set with setSignedInAccount, or null. */
    public static synchronized GoogleSignInAccount getSignedInAccount() {
        return signedInAccount;
    }
}
