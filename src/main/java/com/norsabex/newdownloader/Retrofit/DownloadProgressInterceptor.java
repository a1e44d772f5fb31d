/*
 * Wraps every OkHttp response so download progress reaches the given listener. The request
 * proceeds unchanged. newBuilder keeps the status and headers and swaps only the body for a
 * DownloadResponseBody built from the original body and the listener.
 */
package com.norsabex.newdownloader.Retrofit;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class DownloadProgressInterceptor implements Interceptor {

    private DownloadProgressListener listener;

    public DownloadProgressInterceptor(DownloadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        return response.newBuilder()
                .body(new DownloadResponseBody(response.body(), listener))
                .build();
    }
}
