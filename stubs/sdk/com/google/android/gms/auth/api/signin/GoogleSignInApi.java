// Stand-in for Google Play services' GoogleSignInApi. getSignInIntent gives an Intent with no
// screen behind it (a test delivers its result); getSignInResultFromIntent ignores the returned
// data and succeeds with the account set with Auth.setSignedInAccount, or fails when none is set.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(Auth.getSignedInAccount());
    }
}
