/*
 * Plain data holder for one playback-info reply: return and state codes, source file details, and
 * playable URLs per resolution.
 */
package com.cyvolio.video.business.player.request;

import java.util.ArrayList;
import java.util.List;

public class VodInfoPo {
    public int ret;
    public int state;
    public String gcid;
    public String cid;
    public long duration;
    public long fileSize;
    public long extraSize;
    /**
     * Starts as an empty list, so parsers can add entries directly.
     */
    public List<Play_Url> playUrls = new ArrayList<Play_Url>();

    public static class Play_Url {
        public String gcid;
        public String cid;
        public String vodUrl;
        public int resolutionType;
        public long fileSize;
        public int hasSubtitle;
    }
}
