/*
 * String callback base whose default error handling shows a short toast asking the user to check
 * the network.
 */
package com.zalrano.weatherad.http.okgo;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zalrano.weatherad.utils.ToastUtil;

public abstract class HttpUtilsInterface extends StringCallback {

    @Override
    public void onError(Response<String> response) {
        ToastUtil.showShort("请检查网络状况！");
    }
}
