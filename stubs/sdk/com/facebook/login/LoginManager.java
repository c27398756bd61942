// Stand-in for the Facebook SDK's LoginManager: there is no Facebook session to end, logOut only logs.
package com.facebook.login;

import android.util.Log;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        Log.d("LoginManager", "logOut");
    }
}
