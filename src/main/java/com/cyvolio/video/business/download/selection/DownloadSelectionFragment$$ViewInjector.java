/*
 * Binds the views of the DownloadSelectionFragment layout to the fragment's package-private
 * fields, and reset clears them again. inject looks up each id through the ButterKnife Finder,
 * which fails for a missing required view. It then casts the view to the field's widget type and
 * wires the download button's click to startDownload. The quoted descriptions are passed only as
 * text for the lookup and do not match the fields' names. reset nulls all eleven fields that
 * inject sets.
 */
package com.cyvolio.video.business.download.selection;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;
import com.cyvolio.video.support.widget.CustomIconSpinner;
import com.cyvolio.video.support.widget.CustomSpinner;

public class DownloadSelectionFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DownloadSelectionFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sp_storage, "field \'mStorageView\'");
    target.storageSpinner = (CustomIconSpinner) view;
    view = finder.findRequiredView(source, R.id.sp_part, "field \'mPartView\'");
    target.partSpinner = (CustomSpinner) view;
    view = finder.findRequiredView(source, R.id.rg_profile_group, "field \'mProfileGroup\'");
    target.profileGroup = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.rb_320p, "field \'m320PView\'");
    target.radio320p = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.rb_480p, "field \'m480PView\'");
    target.radio480p = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.rb_720p, "field \'m720PView\'");
    target.radio720p = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.rb_1080p, "field \'m1080PView\'");
    target.radio1080p = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.rb_pn, "field \'mPNView\'");
    target.radioPn = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.tv_storage_info, "field \'mStorageInfoView\'");
    target.storageInfoView = (TextView) view;
    // The description names both the field and the click handler, so a missing button reports
    // both.
    view = finder.findRequiredView(source, R.id.bt_yunbo_download, "field \'mYunboView\' and method 'onYunboDownloadClick'");
    target.yunboDownloadButton = (Button) view;
    ((View) view).setOnClickListener(
      new View.OnClickListener() {
        // The anonymous listener reads target, which is why that parameter is final; each click
        // calls the fragment's startDownload directly.
        @Override
        public void onClick(View p0) { target.startDownload();
        }
      });
    // episodeArea stays a plain View because it only serves as the container that the fragment
    // fills with its episode child fragment.
    view = finder.findRequiredView(source, R.id.fl_episode_area, "field \'mEpisodeArea\'");
    target.episodeArea = view;
  }

  /**
   * Sets every bound field back to null, so the fragment keeps no references to views from the old
   * layout.
   */
  public static void reset(DownloadSelectionFragment target) {
    target.storageSpinner = null;
    target.partSpinner = null;
    target.profileGroup = null;
    target.radio320p = null;
    target.radio480p = null;
    target.radio720p = null;
    target.radio1080p = null;
    target.radioPn = null;
    target.storageInfoView = null;
    target.yunboDownloadButton = null;
    target.episodeArea = null;
  }
}
