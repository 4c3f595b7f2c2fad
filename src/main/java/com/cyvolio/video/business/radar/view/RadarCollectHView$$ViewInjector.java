/*
 * Assigns the six view fields of RadarCollectHView from its row layout and clears them on reset.
 * Each lookup throws if its id is missing, naming the field in the error.
 */
package com.cyvolio.video.business.radar.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class RadarCollectHView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.cyvolio.video.business.radar.view.RadarCollectHView target, Object source) {
    target.hearIcon = (ImageView) finder.findRequiredView(source, R.id.radar_head_image, "field 'hearIcon'");
    target.hearIconOver = (ImageView) finder.findRequiredView(source, R.id.radar_head_image_over, "field 'hearIconOver'");
    target.arrowRight = (ImageView) finder.findRequiredView(source, R.id.radar_arrow_right, "field 'arrowRight'");
    target.userNickName = (TextView) finder.findRequiredView(source, R.id.radar_user_nickNameText, "field 'userNickName'");
    target.shareCountText = (TextView) finder.findRequiredView(source, R.id.radar_share_count_text, "field 'shareCountText'");
    // The update date goes into the view with the distance id, because this row uses the same
    // layout as RadarResultHView, which shows a distance there.
    target.lastUpdateTime = (TextView) finder.findRequiredView(source, R.id.radar_share_distance_text, "field 'lastUpdateTime'");
  }

  /**
   * Nulls every bound field, so the row holds no view references after reset.
   */
  public static void reset(com.cyvolio.video.business.radar.view.RadarCollectHView target) {
    target.hearIcon = null;
    target.hearIconOver = null;
    target.arrowRight = null;
    target.userNickName = null;
    target.shareCountText = null;
    target.lastUpdateTime = null;
  }
}
