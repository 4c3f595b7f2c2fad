/*
 * Binds the views of KeywordHView: inject finds the engine icon ImageView and the keyword and
 * clear TextViews by id in the source and assigns them to the target, and reset sets all three
 * back to null.
 */
package com.cyvolio.video.business.browser.keywords;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class KeywordHView$$ViewInjector {
  /**
   * Every lookup is required, so the row layout must declare all three ids.
   */
  public static void inject(ButterKnife.Finder finder, final KeywordHView target, Object source) {
    target.mEngineIcon = (ImageView) finder.findRequiredView(source, R.id.iv_engine_icon, "field 'mEngineIcon'");
    target.mKeywordView = (TextView) finder.findRequiredView(source, R.id.tv_keyword, "field 'mKeywordView'");
    target.mClearView = (TextView) finder.findRequiredView(source, R.id.tv_clear, "field 'mClearView'");
  }

  public static void reset(KeywordHView target) {
    target.mEngineIcon = null;
    target.mKeywordView = null;
    target.mClearView = null;
  }
}
