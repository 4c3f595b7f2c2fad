/*
 * Reloads the activity's task list after any result code, then reports the result through the
 * batch error toast labelled with the unset-download string; a non-null response must be a
 * StatusMapResponse or the cast throws.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.frame.remotectrl.response.BaseResponse;
import com.cyvolio.cloud.frame.remotectrl.response.ResponseListener;
import com.cyvolio.cloud.frame.remotectrl.response.StatusMapResponse;

final class PauseTaskResultCallback implements ResponseListener
{
  final DeviceListCallback owner;

  PauseTaskResultCallback(DeviceListCallback deviceListCallback)
  {
    this.owner = deviceListCallback;
  }

  @Override
  public final void onResult(int rspCode, BaseResponse response)
  {
    this.owner.activity.loadTaskList();
    RemoteDownloadListActivity activity = this.owner.activity;
    RemoteDownloadListActivity.showBatchErrorToast(BrothersApplication.getInstance().getString(R.string.xunlei_remote_unset_download), (StatusMapResponse)response, rspCode);
  }
}
