/*
 * Binds the seven child views of a single-episode list row to the holder's fields by resource id:
 * mark image, check box, the bg_relatlayout layout, title, time, single title and play progress
 * bar. findRequiredView reports the named field when an id is missing.
 */
package com.cyvolio.video.business.detail.view;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class EpisodeListItemHView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EpisodeListItemHView target, Object source) {
    target.mMark = (ImageView) finder.findRequiredView(source, R.id.mark, "field 'mMark'");
    target.mCheck = (CheckBox) finder.findRequiredView(source, R.id.check, "field 'mCheck'");
    target.mTitleLayout = (RelativeLayout) finder.findRequiredView(source, R.id.bg_relatlayout, "field 'mTitleLayout'");
    target.mTitle = (TextView) finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTime = (TextView) finder.findRequiredView(source, R.id.time, "field 'mTime'");
    target.mTitleSingle = (TextView) finder.findRequiredView(source, R.id.titleSingle, "field 'mTitleSingle'");
    target.mPlayProgress = (ProgressBar) finder.findRequiredView(source, R.id.play_progressBar, "field 'mPlayProgress'");
  }

  /**
   * Nulls every field that inject set, so the holder drops all seven view references.
   */
  public static void reset(EpisodeListItemHView target) {
    target.mMark = null;
    target.mCheck = null;
    target.mTitleLayout = null;
    target.mTitle = null;
    target.mTime = null;
    target.mTitleSingle = null;
    target.mPlayProgress = null;
  }
}
