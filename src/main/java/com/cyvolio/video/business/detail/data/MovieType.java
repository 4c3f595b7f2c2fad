package com.cyvolio.video.business.detail.data;

/**
 * The kinds of movie the detail and record protocol name (its "type" / "movietype" text).
 */
public final class MovieType {

    public static final String MOVIE = "movie";
    public static final String TELEPLAY = "teleplay";
    public static final String ANIME = "anime";
    public static final String VARIETY = "variety";
    /** A series whose episodes have titles rather than numbers. */
    public static final String TITLED_SERIES = "titled_series";
    /** A show whose episodes have titles rather than numbers. */
    public static final String TITLED_SHOW = "titled_show";

    private MovieType() {
    }
}
