/*
 * Builds an OkHttp client with 10-second connect and read timeouts that adds the given string as a
 * Cookie header to every outgoing request.
 */
package com.norsabex.newdownloader.Retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class RetroClients {

    public static OkHttpClient httpClient(final String cookie) {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(chain.request()
                        .newBuilder()
                        .addHeader("Cookie", cookie)
                        .build()))
                .build();
    }
}
