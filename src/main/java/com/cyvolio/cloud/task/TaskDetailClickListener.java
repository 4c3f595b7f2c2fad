/*
 * Routes clicks on the task detail screen by view id to TaskDetailActivity actions. These cover
 * the title and edit bar buttons, the two tabs, the bottom menu items, the more-menu items and the
 * header icon. Branches for the selection-related buttons depend on activity.mode being 0.
 */
package com.cyvolio.cloud.task;

import com.cyvolio.cloud.R;
import android.view.View;

import com.cyvolio.cloud.task.create.BtFileExplorerActivity;

final class TaskDetailClickListener implements View.OnClickListener {
	private final TaskDetailActivity activity;

	TaskDetailClickListener(TaskDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_left:
		case R.id.editbar_left:
			// In mode 0, when btController.handleBackPressed returns true, hideHeaderView(false)
			// runs and the method returns before finishTask. In any other case finishTask(false)
			// runs.
			if (this.activity.mode == 0) {
				if (this.activity.btController.handleBackPressed()) {
					this.activity.hideHeaderView(false);
					return;
				}
			}
			this.activity.finishTask(false);
			return;
		case R.id.editbar_right:
			// Select-all toggling only applies in mode 0. In other modes the click is consumed
			// without effect.
			if (this.activity.mode == 0)
				this.activity.btController.toggleSelectAll();
			return;
		case R.id.detail_tab_second:
			this.activity.enterModeZero();
			return;
		case R.id.detail_tab_first:
			this.activity.enterModeOne(false);
			return;
		case R.id.task_detail_menu_item_1:
			this.activity.onDeleteMenuClicked();
			return;
		case R.id.task_detail_menu_item_2:
			this.activity.onAddMenuClicked();
			return;
		case R.id.task_detail_menu_item_3:
			this.activity.onPauseOrStartMenuClicked();
			return;
		case R.id.task_detail_menu_item_4:
			this.activity.onOpenMenuClicked();
			return;
		case R.id.task_detail_more_item_1:
			// The more menu is dismissed before the BT file explorer starts. The explorer receives
			// the activity, its taskInfo and request value 9.
			this.activity.dismissMoreMenu();
			BtFileExplorerActivity.startCreateBtTask(this.activity,
					this.activity.taskInfo, 9);
			return;
		case R.id.task_detail_more_item_2:
			this.activity.dismissMoreMenu();
			// In mode 0 this calls btController.handleBackPressed, but its boolean result is not
			// used here.
			if (this.activity.mode == 0)
				this.activity.btController.handleBackPressed();
			return;
		// Ids that match no case fall out of the switch and nothing happens.
		case R.id.header_icon:
			this.activity.showMoreMenu();
			return;
		}
	}
}
