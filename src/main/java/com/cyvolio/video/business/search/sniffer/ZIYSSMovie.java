/*
 * Movie entry filled by Gson; parseMovieJson reads type only for extra entries.
 */
package com.cyvolio.video.business.search.sniffer;

public class ZIYSSMovie {
    public String url;
    public int type;
    public String name;
    public String title;
}
