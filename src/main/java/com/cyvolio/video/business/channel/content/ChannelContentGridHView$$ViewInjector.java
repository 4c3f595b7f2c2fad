/*
 * Binds one movie cell of the channel content grid. inject looks up the poster image, title and
 * score text views by id in the source and stores them in the ChannelContentGridHView fields.
 * reset sets each field back to null. Every lookup is required, so the cell layout must contain
 * all three ids.
 */
package com.cyvolio.video.business.channel.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

// Generated code from Butter Knife. Do not modify!
public class ChannelContentGridHView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.cyvolio.video.business.channel.content.ChannelContentGridHView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.channel_content_item_thumbnail, "field 'thumbnail'");
    target.thumbnail = (ImageView) view;
    view = finder.findRequiredView(source, R.id.channel_content_item_title, "field 'textTitle'");
    target.textTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.channel_content_item_score, "field 'textScore'");
    target.textScore = (TextView) view;
  }

  public static void reset(com.cyvolio.video.business.channel.content.ChannelContentGridHView target) {
    target.thumbnail = null;
    target.textTitle = null;
    target.textScore = null;
  }
}
