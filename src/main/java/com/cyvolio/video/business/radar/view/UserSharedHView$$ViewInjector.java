/*
 * Fills UserSharedHView's nine view fields from the row layout and clears them again. inject looks
 * each one up by id through the finder and casts it to the field's type; reset sets every field
 * back to null.
 */
package com.cyvolio.video.business.radar.view;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

/** Binds UserSharedHView's views (MineSharedHView's injector binds them first). */
public class UserSharedHView$$ViewInjector {
  /**
   * Each lookup passes the field's name so a missing view can be reported by it. All nine views
   * must exist in the layout being bound.
   */
  public static void inject(ButterKnife.Finder finder, final UserSharedHView target, Object source) {
    target.radarShareImage = (ImageView) finder.findRequiredView(source, R.id.radar_share_item_image, "field 'radarShareImage'");
    target.radarShareFileName = (TextView) finder.findRequiredView(source, R.id.radar_share_item_name, "field 'radarShareFileName'");
    target.radarShareFileSize = (TextView) finder.findRequiredView(source, R.id.radar_share_item_size, "field 'radarShareFileSize'");
    // The menu, cancel-share, collect, download and report fields are plain View, so no cast is
    // made.
    target.radarShareImageMenu = finder.findRequiredView(source, R.id.radar_share_item_image_menu, "field 'radarShareImageMenu'");
    target.radarShareImageMultiSelect = (CheckBox) finder.findRequiredView(source, R.id.radar_share_item_image_select, "field 'radarShareImageMultiSelect'");
    target.operateCancelShare = finder.findRequiredView(source, R.id.radar_share_item_cancel_share, "field 'operateCancelShare'");
    // The collect, download and report ids are the ones UserShareFragment hands to the list's
    // action listener.
    target.operateCollect = finder.findRequiredView(source, R.id.radar_share_item_collect, "field 'operateCollect'");
    target.operateDownload = finder.findRequiredView(source, R.id.radar_share_item_download, "field 'operateDownload'");
    target.operateReport = finder.findRequiredView(source, R.id.radar_share_item_report, "field 'operateReport'");
  }

  /**
   * After this, the holder must be injected again before bindData uses these views.
   */
  public static void reset(UserSharedHView target) {
    target.radarShareImage = null;
    target.radarShareFileName = null;
    target.radarShareFileSize = null;
    target.radarShareImageMenu = null;
    target.radarShareImageMultiSelect = null;
    target.operateCancelShare = null;
    target.operateCollect = null;
    target.operateDownload = null;
    target.operateReport = null;
  }
}
