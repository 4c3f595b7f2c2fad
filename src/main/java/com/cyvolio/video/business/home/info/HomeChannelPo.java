/*
 * Plain data holder grouping a channel's type, title and count with its list of movies.
 */
package com.cyvolio.video.business.home.info;

import com.cyvolio.video.framework.data.BasePo;

import java.util.ArrayList;

public class HomeChannelPo extends BasePo {
    public ArrayList<HomeMoviePo> reslist;
    public String type;
    public String title;
    public int count;
}
