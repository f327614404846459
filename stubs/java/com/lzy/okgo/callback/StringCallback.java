// Stand-in for OkGo's StringCallback: string body, errors ignored unless overridden.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback implements Callback<String> {
    @Override
    public void onError(Response<String> response) {
    }
}
