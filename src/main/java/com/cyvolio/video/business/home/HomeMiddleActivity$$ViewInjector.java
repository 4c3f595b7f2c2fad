/*
 * Looks up HomeMiddleActivity's loading title and tip text views by id during inject, which
 * onCreate calls after setContentView; reset sets both back to null.
 */
package com.cyvolio.video.business.home;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class HomeMiddleActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HomeMiddleActivity target, Object source) {
    target.mTxtTitle = (TextView) finder.findRequiredView(source, R.id.tv_loading_title, "field 'mTxtTitle'");
    target.mTxtTips = (TextView) finder.findRequiredView(source, R.id.tv_loading_tip, "field 'mTxtTips'");
  }

  public static void reset(HomeMiddleActivity target) {
    target.mTxtTitle = null;
    target.mTxtTips = null;
  }
}
