/*
 * Runs when the user confirms deleting one remote task. It reads the activity's progress dialog
 * check box to decide whether the downloaded file goes too, then closes and clears that dialog.
 * Last, it sends the delete request for the task to the device named by the activity's peerId.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.content.DialogInterface;

import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;
import com.cyvolio.cloud.frame.remotectrl.task.RemoteTaskInfo;

import java.util.ArrayList;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener
{
  final RemoteDownloadListActivity activity;
  final RemoteTaskInfo task;

  ConfirmDeleteListener(RemoteDownloadListActivity remoteDownloadListActivity, RemoteTaskInfo task)
  {
    this.activity = remoteDownloadListActivity;
    this.task = task;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Defaults to deleting the file when the activity has no progress dialog to read a choice
    // from.
    boolean deleteFile = true;

    if (this.activity.progressDialog != null)
    {
      deleteFile = this.activity.progressDialog.isChecked();
      this.activity.progressDialog.dismiss();
      // Cleared so a later confirm finds no dialog and does not read a box that was already
      // dismissed.
      this.activity.progressDialog = null;
    }

    ArrayList<RemoteTaskInfo> tasks = new ArrayList<>();
    tasks.add(this.task);

    // The single task is wrapped in a one-element list for deleteTasks. DeleteResultCallback
    // reports the outcome.
    RemoteControlManager.getInstance().deleteTasks(this.activity.peerId, tasks, deleteFile, new DeleteResultCallback(this));
  }
}
