/*
 * Binds the title TextView of a ChannelFilterListHView from a layout source through ButterKnife's
 * Finder, and clears it again in reset.
 */
package com.cyvolio.video.business.channel.content;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class ChannelFilterListHView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.cyvolio.video.business.channel.content.ChannelFilterListHView target, Object source) {
    View view;
    // findRequiredView fails when the id is absent instead of leaving textTitle null; the quoted
    // string only names the field in that failure message.
    view = finder.findRequiredView(source, R.id.channel_filter_item_title_tv, "field 'textTitle'");
    target.textTitle = (TextView) view;
  }

  public static void reset(com.cyvolio.video.business.channel.content.ChannelFilterListHView target) {
    target.textTitle = null;
  }
}
