package com.cyvolio.video.business.caption.subtitleFile;

/**
 * Where a caption is placed on the picture, in percent of its size.
 */
public class Region {

    public String id;
    public float x;
    public float y;
    public float width;
    public float height;

    public Region(String id) {
        this.id = id;
    }
}
