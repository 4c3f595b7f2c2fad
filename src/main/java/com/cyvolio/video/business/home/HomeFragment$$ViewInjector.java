/*
 * Assigns HomeFragment's list and empty-state views from the inflated layout by id, with
 * findRequiredView failing if either is missing; reset nulls both references.
 */
package com.cyvolio.video.business.home;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.home.view.HomeListView;
import com.cyvolio.video.support.widget.CommonEmptyView;

public class HomeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HomeFragment target, Object source) {
    target.listView = (HomeListView) finder.findRequiredView(source, R.id.home_lst, "field 'mLst'");
    target.emptyView = (CommonEmptyView) finder.findRequiredView(source, R.id.home_empty_view, "field 'mEmptyView'");
  }

  public static void reset(HomeFragment target) {
    target.listView = null;
    target.emptyView = null;
  }
}
