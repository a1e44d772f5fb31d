// Stand-in for PRDownloader's com.downloader.Error.
package com.downloader;

/**
 * Why a download failed: the server answered non-2xx, or the host could not be reached; neither
 * when writing the file or reading the body failed. The exception is kept in every case.
 */
public class Error {

    private final boolean serverError;
    private final boolean connectionError;
    private final Exception exception;

    Error(boolean serverError, boolean connectionError, Exception exception) {
        this.serverError = serverError;
        this.connectionError = connectionError;
        this.exception = exception;
    }

    public boolean isServerError() {
        return serverError;
    }

    public boolean isConnectionError() {
        return connectionError;
    }

    public Exception getConnectionException() {
        return exception;
    }
}
