/*
 * Plain holder describing one video to play, with identifiers, URL, format and source type;
 * sourceType defaults to 1.
 */
package com.cyvolio.cloud.vod.data;

public final class VodPlayInfo {

    public String title;
    public String cid;
    public String gcid;
    public long fileSize;
    public String url;
    public VideoFormat format;
    public VideoSourceType subtitle;
    public int sourceType;
    public String sourceId;
    
    public VodPlayInfo() {
        sourceType = 1;
    }

    @Override
    public final String toString() {
        // Fields are joined without separators and nulls print as "null": title "A" and cid "B"
        // give "title:Acid:Bgcid:nullurl:null".
        return "title:" + title + "cid:" + cid + "gcid:" + gcid + "url:" + url;
    }
}
