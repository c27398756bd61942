// Stand-in for the Facebook SDK's GraphRequest: only the /me request. executeAsync answers on the
// main thread with the token's account: the fields named by the "fields" parameter (id, name,
// email, first_name, last_name), or as Graph does without it, id and name.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject me = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                if (field.equals("id")) me.put("id", accessToken.getUserId());
                if (field.equals("name")) me.put("name", accessToken.firstName + " " + accessToken.lastName);
                if (field.equals("email")) me.put("email", accessToken.email);
                if (field.equals("first_name")) me.put("first_name", accessToken.firstName);
                if (field.equals("last_name")) me.put("last_name", accessToken.lastName);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }
}
