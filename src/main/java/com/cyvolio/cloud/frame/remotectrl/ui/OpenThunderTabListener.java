/*
 * Switches to the main tab screen on the thunder tab with no extra argument, then finishes the
 * remote download list so back does not return to it.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.view.View;

import com.cyvolio.cloud.frame.MainTabActivity;

/**
* 远程下载——>【去迅雷】
**/
final class OpenThunderTabListener implements View.OnClickListener
{
  final RemoteDownloadListActivity activity;

  OpenThunderTabListener(RemoteDownloadListActivity remoteDownloadListActivity)
  {
    this.activity = remoteDownloadListActivity;
  }

  @Override
  public final void onClick(View view) {
    MainTabActivity.start(this.activity, "thunder", null);
    this.activity.finish();
  }
}
