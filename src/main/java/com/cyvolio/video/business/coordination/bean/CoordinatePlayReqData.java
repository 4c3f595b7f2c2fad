package com.cyvolio.video.business.coordination.bean;

/**
 * Asks a TV to play a video: what (movie and episode, or a url), its title, and from where.
 */
public class CoordinatePlayReqData extends BaseReqData {
    private static final long serialVersionUID = 1L;

    private String movieid;
    private String submovieid;
    private String url;
    private String title;
    private long position;

    public String getMovieid() {
        return movieid;
    }

    public void setMovieid(String movieid) {
        this.movieid = movieid;
    }

    public String getSubmovieid() {
        return submovieid;
    }

    public void setSubmovieid(String submovieid) {
        this.submovieid = submovieid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
