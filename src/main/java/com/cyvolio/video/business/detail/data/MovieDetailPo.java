package com.cyvolio.video.business.detail.data;

import com.cyvolio.video.framework.data.BasePo;

/**
 * A movie's detail: from the detail service (resource id) or, for results of the old search
 * engines, only a page address to play directly.
 */
public class MovieDetailPo extends BasePo {

    public int rtn;
    public String movieid;
    public String resourceId;
    public String title;
    public String poster;
    public String type;
    public String intro;
    public String genres;
    public String actor;
    public String director;
    public String year;
    public String douban_score;
    public String imdb_score;
    /** The page to play, set for old search-engine results. */
    public String url;

    public String getId() {
        return resourceId != null && resourceId.length() > 0 ? resourceId : movieid;
    }

    /** A result of the old search engines: no resource id, played from its url. */
    public boolean isOldSearchResult() {
        return (resourceId == null || resourceId.length() == 0) && url != null && url.length() > 0;
    }
}
