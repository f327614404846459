// Stand-in for OkGo's Callback: receives the result of a request on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * Only success and error exist; OkGo's callback also has start, finish and progress hooks.
 */
public interface Callback<T> {
    void onSuccess(Response<T> response);

    void onError(Response<T> response);
}
