/*
 * Assigns the six view fields of RadarResultHView from the shared row layout and nulls them on
 * reset; each findRequiredView call throws if its id is absent.
 */
package com.cyvolio.video.business.radar.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class RadarResultHView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.cyvolio.video.business.radar.view.RadarResultHView target, Object source) {
    target.hearIcon = (ImageView) finder.findRequiredView(source, R.id.radar_head_image, "field 'hearIcon'");
    target.hearIconOver = (ImageView) finder.findRequiredView(source, R.id.radar_head_image_over, "field 'hearIconOver'");
    target.arrowRight = (ImageView) finder.findRequiredView(source, R.id.radar_arrow_right, "field 'arrowRight'");
    target.userNickName = (TextView) finder.findRequiredView(source, R.id.radar_user_nickNameText, "field 'userNickName'");
    target.shareCountText = (TextView) finder.findRequiredView(source, R.id.radar_share_count_text, "field 'shareCountText'");
    // RadarCollectHView binds this same id as lastUpdateTime; here it holds the formatted
    // distance.
    target.shareDistanceText = (TextView) finder.findRequiredView(source, R.id.radar_share_distance_text, "field 'shareDistanceText'");
  }

  /**
   * After reset every field is null, so bindData must not run again until inject has been called.
   */
  public static void reset(com.cyvolio.video.business.radar.view.RadarResultHView target) {
    target.hearIcon = null;
    target.hearIconOver = null;
    target.arrowRight = null;
    target.userNickName = null;
    target.shareCountText = null;
    target.shareDistanceText = null;
  }
}
