// Stand-in for the Facebook SDK's LoginButton: a plain Button, made in code. A click signs in
// the account set with FacebookSdk.setSignedInAccount and posts onSuccess to the registered
// callback on the main thread, or onCancel when no account is set. No Facebook screen is shown.
package com.facebook.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        super(context);
    }

    public void setReadPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        final FacebookCallback<LoginResult> target = callback;
        if (target != null) {
            final AccessToken accessToken = FacebookSdk.getSignedInAccessToken();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (accessToken != null) {
                        target.onSuccess(new LoginResult(accessToken));
                    } else {
                        target.onCancel();
                    }
                }
            });
        }
        return true;
    }
}
