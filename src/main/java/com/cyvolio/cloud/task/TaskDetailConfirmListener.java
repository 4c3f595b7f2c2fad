/*
 * Confirm button handler for deleting a task. It passes the dialog's checkbox state to deleteTask.
 */
package com.cyvolio.cloud.task;

import android.content.DialogInterface;

final class TaskDetailConfirmListener implements DialogInterface.OnClickListener
{
  private final TaskDetailActivity activity;

  TaskDetailConfirmListener(TaskDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // The checkbox is read first, then the dialog is dismissed, and only then does deleteTask run
    // with that value.
    boolean deleteFile = this.activity.confirmDialog.isChecked();
    this.activity.confirmDialog.dismiss();
    activity.deleteTask(deleteFile);
  }
}
