/*
 * Wraps an OkHttp ResponseBody so that reading its bytes reports progress to a
 * DownloadProgressListener. Length and media type pass straight through. source() lazily builds
 * one buffered source over a ForwardingSource that counts bytes as the consumer pulls them, so
 * updates fire at the pace of reading rather than of the network.
 */
package com.norsabex.newdownloader.Retrofit;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class DownloadResponseBody extends ResponseBody {

    private ResponseBody responseBody;
    private DownloadProgressListener progressListener;
    private BufferedSource bufferedSource;

    public DownloadResponseBody(ResponseBody responseBody,
                                DownloadProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    private Source source(Source source) {

        return new ForwardingSource(source) {
            // Running total, kept per wrapped source.
            long bytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytes = super.read(sink, byteCount);
                // read() 读取的字节数，如果读取完成，则返回 -1
                bytesRead += bytes != -1 ? bytes : 0;

                // progressListener是我们自定义的下载进度监听器
                if (progressListener != null) {
                    // contentLength() may be -1 when the length is unknown. done is true only on
                    // the read that returns -1, and that read adds nothing to the total. For
                    // example, reads of 8192, 8192 and then -1 report 8192, 16384 and 16384, with
                    // done true only on the last.
                    progressListener.update(bytesRead, responseBody.contentLength(), bytes == -1);
                }
                return bytes;
            }
        };
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }


    @Override
    public BufferedSource source() {
        // Cached so that repeated source() calls share one stream and one byte counter. Wrapping
        // again would restart the count at zero and lose data already buffered.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }
}
