/*
 * Binds the recommended movie item's thumbnail, title and score views to the holder and sends
 * thumbnail clicks to the holder's onClick; reset nulls the three fields.
 */
package com.cyvolio.video.business.detail.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class RecommendMovieHView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RecommendMovieHView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.channel_content_item_thumbnail, "field 'thumbnail' and method 'onClick'");
    target.thumbnail = (ImageView) view;
    // target is final so the anonymous listener can reach it; onClick then dispatches on the
    // clicked view's id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    target.textTitle = (TextView) finder.findRequiredView(source, R.id.channel_content_item_title, "field 'textTitle'");
    target.textScore = (TextView) finder.findRequiredView(source, R.id.channel_content_item_score, "field 'textScore'");
  }

  public static void reset(RecommendMovieHView target) {
    target.thumbnail = null;
    target.textTitle = null;
    target.textScore = null;
  }
}
