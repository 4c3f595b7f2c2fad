package com.cyvolio.cloud.model.protocol.relax;

/** A picture to browse full screen: its address and its kind (1 an animated GIF, else a still picture). */
public class BrowsePicInfo {
    public static final int MEDIA_TYPE_GIF = 1;

    public final String url;
    private final int mediaType;

    public BrowsePicInfo(String url, int mediaType) {
        this.url = url;
        this.mediaType = mediaType;
    }

    public int getMediaType() {
        return mediaType;
    }
}
