// Stand-in for Google Play services' GoogleAuthUtil: getToken answers "google-token-" + email for the
// account set with Auth.setSignedInAccount, and throws GoogleAuthException for any other account.
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.IOException;

public final class GoogleAuthUtil {

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        GoogleSignInAccount account = Auth.getSignedInAccount();
        if (account == null || accountName == null || !accountName.equals(account.getEmail())) {
            throw new GoogleAuthException("No signed-in Google account " + accountName);
        }
        return "google-token-" + account.getEmail();
    }
}
