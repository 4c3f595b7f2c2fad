/*
 * Binds the views of HistoryUrlHView: inject looks up the title, subtitle and clear TextViews by
 * id in the given source and stores them in the target's package-private fields, and reset clears
 * all three again.
 */
package com.cyvolio.video.business.browser.history;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class HistoryUrlHView$$ViewInjector {
  /**
   * Each lookup is a required one, so the layout passed as source must contain all three ids.
   */
  public static void inject(ButterKnife.Finder finder, final HistoryUrlHView target, Object source) {
    target.mTitleView = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'mTitleView'");
    target.mSubTitleView = (TextView) finder.findRequiredView(source, R.id.tv_sub_title, "field 'mSubTitleView'");
    target.mClearView = (TextView) finder.findRequiredView(source, R.id.tv_clear, "field 'mClearView'");
  }

  public static void reset(HistoryUrlHView target) {
    target.mTitleView = null;
    target.mSubTitleView = null;
    target.mClearView = null;
  }
}
