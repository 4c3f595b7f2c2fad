/*
 * Binds the source item's icon and name views to the holder by resource id, with findRequiredView
 * naming the field if one is absent, and nulls both on reset.
 */
package com.cyvolio.video.business.detail.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class VideoSourceItemHView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VideoSourceItemHView target, Object source) {
    target.mSourceIcon = (ImageView) finder.findRequiredView(source, R.id.source_icon, "field 'mSourceIcon'");
    target.mSourceName = (TextView) finder.findRequiredView(source, R.id.source_name, "field 'mSourceName'");
  }

  public static void reset(VideoSourceItemHView target) {
    target.mSourceIcon = null;
    target.mSourceName = null;
  }
}
