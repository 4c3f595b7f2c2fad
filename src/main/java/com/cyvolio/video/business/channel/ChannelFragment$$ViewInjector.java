/*
 * Binds the two views of the channel layout into a ChannelFragment. inject looks up each view by
 * resource id in the given source and stores it in the fragment's package-visible field. reset
 * sets both fields back to null.
 */
package com.cyvolio.video.business.channel;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;
import com.cyvolio.video.support.widget.CommonEmptyView;

// Generated code from Butter Knife. Do not modify!
public class ChannelFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.cyvolio.video.business.channel.ChannelFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.channel_grid, "field 'channelGrid'");
    target.channelGrid = (GridView) view;
    view = finder.findRequiredView(source, R.id.channel_empty_view, "field 'mEmptyView'");
    target.emptyView = (CommonEmptyView) view;
  }

  public static void reset(com.cyvolio.video.business.channel.ChannelFragment target) {
    target.channelGrid = null;
    target.emptyView = null;
  }
}
