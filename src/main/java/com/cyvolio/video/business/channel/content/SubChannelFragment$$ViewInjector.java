/*
 * Binds the view pager and the empty view of SubChannelFragment by resource id. Each required
 * lookup fails with the given description if its id is missing. reset drops both references.
 */
package com.cyvolio.video.business.channel.content;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;
import com.cyvolio.video.support.widget.CommonEmptyView;

public class SubChannelFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.cyvolio.video.business.channel.content.SubChannelFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, com.cyvolio.cloud.R.id.channel_view_pager, "field 'mChannelViewPager'");
    target.viewPager = (ViewPager) view;
    view = finder.findRequiredView(source, com.cyvolio.cloud.R.id.channel_empty_view, "field 'mEmptyView'");
    target.emptyView = (CommonEmptyView) view;
  }

  public static void reset(com.cyvolio.video.business.channel.content.SubChannelFragment target) {
    target.viewPager = null;
    target.emptyView = null;
  }
}
