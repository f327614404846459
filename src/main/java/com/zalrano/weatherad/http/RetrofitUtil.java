/*
 * Builds one shared Retrofit client on first use, with Gson conversion and RxJava call adapters,
 * on the base URL read from the SERVER preference.
 */
package com.zalrano.weatherad.http;

import com.zalrano.weatherad.App;
import com.zalrano.weatherad.utils.SPUtil;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {
    private static Retrofit retrofit;

    /** The app's own server, from the SERVER setting. */
    public static String baseUrl() {
        // Falls back to the built-in server when SERVER is unset.
        return (String) SPUtil.get(App.getContext(), "SERVER", "http://api.appvendor.example/");
    }

    /**
     * Synchronized so that concurrent first calls build only one client.
     */
    public static synchronized Retrofit getInstance() {
        // The URL is read only at the first build, so a later SERVER change does not reach this
        // client while the process lives.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
