/*
 * Plain holder pairing a post's shortcode with one file's uri; both start null and are never
 * checked.
 */
package com.norsabex.newdownloader.Room;

public class ContentPath {

    private String shortcode;
    private String uri;

    public String getShortcode() {
        return shortcode;
    }

    public String getUri() {
        return uri;
    }

    public void setShortcode(String shortcode) {
        this.shortcode = shortcode;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
