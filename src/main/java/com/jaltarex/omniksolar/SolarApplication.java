/*
 * Keeps the application Context in a static field at startup and installs one shared OkHttpClient
 * for OkHttpUtils with 10-second connect and read timeouts and the hostname verifier from
 * MHostNameVerifier. getContext returns null until onCreate has run.
 */
package com.jaltarex.omniksolar;

import android.app.Application;
import android.content.Context;

import com.jaltarex.util.https.MHostNameVerifier;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 应用入口：保存全局 Context，并为网络请求库配置 OkHttpClient
 */
public class SolarApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .hostnameVerifier(new MHostNameVerifier())
                .build());
    }

    public static Context getContext() {
        return context;
    }
}
