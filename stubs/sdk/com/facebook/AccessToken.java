// Stand-in for the Facebook SDK's AccessToken: token and user id, plus the profile that the /me
// request of the stand-in GraphRequest answers with.
package com.facebook;

public final class AccessToken {

    private final String token;
    private final String userId;
    final String email;
    final String firstName;
    final String lastName;

    AccessToken(String token, String userId, String email, String firstName, String lastName) {
        this.token = token;
        this.userId = userId;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
