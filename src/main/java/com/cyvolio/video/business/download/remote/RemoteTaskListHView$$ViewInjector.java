/*
 * Generated ButterKnife binding code for RemoteTaskListHView. inject looks up each row view by its
 * layout ID in source and stores it in the holder's package-private fields, casting to the field's
 * widget type. reset sets those same fields back to null. bindData in RemoteTaskListHView
 * dereferences these fields, so inject has to run before any row is bound.
 */
package com.cyvolio.video.business.download.remote;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;
import com.cyvolio.video.support.widget.OperationView;

public class RemoteTaskListHView$$ViewInjector {
  /**
   * findRequiredView fails instead of returning null when an ID is absent, and the quoted field
   * description identifies the missing view in that failure.
   */
  public static void inject(ButterKnife.Finder finder, final com.cyvolio.video.business.download.remote.RemoteTaskListHView target, Object source) {
    target.textTaskName = (TextView) finder.findRequiredView(source, R.id.tv_task_name, "field 'textTaskName'");
    target.textTaskSpeed = (TextView) finder.findRequiredView(source, R.id.tv_task_speed, "field 'textTaskSpeed'");
    target.textTaskStatus = (TextView) finder.findRequiredView(source, R.id.tv_task_status, "field 'textTaskStatus'");
    target.imgStatus = (ImageView) finder.findRequiredView(source, R.id.iv_task_status, "field 'imgStatus'");
    target.buttonArrow = (ImageView) finder.findRequiredView(source, R.id.expandable_toggle_button, "field 'buttonArrow'");
    target.checkBox = (CheckBox) finder.findRequiredView(source, R.id.cb_task_edit, "field 'checkBox'");
    target.taskProgress = (ProgressBar) finder.findRequiredView(source, R.id.task_progress, "field 'taskProgress'");
    // operateView is declared as a plain View, so it is assigned with no cast.
    target.operateView = finder.findRequiredView(source, R.id.expandable, "field 'operateView'");
    target.ovResumeOrPause = (OperationView) finder.findRequiredView(source, R.id.operate_resume_pause, "field 'ovResumeOrPause'");
    target.ovPlay = (OperationView) finder.findRequiredView(source, R.id.operate_play, "field 'ovPlay'");
    target.ovDelelte = (OperationView) finder.findRequiredView(source, R.id.operate_delete, "field 'ovDelelte'");
  }

  /**
   * Clears every field that inject set, so the holder no longer keeps references to the inflated
   * views.
   */
  public static void reset(com.cyvolio.video.business.download.remote.RemoteTaskListHView target) {
    target.textTaskName = null;
    target.textTaskSpeed = null;
    target.textTaskStatus = null;
    target.imgStatus = null;
    target.buttonArrow = null;
    target.checkBox = null;
    target.taskProgress = null;
    target.operateView = null;
    target.ovResumeOrPause = null;
    target.ovPlay = null;
    target.ovDelelte = null;
  }
}
