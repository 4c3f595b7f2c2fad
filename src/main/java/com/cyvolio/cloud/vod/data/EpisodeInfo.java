/*
 * Mutable, serializable record of one episode. It holds source identifiers, format, neighbour
 * flags and quality options, plus the playback state that the player listeners read and write:
 * duration set on prepare and lastPlayPos set to the duration on completion. Alternate links are
 * kept in a list that is created lazily.
 */
package com.cyvolio.cloud.vod.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class EpisodeInfo
    implements Serializable
{

    public String title;
    public String cid;
    public String gcid;
    public String playUrl;
    public long fileSize;
    public String fileName;
    public String coverUrl;
    public int type;
    public String localPath;
    public String extra;
    /**
     * Filled from the player in PreparedListener; it is 0 until then.
     */
    public int duration;
    public int lastPlayPos;
    public VideoFormat format;
    public boolean hasNext;
    public boolean hasPrevious;
    public boolean isLocal;
    public boolean isDownloaded;
    public List<VodQuality> qualities;
    public boolean isSupported;
    public int defaultQuality;
    private List<VodLink> batchList;

    public EpisodeInfo()
    {
        hasNext = false;
        isLocal = false;
        isDownloaded = false;
        qualities = null;
        isSupported = true;
        // A new episode defaults to quality 1, and hasPrevious keeps the Java default of false.
        defaultQuality = 1;
        batchList = null;
    }

    public final List<VodLink> getBatchList()
    {
        return batchList;
    }

    /**
     * The list is created on the first addBatch, so getBatchList returns null until a link has
     * been added.
     */
    public final void addBatch(VodLink link)
    {
        if(batchList == null)
            batchList = new ArrayList();
        batchList.add(link);
    }
}
