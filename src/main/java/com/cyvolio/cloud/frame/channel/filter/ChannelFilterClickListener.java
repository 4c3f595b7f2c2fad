/*
 * Handles clicks on the filter activity's back button and download entrance, matched by view id:
 * back finishes the activity, and download opens the download list.
 */
package com.cyvolio.cloud.frame.channel.filter;

import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.task.DownloadListActivity;

final class ChannelFilterClickListener implements View.OnClickListener
{
  final ChannelFilterActivity activity;

  ChannelFilterClickListener(ChannelFilterActivity channelFilterActivity)
  {
    this.activity = channelFilterActivity;
  }

  @Override
  public final void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.back:
      this.activity.finish();
      break;
    case R.id.download:
      // A visible indicator means new tasks are flagged, so the flag is cleared before the list
      // opens; every download click is reported under module "channel".
      if (this.activity.downloadEntrance.isIndicatorVisible())
        DownloadService.getInstance().clearNewTaskFlag();
      StatReporter2.reportModule("channel");
      DownloadListActivity.openDownloadList(this.activity);
      break;
    default:
      break;
    }
  }
}
