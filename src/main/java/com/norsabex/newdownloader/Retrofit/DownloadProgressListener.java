/*
 * Callback that receives the bytes read so far, the expected total length and whether the stream
 * has ended.
 */
package com.norsabex.newdownloader.Retrofit;

public interface DownloadProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
