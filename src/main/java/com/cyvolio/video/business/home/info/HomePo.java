/*
 * Holds the top recommendation posters and the movie groups for the home list.
 */
package com.cyvolio.video.business.home.info;

import com.cyvolio.video.framework.data.BasePo;

/**
 * 首页推荐内容和列表数据模型
 */
public class HomePo extends BasePo {
    public HomeMoviePo[] toprecommendlist;
    public HomeMovieGroupPo[] movielist;
}
