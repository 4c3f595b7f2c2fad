/*
 * Applies a task list reply to the remote download list: a TaskListResponse replaces the adapter's
 * tasks, then the list is shown and the code goes to the activity's error toast.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.frame.remotectrl.response.BaseResponse;
import com.cyvolio.cloud.frame.remotectrl.response.ResponseListener;
import com.cyvolio.cloud.frame.remotectrl.response.TaskListResponse;

final class TaskUpdateCallback implements ResponseListener
{
  final RemoteDownloadListActivity activity;

  TaskUpdateCallback(RemoteDownloadListActivity remoteDownloadListActivity)
  {
    this.activity = remoteDownloadListActivity;
  }

  @Override
  public final void onResult(int rspCode, BaseResponse response) {
    // On a null or other response type the old tasks stay, but the list is still shown and the
    // code still reported.
    if ((response != null) && ((response instanceof TaskListResponse)))
    {
      TaskListResponse rsp = (TaskListResponse)response;
      this.activity.adapter.setTasks(rsp.tasks);
    }
    this.activity.showTaskList();
    RemoteDownloadListActivity remoteDownloadListActivity = this.activity;
    RemoteDownloadListActivity.showErrorToast(BrothersApplication.getInstance().getString(R.string.xunlei_remote_update_tasks), rspCode);
  }
}
