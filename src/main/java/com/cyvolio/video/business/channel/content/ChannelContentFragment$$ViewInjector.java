/*
 * Binds the views of the channel content screen into a ChannelContentFragment by resource id.
 * inject looks up each view in the source, casts it to the field's type and stores it. reset sets
 * each of the same fields back to null. The two plain View fields are stored without a cast, so
 * any view type is accepted for them.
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

// Generated code from Butter Knife. Do not modify!
public class ChannelContentFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.cyvolio.video.business.channel.content.ChannelContentFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.channel_content_grid, "field 'subChannelGrid'");
    target.subChannelGrid = (GridView) view;
    // The container comes from the actionbar pull-to-refresh library; the fragment calls its
    // setRefreshComplete after each handled response.
    view = finder.findRequiredView(source, R.id.channel_push_to_refresh, "field 'mPullToRefreshLayout'");
    target.pullToRefreshLayout = (PullToRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.view_loading_more_layout, "field 'mViewLoadingMore'");
    // Kept as a plain View because the fragment only switches its visibility.
    target.loadingMoreView = view;
    view = finder.findRequiredView(source, R.id.view_filter_layout, "field 'mViewFilter'");
    target.filterView = view;
    view = finder.findRequiredView(source, R.id.channel_empty_view, "field 'mEmptyView'");
    target.emptyView = (CommonEmptyView) view;
    view = finder.findRequiredView(source, R.id.filter_item_layout, "field 'mFilterItem'");
    target.filterItemLayout = (PredicateLayout) view;
    view = finder.findRequiredView(source, R.id.button_refilter, "field 'buttonReFilter'");
    target.reFilterButton = (Button) view;
  }

  public static void reset(com.cyvolio.video.business.channel.content.ChannelContentFragment target) {
    target.subChannelGrid = null;
    target.pullToRefreshLayout = null;
    target.loadingMoreView = null;
    target.filterView = null;
    target.emptyView = null;
    target.filterItemLayout = null;
    target.reFilterButton = null;
  }
}
