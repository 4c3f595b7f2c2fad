package com.cyvolio.cloud.task;

import android.view.View;

import com.cyvolio.cloud.task.create.BtFileExplorerActivity;

final class TaskDetailClickListener implements View.OnClickListener {
	private final TaskDetailActivity activity;

	TaskDetailClickListener(TaskDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Dispatches on the clicked view's id; ids not listed here are ignored.
		switch (view.getId()) {
		case 2131427574:
		case 2131427700:
			// In mode 0, back first steps up through the bt controller; the task finishes only
			// when it cannot go back further.
			if (this.activity.mode == 0) {
				if (this.activity.btController.handleBackPressed()) {
					this.activity.hideHeaderView(false);
					return;
				}
			}
			this.activity.finishTask(false);
			return;
		case 2131427702:
			// The action applies only in mode 0; in other modes the click does nothing.
			if (this.activity.mode == 0)
				this.activity.btController.toggleSelectAll();
			return;
		case 2131428820:
			this.activity.enterModeZero();
			return;
		case 2131428821:
			this.activity.enterModeOne(false);
			return;
		case 2131428802:
			this.activity.onDeleteMenuClicked();
			return;
		case 2131428803:
			this.activity.onAddMenuClicked();
			return;
		case 2131428804:
			this.activity.onPauseOrStartMenuClicked();
			return;
		case 2131428805:
			this.activity.onOpenMenuClicked();
			return;
		case 2131428800:
			this.activity.dismissMoreMenu();
			BtFileExplorerActivity.startCreateBtTask(this.activity,
					this.activity.taskInfo, 9);
			return;
		case 2131428801:
			// The popup menu is dismissed before the action runs.
			this.activity.dismissMoreMenu();
			if (this.activity.mode == 0)
				this.activity.btController.handleBackPressed();
			return;
		case 2131427714:
			this.activity.showMoreMenu();
			return;
		}
	}
}
