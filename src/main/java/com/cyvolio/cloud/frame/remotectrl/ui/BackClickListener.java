/*
 * Routes a tap on the back-to-parent control of the remote download list through the activity's
 * own back handling, so it behaves like the system back key.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.view.View;

/**
* 点击【返回上级】事件，注意：此类只用于【远程下载】Activity
**/
final class BackClickListener implements View.OnClickListener
{
  final RemoteDownloadListActivity activity;

  BackClickListener(RemoteDownloadListActivity remoteDownloadListActivity)
  {
    this.activity = remoteDownloadListActivity;
  }

  @Override
  public final void onClick(View view) {
    this.activity.onBackPressed();
  }
}
