/*
 * Stand-in for the HTTP helper library (see OkHttpUtils): a POST whose parameters go into a
 * form-encoded body.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder {
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    /** A null value is left out, as there is nothing to send. */
    public PostFormBuilder addParams(String key, String val) {
        if (val != null) {
            params.put(key, val);
        }
        return this;
    }

    public RequestCall build() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.add(e.getKey(), e.getValue());
        }
        return new RequestCall(new Request.Builder().url(url).post(body.build()).build());
    }
}
