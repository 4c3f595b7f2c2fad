/*
 * Binds the title TextView of a ChannelPopListHView from a layout source through ButterKnife's
 * Finder, and clears it again in reset.
 */
package com.cyvolio.video.business.channel.content;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class ChannelPopListHView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.cyvolio.video.business.channel.content.ChannelPopListHView target, Object source) {
    View view;
    // findRequiredView fails when tv_channel is absent instead of leaving textTitle null; the
    // string only appears in that failure message.
    view = finder.findRequiredView(source, R.id.tv_channel, "field 'textTitle'");
    target.textTitle = (TextView) view;
  }

  public static void reset(com.cyvolio.video.business.channel.content.ChannelPopListHView target) {
    target.textTitle = null;
  }
}
