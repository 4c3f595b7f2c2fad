package com.cyvolio.video.business.detail.data;

import com.cyvolio.video.framework.data.BasePo;

/**
 * Movies related to a movie.
 */
public class RecommendMovieListPo extends BasePo {

    public int rtn;
    public MovieDetailPo[] relations;
}
