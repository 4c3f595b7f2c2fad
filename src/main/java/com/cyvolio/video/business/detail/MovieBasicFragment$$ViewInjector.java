/*
 * Binds twelve views from the fragment's inflated layout to its package-visible fields, wires
 * their click handling, and clears those fields again on reset. inject must run after the layout
 * exists, because each lookup goes through the finder against source. reset undoes every
 * assignment inject makes, so the two lists must stay in step when a field is added or removed.
 */
package com.cyvolio.video.business.detail;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class MovieBasicFragment$$ViewInjector {
  /**
   * target is final because the anonymous listeners below capture it. Each cast assumes the layout
   * declares that widget type for the id; otherwise inject fails with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final MovieBasicFragment target, Object source) {
    target.mBasicLayout = (RelativeLayout) finder.findRequiredView(source, R.id.movie_basic_bg, "field 'mBasicLayout'");
    target.mMoviePosterView = (ImageView) finder.findRequiredView(source, R.id.movie_detail_basic_movie_poster, "field 'mMoviePosterView'");
    target.mMoviePosterBgView = (ImageView) finder.findRequiredView(source, R.id.movie_detail_basic_movie_poster_bg, "field 'mMoviePosterBgView'");
    target.mScoreLabel = (TextView) finder.findRequiredView(source, R.id.movie_detail_basic_score, "field 'mScoreLabel'");
    target.mAtristLabel = (TextView) finder.findRequiredView(source, R.id.movie_detail_basic_atrist, "field 'mAtristLabel'");
    target.mTypeLabel = (TextView) finder.findRequiredView(source, R.id.movie_detail_basic_type, "field 'mTypeLabel'");
    target.mYearLabel = (TextView) finder.findRequiredView(source, R.id.movie_detail_basic_year, "field 'mYearLabel'");
    View view;
    // The description string names both the field and the click method, so a missing view reports
    // both in ButterKnife's required-view error.
    view = finder.findRequiredView(source, R.id.movie_detail_basic_play_movie, "field 'mPlayButton' and method 'click'");
    target.mPlayButton = (Button) view;
    // All three clickable views route to the same target.click, which tells them apart by view id.
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(
        android.view.View view) {
        target.click(view);
      }
    });
    view = finder.findRequiredView(source, R.id.movie_detail_basic_download_movie, "field 'mDownloadButton' and method 'click'");
    target.mDownloadButton = (Button) view;
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(
        android.view.View view) {
        target.click(view);
      }
    });
    view = finder.findRequiredView(source, R.id.video_source_layout, "field 'mSourceLayout' and method 'click'");
    target.mSourceLayout = (RelativeLayout) view;
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(
        android.view.View view) {
        target.click(view);
      }
    });
    target.mSourceBG = (ImageView) finder.findRequiredView(source, R.id.video_source_bg, "field 'mSourceBG'");
    target.mSourceMore = (ImageView) finder.findRequiredView(source, R.id.video_source_btn, "field 'mSourceMore'");
  }

  /**
   * Nulling every bound field drops the fragment's references to the old view tree, so that tree
   * can be collected after the view is destroyed.
   */
  public static void reset(MovieBasicFragment target) {
    target.mBasicLayout = null;
    target.mMoviePosterView = null;
    target.mMoviePosterBgView = null;
    target.mScoreLabel = null;
    target.mAtristLabel = null;
    target.mTypeLabel = null;
    target.mYearLabel = null;
    target.mPlayButton = null;
    target.mDownloadButton = null;
    target.mSourceLayout = null;
    target.mSourceBG = null;
    target.mSourceMore = null;
  }
}
