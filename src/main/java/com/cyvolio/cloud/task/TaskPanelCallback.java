package com.cyvolio.cloud.task;

import android.view.View;

import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.task.view.TaskItemListener;

/**
 * Forwards task item events to the fragment without changing them.
 */
final class TaskPanelCallback
  implements TaskItemListener
{
  private final DownloadListFragment fragment;
  
  TaskPanelCallback(DownloadListFragment owner)
  {
    this.fragment = owner;
  }
  
  @Override
  public final void onItemClick(View view, TaskInfo info)
  {
    // the row opens the task's detail page (or selects it in edit mode)
    this.fragment.onTaskPanelClick(view, info);
  }
  
  @Override
  public final boolean isSelectable(int type)
  {
    // The answer is whatever isUserPayForHighSpeedChannel returns for this type.
    return this.fragment.isUserPayForHighSpeedChannel(type);
  }
  
  @Override
  public final boolean isTaskSelected(TaskInfo info)
  {
    // The answer is whatever startVodPlay returns for this task.
    return this.fragment.startVodPlay(info);
  }

  @Override
  public final void onItemSubClick(View view, TaskInfo info) {
      // the row's progress button pauses or resumes the task (or selects it in edit mode)
      this.fragment.onOperateBtnClick(view, info);
  }

  @Override
  public final void onItemLongClick(View view, TaskInfo info) {
      this.fragment.onTaskPanelLongClick(view, info);
  }
}
