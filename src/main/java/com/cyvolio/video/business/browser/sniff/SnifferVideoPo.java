package com.cyvolio.video.business.browser.sniff;

import com.cyvolio.video.framework.data.BasePo;

/**
 * A video link found on a web page by the sniffer: its file name, link and announced size.
 */
public class SnifferVideoPo extends BasePo {

    public String name;
    /** The link (http, thunder, ed2k, magnet or bt://). */
    public String path;
    /** Bytes, -1 when the page does not say. */
    public long size;
    /** Set once the link was added to the favourites. */
    public boolean isFavorited;
}
