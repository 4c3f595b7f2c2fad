/*
 * Repeating refresh for the remote download list: each run reloads tasks, clears the response
 * listener, refreshes device state and reposts itself on messageHelper 10000 ms (10 s) later, so
 * it keeps going until removed there.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

final class PeriodicRefreshRunnable implements Runnable
{
  final RemoteDownloadListActivity activity;

  private PeriodicRefreshRunnable(RemoteDownloadListActivity remoteDownloadListActivity)
  {
    this.activity = remoteDownloadListActivity;
  }

  PeriodicRefreshRunnable(RemoteDownloadListActivity remoteDownloadListActivity, byte b)
  {
    this(remoteDownloadListActivity);
  }

  @Override
  public final void run() {
    this.activity.loadTaskList();
    RemoteDownloadListActivity remoteDownloadListActivity = this.activity;
    RemoteDownloadListActivity.clearResponseListener();
    this.activity.refreshDeviceState();
    this.activity.messageHelper.postDelayed(this, 10000L);
  }
}
