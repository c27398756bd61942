package com.EvdaNix.EvdaNix.utils;

import android.content.Context;

import com.EvdaNix.EvdaNix.UserUploadsList.ResourceDeserializer;
import com.EvdaNix.EvdaNix.UserUploadsList.models.Resource;
import com.EvdaNix.EvdaNix.core.Evdanix;
import com.EvdaNix.EvdaNix.core.models.users.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * Holds one process-wide RestAdapter. The context passed on the first getInstance call is kept for
 * good, and later contexts are ignored.
 */
public class EvdaNixRestAdapter {
    private RestAdapter restAdapter;
    private Context context;
    private static EvdaNixRestAdapter restAdapterInstance;

    private EvdaNixRestAdapter(Context context) {
        this.context = context;
        this.initAdapter();
    }

    private void initAdapter() {
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // The interceptor runs on every request. The token and version are read again each
                // time, so a new login takes effect without rebuilding the adapter.
                request.addHeader("auth-token", User.getAuth_token(context));
                // Sent as, for example, "v1.4-android".
                request.addHeader("application-version", Utils.getAppVersion(context) + "-android");
            }
        };

        OkHttpClient okHttpClient = new OkHttpClient();
        // Only the write timeout is raised, to one minute. Read and connect timeouts keep the
        // client defaults.
        okHttpClient.setWriteTimeout(1, TimeUnit.MINUTES);
        OkClient okClient = new OkClient(okHttpClient);

        // Resource objects in responses are parsed by ResourceDeserializer rather than by default
        // reflection.
        Gson gson = new GsonBuilder().registerTypeAdapter(Resource.class, new ResourceDeserializer()).create();

        // BASIC logging keeps the auth-token header out of the logs
        this.restAdapter = new RestAdapter.Builder()
                .setEndpoint(Evdanix.getEndpoint(this.context))
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(requestInterceptor)
                .setClient(okClient)
                .build();
    }

    public static EvdaNixRestAdapter getInstance(Context context) {
        if (EvdaNixRestAdapter.restAdapterInstance == null) {
            EvdaNixRestAdapter.restAdapterInstance = new EvdaNixRestAdapter(context);
        }
        return EvdaNixRestAdapter.restAdapterInstance;
    }

    public RestAdapter getAdapter() {
        return this.restAdapter;
    }
}
