package com.cyvolio.cloud.frame.thunder;

/**
 * A movie with a release date (local midnight, in milliseconds). The parser stores its other
 * values in fields of other names (see ThunderDataParser).
 */
public final class DatedMovie {
    public String id;
    public String name;
    public String image;
    public long date;
    public String directory;
    public int state;
    public long createdTime;
    public String author;
    public String mimeType;
    public String thumbnail;

    public DatedMovie(String id, String name, String image, long date) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.date = date;
    }
}
