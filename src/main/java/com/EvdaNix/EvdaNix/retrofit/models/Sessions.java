package com.EvdaNix.EvdaNix.retrofit.models;

/**
 * Login credentials: email and password, or a Facebook (token, fbid) or Google (token, google_id)
 * session with its provider. Fields left null are not sent.
 */
public class Sessions {

    private String email;
    private String password;
    private String token;
    private String fbid;
    private String google_id;
    private String provider;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setFbid(String fbid) {
        this.fbid = fbid;
    }

    public void setGoogle_id(String google_id) {
        this.google_id = google_id;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }
}
