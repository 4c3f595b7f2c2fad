/*
 * Binds SharedVideoFragment's info image, info text, list view and info panel to their resource
 * IDs, and clears them again. Each lookup is required and throws if the ID is absent; the quoted
 * name only labels that error.
 */
package com.cyvolio.cloud.wxapi;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;
import com.cyvolio.video.support.widget.slideexpandable.ActionSlideExpandableListView;

public class SharedVideoFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SharedVideoFragment target, Object source) {
    target.infoImage = (ImageView) finder.findRequiredView(source, R.id.shared_show_video_info_panel_image_iv, "field 'mIvShareInfo'");
    target.infoText = (TextView) finder.findRequiredView(source, R.id.shared_show_video_info_panel_text_tv, "field 'mTvShareInfo'");
    target.videoListView = (ActionSlideExpandableListView) finder.findRequiredView(source, R.id.shared_show_video_list_lv, "field 'mLvShareInfo'");
    // The panel is kept as a plain View; only its visibility is changed.
    target.infoPanel = finder.findRequiredView(source, R.id.shared_show_video_info_panel, "field 'mViewInfo'");
  }

  /**
   * Nulls every bound view; the fragment must not touch them after this.
   */
  public static void reset(SharedVideoFragment target) {
    target.infoImage = null;
    target.infoText = null;
    target.videoListView = null;
    target.infoPanel = null;
  }
}
