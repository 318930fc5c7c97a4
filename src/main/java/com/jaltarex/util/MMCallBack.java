/*
 * Base string callback for OkHttpUtils requests that supplies a default onError logging the
 * exception, so subclasses need only implement onResponse.
 */
package com.jaltarex.util;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 网络请求回调：默认只记录错误，子类处理返回值
 */
public abstract class MMCallBack extends StringCallback {

    @Override
    public void onError(Call call, Exception e, int id) {
        L.e("request failed: " + e);
    }
}
