package com.norsabex.newdownloader.Retrofit;

/**
 * Carries only a completion flag, with no byte counts.
 */
public interface DownloadProgress {

    /**
     * download progress is updated, this callback method will be executed
     *
     * @param done true if download completed
     */
     void progressed(boolean done);
}
