package com.cyvolio.video.business.detail.data;

import com.cyvolio.video.framework.data.BasePo;

/**
 * A movie's episodes and the sites that offer them.
 */
public class EpisodeListPo extends BasePo {

    public int rtn;
    /** 0: episodes as numbers, 1: as titles. */
    public int displayType;
    /** The movie's type (see MovieType). */
    public String type;
    /** The play source of the list (e.g. kankan). */
    public String source;
    public EpisodePo[] episode_list;
    public MovieSourceSite[] site_list;

    /** One episode. */
    public static class EpisodePo extends BasePo {
        public String submovieid;
        public String episode_title;
        public String date;
        public String url;
        public String referer;
        public String gcid;
        public String cid;
        public long fileSize;
        /** While set, episodes already downloaded cannot be chosen again. */
        public static boolean disableDownloadedEpisode;
        /** Set once a download task was made for it. */
        public boolean isCreateDownloadedTask;

        /** An episode of the old search engines carries its own file address. */
        public boolean oldSearchEngineResult() {
            return (submovieid == null || submovieid.length() == 0) && url != null
                    && url.length() > 0;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof EpisodePo)) {
                return false;
            }
            EpisodePo e = (EpisodePo) o;
            return eq(submovieid, e.submovieid) && eq(url, e.url);
        }

        @Override
        public int hashCode() {
            return (submovieid == null ? 0 : submovieid.hashCode()) * 31
                    + (url == null ? 0 : url.hashCode());
        }

        private static boolean eq(String a, String b) {
            return a == null ? b == null : a.equals(b);
        }
    }

    /** A site that offers the movie. */
    public static class MovieSourceSite extends BasePo {
        public String name;
        public String source;
        public String site_logo;
    }
}
