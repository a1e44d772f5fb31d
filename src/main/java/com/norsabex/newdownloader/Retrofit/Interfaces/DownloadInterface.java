/*
 * Retrofit endpoint that fetches an absolute URL. @Streaming hands the body over without reading
 * it fully into memory first.
 */
package com.norsabex.newdownloader.Retrofit.Interfaces;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadInterface {
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);
}
