/*
 * Stand-in for the HTTP helper library (see OkHttpUtils): a GET request whose parameters go into
 * the query string.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder {
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    /** A null value is left out, as there is nothing to send. */
    public GetBuilder addParams(String key, String val) {
        if (val != null) {
            params.put(key, val);
        }
        return this;
    }

    public RequestCall build() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        return new RequestCall(new Request.Builder().url(builder.build()).get().build());
    }
}
