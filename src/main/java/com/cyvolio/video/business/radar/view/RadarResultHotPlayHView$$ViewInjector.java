/*
 * Assigns the eight view fields of RadarResultHotPlayHView: the poster, the menu toggle, the file
 * name, size and share-time texts, and the collect, download and report operation views. All of
 * them are nulled on reset.
 */
package com.cyvolio.video.business.radar.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;
import com.cyvolio.video.support.widget.OperationView;

public class RadarResultHotPlayHView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.cyvolio.video.business.radar.view.RadarResultHotPlayHView target, Object source) {
    target.radarHotImage = (ImageView) finder.findRequiredView(source, R.id.radar_hot_image_file_logo, "field 'radarHotImage'");
    // The menu field maps to the expandable_toggle_button id, not to a radar-specific one.
    target.radarHotImageMenu = (ImageView) finder.findRequiredView(source, R.id.expandable_toggle_button, "field 'radarHotImageMenu'");
    target.radarHotFileName = (TextView) finder.findRequiredView(source, R.id.radar_hot_text_filename, "field 'radarHotFileName'");
    // This text shows the formatted watch count, not a file size.
    target.radarHotFileSize = (TextView) finder.findRequiredView(source, R.id.radar_hot_text_filesize, "field 'radarHotFileSize'");
    target.radarHotShareTimes = (TextView) finder.findRequiredView(source, R.id.radar_hot_text_sharetime, "field 'radarHotShareTimes'");
    // These three operation views receive the bound item as their tag in
    // RadarResultHotPlayHView.bindData.
    target.operateCollect = (OperationView) finder.findRequiredView(source, R.id.operate_collect, "field 'operateCollect'");
    target.operateDownload = (OperationView) finder.findRequiredView(source, R.id.operate_download, "field 'operateDownload'");
    target.operateReport = (OperationView) finder.findRequiredView(source, R.id.operate_report, "field 'operateReport'");
  }

  /**
   * Every field is null afterwards, so the row must be injected again before it is bound.
   */
  public static void reset(com.cyvolio.video.business.radar.view.RadarResultHotPlayHView target) {
    target.radarHotImage = null;
    target.radarHotImageMenu = null;
    target.radarHotFileName = null;
    target.radarHotFileSize = null;
    target.radarHotShareTimes = null;
    target.operateCollect = null;
    target.operateDownload = null;
    target.operateReport = null;
  }
}
