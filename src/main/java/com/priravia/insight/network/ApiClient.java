/*
 * Caches two Retrofit instances built the same way, each rebuilt when the "insight.api" system
 * property no longer matches its base URL, so changing the property redirects all later calls.
 */
package com.priravia.insight.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients. The base URL is the system property "insight.api".
 */
public class ApiClient {
    private static Retrofit retrofit;
    private static Retrofit listedRetrofit;

    public static String getBaseUrl() {
        return System.getProperty("insight.api", "http://localhost:8080/");
    }

    public static Retrofit getClient() {
        // The property must end in "/", since Retrofit's builder rejects a base URL whose path
        // does not; the comparison uses the URL as Retrofit stores it.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(getBaseUrl())) {
            retrofit = build();
        }
        return retrofit;
    }

    public static Retrofit getListedClient() {
        if (listedRetrofit == null || !listedRetrofit.baseUrl().toString().equals(getBaseUrl())) {
            listedRetrofit = build();
        }
        return listedRetrofit;
    }

    private static Retrofit build() {
        // Callbacks of enqueued calls are posted to the main looper, so they run on the main
        // thread and may touch views directly.
        final Handler handler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
    }
}
