// Stand-in for the PRDownloader library's com.downloader.PRDownloader (with its request builder
// and request).
package com.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One download of url into dirPath/fileName: PRDownloader.download(...) returns the request,
 * which is also its own builder. start() fetches it with OkHttp on a thread of its own, writing
 * fileName + ".temp" first and renaming it once complete, so a failed download leaves no file.
 * Progress, completion and errors are reported on the main thread.
 */
public class PRDownloader {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnProgressListener progressListener;

    private PRDownloader(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public static void initialize(Context context, PRDownloaderConfig config) {
        // Nothing to set up: no database, and each request posts to the main looper itself.
    }

    public static PRDownloader download(String url, String dirPath, String fileName) {
        return new PRDownloader(url, dirPath, fileName);
    }

    public PRDownloader build() {
        return this;
    }

    public PRDownloader setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public void start(OnDownloadListener listener) {
        new Thread(() -> run(listener)).start();
    }

    private void run(OnDownloadListener listener) {
        File dir = new File(dirPath);
        File part = new File(dir, fileName + ".temp");
        boolean connected = false;
        boolean serverError = false;
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            connected = true;
            serverError = !response.isSuccessful();
            if (serverError) {
                throw new IOException("HTTP " + response.code());
            }
            dir.mkdirs();
            long total = response.body().contentLength();
            long current = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    Progress progress = new Progress(current, total);
                    if (progressListener != null) {
                        main.post(() -> progressListener.onProgress(progress));
                    }
                }
            }
            if (!part.renameTo(new File(dir, fileName))) {
                throw new IOException("Cannot write " + fileName);
            }
            main.post(listener::onDownloadComplete);
        } catch (Exception e) {
            part.delete();
            Error error = new Error(serverError, !connected, e);
            main.post(() -> listener.onError(error));
        }
    }
}
