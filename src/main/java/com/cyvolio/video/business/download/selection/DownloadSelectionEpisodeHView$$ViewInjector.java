/*
 * Connects DownloadSelectionEpisodeHView's title and check-mark fields to their views from the
 * layout, and clears them again on reset.
 */
package com.cyvolio.video.business.download.selection;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class DownloadSelectionEpisodeHView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.cyvolio.video.business.download.selection.DownloadSelectionEpisodeHView target, Object source) {
    // findRequiredView fails with the quoted field name in its message when an id is missing, so
    // both ids must exist in the inflated item layout.
    target.mTitleView = (TextView) finder.findRequiredView(source, R.id.tv_item_title, "field 'mTitleView'");
    target.mCheckedView = (ImageView) finder.findRequiredView(source, R.id.iv_item_checked, "field 'mCheckedView'");
  }

  public static void reset(com.cyvolio.video.business.download.selection.DownloadSelectionEpisodeHView target) {
    // After reset the holder no longer references its views, and they stay null until inject runs
    // again.
    target.mTitleView = null;
    target.mCheckedView = null;
  }
}
