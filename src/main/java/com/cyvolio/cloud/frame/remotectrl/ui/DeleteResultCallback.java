/*
 * Clears up the task list once a delete request answers, then hands the code and response to the
 * activity's batch error toast.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.frame.remotectrl.response.BaseResponse;
import com.cyvolio.cloud.frame.remotectrl.response.ResponseListener;
import com.cyvolio.cloud.frame.remotectrl.response.StatusMapResponse;

/**
 * Handles the reply to the deleteTasks call made by ConfirmDeleteListener and reports it with the
 * delete-task string.
 */
final class DeleteResultCallback
  implements ResponseListener
{
  final ConfirmDeleteListener parent;

  DeleteResultCallback(ConfirmDeleteListener parent)
  {
    this.parent = parent;
  }

  @Override
  public final void onResult(int code, BaseResponse response)
  {
    // Reloaded and deselected with -1 for any code, before the result is reported, so a deleted
    // row is no longer shown as selected.
    this.parent.activity.loadTaskList();
    this.parent.activity.adapter.setSelectedPosition(-1);
    RemoteDownloadListActivity activity = this.parent.activity;
    // A non-null response that is not a StatusMapResponse makes this cast throw.
    RemoteDownloadListActivity.showBatchErrorToast(BrothersApplication.getInstance().getString(R.string.xunlei_remote_delete_task), (StatusMapResponse)response, code);
  }
}
