/*
 * Binds the ten view fields of a ShareVideoHView to the views with the matching resource IDs, and
 * clears them again. inject must run before the holder's bindData touches any of these fields, and
 * reset drops every reference so the views can be released. Each lookup is required: ButterKnife's
 * findRequiredView throws if the ID is missing from the source, and the quoted field name only
 * labels that error.
 */
package com.cyvolio.cloud.wxapi;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;
import com.cyvolio.video.support.widget.OperationView;

public class ShareVideoHView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShareVideoHView target, Object source) {
    target.ivShortCut = (ImageView) finder.findRequiredView(source, R.id.imageView_file_logo, "field 'ivShortCut'");
    target.tvVideoName = (TextView) finder.findRequiredView(source, R.id.textView_filename, "field 'tvVideoName'");
    target.tvVideoSize = (TextView) finder.findRequiredView(source, R.id.textView_filesize, "field 'tvVideoSize'");
    target.ivMenu = (ImageView) finder.findRequiredView(source, R.id.expandable_toggle_button, "field 'ivMenu'");
    target.tvShareTime = (TextView) finder.findRequiredView(source, R.id.textView_sharetime, "field 'tvShareTime'");
    target.ivCutLine = (ImageView) finder.findRequiredView(source, R.id.imageView_cut_line, "field 'ivCutLine'");
    target.tvIsBt = (TextView) finder.findRequiredView(source, R.id.textView_isbt, "field 'tvIsBt'");
    target.ivMatte = (ImageView) finder.findRequiredView(source, R.id.iv_matte, "field 'ivMatte'");
    // Kept as a plain View with no cast, so any view type works for this ID.
    target.operateView = finder.findRequiredView(source, R.id.expandable, "field 'operateView'");
    target.viewCollect = (OperationView) finder.findRequiredView(source, R.id.operate_collection, "field 'viewCollect'");
  }

  /**
   * Sets every field bound by inject back to null; after this, bindData on the same target would
   * throw.
   */
  public static void reset(ShareVideoHView target) {
    target.ivShortCut = null;
    target.tvVideoName = null;
    target.tvVideoSize = null;
    target.ivMenu = null;
    target.tvShareTime = null;
    target.ivCutLine = null;
    target.tvIsBt = null;
    target.ivMatte = null;
    target.operateView = null;
    target.viewCollect = null;
  }
}
