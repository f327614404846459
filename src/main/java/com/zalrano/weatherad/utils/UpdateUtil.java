/*
 * Asks the server's "update" endpoint for the newest version and, when it is newer than the
 * installed app, shows a dialog whose confirm button starts DownloadUtils for the new APK. The
 * auto flag sets how much the user hears: an automatic check stays silent when the app is current
 * or the request fails, while a manual one shows a toast or passes the failure to
 * HttpUtilsInterface's own onError.
 */
package com.zalrano.weatherad.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.model.Response;
import com.zalrano.weatherad.http.RetrofitUtil;
import com.zalrano.weatherad.http.okgo.HttpUtils;
import com.zalrano.weatherad.http.okgo.HttpUtilsInterface;

import java.util.HashMap;

public class UpdateUtil {

    /** Asks the server for the newest version; a newer one is offered in a dialog. Quiet when auto. */
    public static void check(Context context, boolean auto) {
        // Sent to RetrofitUtil.baseUrl() plus "update", with no parameters.
        HttpUtils.getInstance().doGet(context, RetrofitUtil.baseUrl() + "update", new HashMap<>(), new HttpUtilsInterface() {
            @Override
            public void onSuccess(Response<String> response) {
                // The body is read as a JSON object carrying versionCode, versionName, url and
                // content.
                JsonObject update = new Gson().fromJson(response.body(), JsonObject.class);
                // Only a strictly higher code counts. A server code of 2 against an installed 1
                // opens the dialog; 1 against 1 does not.
                if (update.get("versionCode").getAsInt() > ConstUtils.getAppVersionCode(context)) {
                    String url = update.get("url").getAsString();
                    // The context must be able to host a dialog, in practice an Activity.
                    // Confirming creates DownloadUtils with the URL from the answer and the file
                    // name chumenkantian.apk, and the negative button only closes the dialog.
                    new AlertDialog.Builder(context)
                            .setTitle("发现新版本 v" + update.get("versionName").getAsString())
                            .setMessage(update.get("content").getAsString())
                            .setPositiveButton("立即更新", (dialog, which) -> new DownloadUtils(context, url, "chumenkantian.apk"))
                            .setNegativeButton("以后再说", null)
                            .show();
                } else if (!auto) {
                    // Reached only by a manual check that found no newer version.
                    ToastUtil.showShort("已是最新版本");
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (!auto) {
                    // Automatic checks swallow errors; manual ones hand the response to the
                    // interface's default onError.
                    super.onError(response);
                }
            }
        });
    }
}
