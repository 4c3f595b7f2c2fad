/*
 * Binds the views of FilterResultFragment from a source by resource id, after first running the
 * ChannelContentFragment injector so that inherited fields are bound too. Each lookup goes through
 * findRequiredView, which fails if the id is not found and uses the given description in its
 * error. reset undoes inject in the same parent-first order.
 */
package com.cyvolio.video.business.channel.content;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;
import com.cyvolio.video.support.widget.CommonEmptyView;
import com.cyvolio.video.support.widget.PredicateLayout;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

public class FilterResultFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.cyvolio.video.business.channel.content.FilterResultFragment target, Object source) {
    // Parent binding runs first, so the fields inherited from ChannelContentFragment are set
    // before this class's own fields.
    ChannelContentFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.channel_content_grid, "field 'subChannelGrid'");
    target.subChannelGrid2 = (GridView) view;
    view = finder.findRequiredView(source, com.cyvolio.cloud.R.id.channel_push_to_refresh, "field 'mPullToRefreshLayout'");
    target.refreshLayout = (PullToRefreshLayout) view;
    view = finder.findRequiredView(source, com.cyvolio.cloud.R.id.view_loading_more_layout, "field 'mViewLoadingMore'");
    target.loadingMoreView2 = view;
    view = finder.findRequiredView(source, com.cyvolio.cloud.R.id.view_filter_layout, "field 'mViewFilter'");
    target.filterLayout = view;
    view = finder.findRequiredView(source, com.cyvolio.cloud.R.id.channel_empty_view, "field 'mEmptyView'");
    target.emptyView2 = (CommonEmptyView) view;
    view = finder.findRequiredView(source, com.cyvolio.cloud.R.id.filter_item_layout, "field 'mFilterItem'");
    target.filterItemLayout2 = (PredicateLayout) view;
    view = finder.findRequiredView(source, com.cyvolio.cloud.R.id.button_refilter, "field 'buttonReFilter' and method 'onRefilter'");
    target.reFilterButton2 = (Button) view;
    // A click on the refilter button calls openFilterPage. That opens the filter page and finishes
    // the current activity.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.openFilterPage();
        }
      });
  }

  public static void reset(com.cyvolio.video.business.channel.content.FilterResultFragment target) {
    // This clears the inherited fields first and then this class's own, so the fragment holds none
    // of the bound views after reset.
    ChannelContentFragment$$ViewInjector.reset(target);
    target.subChannelGrid2 = null;
    target.refreshLayout = null;
    target.loadingMoreView2 = null;
    target.filterLayout = null;
    target.emptyView2 = null;
    target.filterItemLayout2 = null;
    target.reFilterButton2 = null;
  }
}
