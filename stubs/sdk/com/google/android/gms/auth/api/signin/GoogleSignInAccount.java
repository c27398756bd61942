// Stand-in for Google Play services' GoogleSignInAccount: the profile of a signed-in Google account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String id;
    private final String idToken;
    private final String givenName;
    private final String familyName;
    private final String email;

    public GoogleSignInAccount(String id, String idToken, String givenName, String familyName, String email) {
        this.id = id;
        this.idToken = idToken;
        this.givenName = givenName;
        this.familyName = familyName;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    /**
     * Returns the email whatever options were built; in Play services it is null unless
     * requestEmail was asked for.
     */
    public String getEmail() {
        return email;
    }
}
