package com.EvdaNix.EvdaNix.LoginRegistrationScreen;

/**
 * The user the server created on registration. Its api_token becomes the session's auth token.
 */
public class RegistrationUser {

    private int id;
    private String first_name;
    private String api_token;

    public int getId() {
        return id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getApi_token() {
        return api_token;
    }
}
