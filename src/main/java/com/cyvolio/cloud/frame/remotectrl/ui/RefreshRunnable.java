/*
 * When run, shows the remote download list's menu popup at the bottom.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

final class RefreshRunnable implements Runnable
{
  final RemoteDownloadListActivity activity;

  RefreshRunnable(RemoteDownloadListActivity remoteDownloadListActivity)
  {
    this.activity = remoteDownloadListActivity;
  }

  @Override
  public final void run() {
    this.activity.menuPopup.showAtBottom();
  }
}
