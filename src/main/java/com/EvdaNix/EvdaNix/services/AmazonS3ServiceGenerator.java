/*
 * Builds Retrofit 1 REST clients for a given base URL, each backed by an OkHttp client with a long
 * write timeout and a Gson converter. The two-argument overload delegates to the four-argument one
 * with null token values. Each call creates a new Gson, OkHttpClient and RestAdapter, so no state
 * is shared between the services it returns.
 */
package com.EvdaNix.EvdaNix.services;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.DateTypeAdapter;
import com.squareup.okhttp.OkHttpClient;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * Handle amazonS3 requests
 * <p/>
 */
public final class AmazonS3ServiceGenerator {
    private AmazonS3ServiceGenerator() {
    }

    /**
     * Passes null for both the token and the token type.
     */
    public static <S> S createService(final Class<S> serviceClass, final String baseUrl) {
        return createService(serviceClass, baseUrl, null, null);
    }

    public static <S> S createService(final Class<S> serviceClass, final String baseUrl, final String accessToken, final String tokenType) {

        // Maps camelCase Java fields to lower_case_with_underscores JSON keys, so photoUrl becomes
        // photo_url. With HTML escaping off, characters such as < and = are written literally
        // rather than as unicode escapes.
        final Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Date.class, new DateTypeAdapter())
                .disableHtmlEscaping()
                .create();
        final OkHttpClient okHttpClient = new OkHttpClient();
        // Allows up to three minutes to send a request body. Connect and read timeouts keep the
        // client defaults.
        okHttpClient.setWriteTimeout(3, TimeUnit.MINUTES);

        //custom error handler, passes the error through unchanged
        final ErrorHandler myErrorHandler = new ErrorHandler() {
            @Override
            public Throwable handleError(final RetrofitError cause) {
                return cause;
            }
        };
        // At BASIC level, Retrofit logs only the request method and URL, plus the response status
        // and timing, never the headers or bodies.
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setClient(new OkClient(okHttpClient))
                .setErrorHandler(myErrorHandler)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setConverter(new GsonConverter(gson));
        RestAdapter adapter = builder.build();
        return adapter.create(serviceClass);
    }
}
