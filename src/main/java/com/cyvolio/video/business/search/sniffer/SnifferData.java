/*
 * Holds one sniffed result until UnifiedSnifferData copies it into a result item.
 */
package com.cyvolio.video.business.search.sniffer;

public class SnifferData {
    public String title;
    public String url;
    public String hash;
    public String fileSize;
    public String desc;
    public int isVideo;
    public int key;
}
