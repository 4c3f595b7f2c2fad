package com.cyvolio.cloud.frame.remotectrl.ui;

final class PeriodicRefreshRunnable implements Runnable
{
  final RemoteDownloadListActivity activity;

  private PeriodicRefreshRunnable(RemoteDownloadListActivity remoteDownloadListActivity)
  {
    this.activity = remoteDownloadListActivity;
  }

  /**
   * The byte argument only selects this constructor; its value is unused.
   */
  PeriodicRefreshRunnable(RemoteDownloadListActivity remoteDownloadListActivity, byte b)
  {
    this(remoteDownloadListActivity);
  }

  @Override
  public final void run() {
    RemoteDownloadListActivity.access$10100(this.activity);
    RemoteDownloadListActivity remoteDownloadListActivity = this.activity;
    RemoteDownloadListActivity.access$9700();
    RemoteDownloadListActivity.access$10400(this.activity);
    // Reposts itself every 10000 ms (10 s), so the loop continues until this runnable is removed
    // from messageHelper.
    this.activity.messageHelper.postDelayed(this, 10000L);
  }
}
