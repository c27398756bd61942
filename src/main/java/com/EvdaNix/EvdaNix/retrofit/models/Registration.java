/*
 * Pairs a RegistrationBody with a Sessions object. Gson maps the body to the key user through
 * SerializedName and maps sessions by its field name.
 */
package com.EvdaNix.EvdaNix.retrofit.models;

import com.google.gson.annotations.SerializedName;

public class Registration {
    @SerializedName("user") private RegistrationBody registrationBody;
    private Sessions sessions;

    public RegistrationBody getRegistrationBody() {
        return registrationBody;
    }

    public void setRegistrationBody(RegistrationBody registrationBody) {
        this.registrationBody = registrationBody;
    }

    public Sessions getSessions() {
        return sessions;
    }

    public void setSessions(Sessions sessions) {
        this.sessions = sessions;
    }

}
