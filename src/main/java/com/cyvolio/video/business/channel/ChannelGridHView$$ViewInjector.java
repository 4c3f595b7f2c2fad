/*
 * Binds one channel grid cell. inject finds the thumbnail image and the title text by id in the
 * source and stores them in the ChannelGridHView fields. reset sets both fields back to null, so
 * the cell no longer refers to those views.
 */
package com.cyvolio.video.business.channel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

// Generated code from Butter Knife. Do not modify!
public class ChannelGridHView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.cyvolio.video.business.channel.ChannelGridHView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.channel_home_content_item_thumbnail, "field 'thumbnail'");
    target.thumbnail = (ImageView) view;
    view = finder.findRequiredView(source, R.id.channel_home_content_item_title_tv, "field 'textTitle'");
    target.textTitle = (TextView) view;
  }

  public static void reset(com.cyvolio.video.business.channel.ChannelGridHView target) {
    target.thumbnail = null;
    target.textTitle = null;
  }
}
