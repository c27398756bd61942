package com.EvdaNix.EvdaNix.retrofit.models;

/**
 * The new user's details, sent under "user". Social sign-ups leave the password null, so it is
 * not sent.
 */
public class RegistrationBody {

    private String email;
    private String first_name;
    private String last_name;
    private String password;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
