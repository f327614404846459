/*
 * Fetches the outward IP as plain text from echo addresses tried in order, synchronously, so it
 * has to run off the main thread.
 */
package com.zalrano.weatherad.utils;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.zalrano.weatherad.http.RetrofitUtil;

import okhttp3.Request;
import okhttp3.Response;

public class AddressUtils {

    /** The outward IP from the index-th echo address, trying the next on failure; "" past the last. */
    public static String getOutNetIP(Context context, int index) {
        // There is one address, the app's server under ip, so index 1 already returns the empty
        // string.
        String[] echoUrls = {RetrofitUtil.baseUrl() + "ip"};
        if (index >= echoUrls.length) {
            return "";
        }
        // try-with-resources closes the response either way; a failure or any exception moves on
        // to the next address.
        try (Response response = OkGo.CLIENT.newCall(new Request.Builder().url(echoUrls[index]).build()).execute()) {
            if (response.isSuccessful()) {
                return response.body().string().trim();
            }
        } catch (Exception ignored) {
        }
        return getOutNetIP(context, index + 1);
    }
}
