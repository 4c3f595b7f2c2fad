/*
 * Holds one recommended movie as public fields. The constructor fills the identity, links, type
 * and modified value. onTop, recomTime, director, mainActor, mark and description stay at their
 * default null or zero until assigned directly.
 */
package com.cyvolio.cloud.frame.thunder;

/** A recommended movie with its detail and download links. */
public final class MovieInfo {
    public String id;
    public String name;
    public String site;
    public String image;
    public String detailUrl;
    public String downloadUrl;
    public int type;
    public String modified;
    public String description;
    public int onTop;
    public long recomTime;
    public String director;
    public String mainActor;
    public String mark;

    public MovieInfo(String id, String name, String site, String image, String detailUrl,
                     String downloadUrl, int type, String modified) {
        this.id = id;
        this.name = name;
        this.site = site;
        this.image = image;
        this.detailUrl = detailUrl;
        this.downloadUrl = downloadUrl;
        this.type = type;
        this.modified = modified;
    }
}
