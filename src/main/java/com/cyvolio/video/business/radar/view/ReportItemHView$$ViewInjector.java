/*
 * Assigns the title text and selection mark of a report dialog row and nulls both on reset; each
 * lookup throws if its id is missing.
 */
package com.cyvolio.video.business.radar.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class ReportItemHView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.cyvolio.video.business.radar.view.ReportItemHView target, Object source) {
    target.reportItemTitle = (TextView) finder.findRequiredView(source, R.id.report_dialog_item_title, "field 'reportItemTitle'");
    target.reportItemImage = (ImageView) finder.findRequiredView(source, R.id.report_dialog_item_title_select, "field 'reportItemImage'");
  }

  public static void reset(com.cyvolio.video.business.radar.view.ReportItemHView target) {
    target.reportItemTitle = null;
    target.reportItemImage = null;
  }
}
