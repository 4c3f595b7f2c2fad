/*
 * Switches the download list to another tab when a new index is selected. It updates the title,
 * stores the index, reloads and notifies the list, updates the option title and network tip, and
 * then flags the task-seen state for update. Reselecting the current index does nothing.
 */
package com.cyvolio.cloud.task;

import com.cyvolio.cloud.app.ui.OnIndexSelectedListener;
import com.cyvolio.cloud.service.DownloadService;

final class ViewSwitchListener
  implements OnIndexSelectedListener
{
  private final DownloadListFragment fragment;
  
  ViewSwitchListener(DownloadListFragment owner)
  {
    this.fragment = owner;
  }
  
  @Override
  public final void onIndexSelected(int pos)
  {
    if (this.fragment.mCurrentView != pos)
    {
      this.fragment.handleTitleBarBySwitchView(pos);
      this.fragment.mCurrentView = pos;
      this.fragment.updateTasksToListView(-1, false);
      this.fragment.notifyTaskListChanged(true, -1, false, -1);
      this.fragment.handleOptionTitleBySwitch(pos);
      this.fragment.handleNetDisableTipBySwitch(pos);
      this.fragment.bNeedUpdateTaskSeen = true;
      // When the service is absent, the seen state is not set, but updateTaskSeenToDe still runs.
      if (DownloadService.getInstance() != null) {
        DownloadService.getInstance().setTaskSeenState(1);
      }
      this.fragment.updateTaskSeenToDe(false);
    }
  }
}
