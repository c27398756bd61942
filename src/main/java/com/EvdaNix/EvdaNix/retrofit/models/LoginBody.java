/*
 * Wraps a single Sessions object, with one getter and one setter for it.
 */
package com.EvdaNix.EvdaNix.retrofit.models;

public class LoginBody {

    private Sessions sessions;

    public Sessions getSessions() {
        return sessions;
    }

    public void setSessions(Sessions sessions) {
        this.sessions = sessions;
    }
}
