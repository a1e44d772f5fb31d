// Stand-in for PRDownloader's com.downloader.PRDownloaderConfig and its Builder.
package com.downloader;

/**
 * Nothing is configurable: no download state is kept between runs, as with the database
 * disabled. The config is its own builder.
 */
public class PRDownloaderConfig {

    public static PRDownloaderConfig newBuilder() {
        return new PRDownloaderConfig();
    }

    public PRDownloaderConfig setDatabaseEnabled(boolean enabled) {
        return this;
    }

    public PRDownloaderConfig build() {
        return this;
    }
}
