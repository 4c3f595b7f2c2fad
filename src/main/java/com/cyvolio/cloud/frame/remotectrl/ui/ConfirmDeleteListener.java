package com.cyvolio.cloud.frame.remotectrl.ui;

import android.content.DialogInterface;

import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;
import com.cyvolio.cloud.frame.remotectrl.task.TaskInfo2;

import java.util.ArrayList;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener
{
  final RemoteDownloadListActivity activity;
  final TaskInfo2 task;

  ConfirmDeleteListener(RemoteDownloadListActivity remoteDownloadListActivity, TaskInfo2 paramTaskInfo2)
  {
    this.activity = remoteDownloadListActivity;
    this.task = paramTaskInfo2;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Defaults to true when there is no progressDialog; otherwise the dialog's checked state
    // decides.
    boolean bool = true;

    if (this.activity.progressDialog != null)
    {
      bool = this.activity.progressDialog.isChecked();
      this.activity.progressDialog.dismiss();
      this.activity.progressDialog = null;
    }

    ArrayList<TaskInfo2> localArrayList = new ArrayList<>();
    localArrayList.add(this.task);

    // The single task is wrapped in a one-element list for pauseTasks. DeleteResultCallback
    // reports the outcome.
    RemoteControlManager.getInstance().deleteTasks(this.activity.peerId, localArrayList, bool, new DeleteResultCallback(this));
  }
}
