package com.cyvolio.video.business.channel.data;

import com.cyvolio.video.framework.data.BasePo;

/**
 * One page of a channel's movies.
 */
public class ChannelContentPo extends BasePo {

    public int rtn;
    public int current_page;
    public int current_size;
    public int total_count;
    public Notes[] nodes;

    /** One movie of the page. */
    public static class Notes extends BasePo {
        public String movieid;
        public String title;
        public String poster;
        public String douban_score;
        public String type;
    }
}
