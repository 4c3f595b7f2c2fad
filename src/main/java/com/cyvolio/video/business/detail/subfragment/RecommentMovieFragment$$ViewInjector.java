/*
 * Looks up the fragment's empty view and grid view by resource id and stores them in its fields,
 * and reset nulls both again; findRequiredView is given each field's name as the text it reports
 * when an id is missing.
 */
package com.cyvolio.video.business.detail.subfragment;

import android.widget.GridView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;
import com.cyvolio.video.support.widget.CommonEmptyView;

/**
 * 详情页推荐影片
 */
public class RecommentMovieFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RecommentMovieFragment target, Object source) {
    target.emptyView = (CommonEmptyView) finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.gridList = (GridView) finder.findRequiredView(source, R.id.list, "field 'mGridList'");
  }

  public static void reset(RecommentMovieFragment target) {
    target.emptyView = null;
    target.gridList = null;
  }
}
