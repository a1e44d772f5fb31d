/*
 * Builds a Retrofit instance for a base URL. Its OkHttp client adds a DownloadProgressInterceptor
 * built around the given listener. The client retries on connection failure and stops trying to
 * connect after 15 seconds. RxJava2 call adapters are registered so service interfaces may return
 * Rx types.
 */
package com.norsabex.newdownloader.Retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class DownloadAPI {

    private static final String TAG = "DownloadAPI";

    public Retrofit retrofit;

    /**
     * Applies only to connecting. Read and write timeouts stay at OkHttp's defaults.
     */
    private static final int DEFAULT_TIMEOUT = 15;


    public DownloadAPI(String url, DownloadProgressListener listener) {
        DownloadProgressInterceptor interceptor =
                new DownloadProgressInterceptor(listener);
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(httpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

    }
}
