/*
 * Binds the episode grid item's button and check boxes, mark image and play progress bar to the
 * holder's fields by resource id; reset nulls all four, and findRequiredView reports the named
 * field when a view is absent.
 */
package com.cyvolio.video.business.detail.view;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class EpisodeGridItemHView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EpisodeGridItemHView target, Object source) {
    target.mButton = (CheckBox) finder.findRequiredView(source, R.id.button, "field 'mButton'");
    target.mMark = (ImageView) finder.findRequiredView(source, R.id.mark, "field 'mMark'");
    target.mCheck = (CheckBox) finder.findRequiredView(source, R.id.check, "field 'mCheck'");
    target.mPlayProgress = (ProgressBar) finder.findRequiredView(source, R.id.play_progressBar, "field 'mPlayProgress'");
  }

  public static void reset(EpisodeGridItemHView target) {
    target.mButton = null;
    target.mMark = null;
    target.mCheck = null;
    target.mPlayProgress = null;
  }
}
