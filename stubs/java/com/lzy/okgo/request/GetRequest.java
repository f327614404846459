// Stand-in for OkGo's GetRequest: enqueues a GET on OkHttp and posts the result to the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest<T> {
    private HttpUrl url;
    private Object tag;

    public GetRequest(String url) {
        this.url = HttpUrl.get(url);
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public GetRequest<T> params(Map<String, String> params) {
        HttpUrl.Builder b = url.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            b.addQueryParameter(e.getKey(), e.getValue());
        }
        url = b.build();
        return this;
    }

    @SuppressWarnings("unchecked")
    public <C> void execute(final Callback<C> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(url).tag(tag).build();
        OkGo.CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, okhttp3.Response r) {
                try {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    // The body string is cast to C unchecked, whatever the callback expects, where
                    // OkGo converts it through the callback's convertResponse.
                    final Response<C> res = new Response<>((C) r.body().string());
                    main.post(() -> callback.onSuccess(res));
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    r.close();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                final Response<C> res = new Response<>(null);
                main.post(() -> callback.onError(res));
            }
        });
    }
}
