/*
 * A titled group of movies split into sub-groups, each shown as a tab with its own movie array and
 * more link.
 */
package com.cyvolio.video.business.home.info;

import com.cyvolio.video.framework.data.BasePo;

public class HomeMovieGroupPo extends BasePo {
    public String type;

    public int displaytype;

    public String title;

    public HomeSubMovieGroupPo[] submovielist;

    /**
     * Index of the sub-group tab chosen last; LongVideoStyleHView writes it on each tab click and
     * reads it back when it binds the row again.
     */
    public int defaultSelectedIndex = 0;

    public class HomeSubMovieGroupPo extends BasePo {
        public HomeMoviePo[] list;
        public String morelink;
        public String title;
    }

}
