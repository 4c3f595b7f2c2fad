/*
 * Binds the finished-tasks fragment's list and action bar from a view or activity source through
 * ButterKnife: inject assigns both required views by ID, and reset clears them again.
 */
package com.cyvolio.video.business.download.remote;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;
import com.cyvolio.video.support.widget.MultiListActionView;
import com.cyvolio.video.support.widget.slideexpandable.ActionSlideExpandableListView;

public class RemoteDownloadFinishFragment$$ViewInjector {
  public RemoteDownloadFinishFragment$$ViewInjector() {
  }

  public static void inject(ButterKnife.Finder finder, RemoteDownloadFinishFragment target, Object source) {
    // The string names the field in the error raised when the view is missing.
    target.remoteList = (ActionSlideExpandableListView) finder.findRequiredView(source, R.id.remote_download_list, "field 'remoteList'");
    target.mActionView = (MultiListActionView) finder.findRequiredView(source, R.id.action_view, "field 'mActionView'");
  }

  public static void reset(RemoteDownloadFinishFragment target) {
    target.remoteList = null;
    target.mActionView = null;
  }
}
