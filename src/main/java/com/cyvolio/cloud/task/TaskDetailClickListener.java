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
				if (this.activity.btController.canGoBack()) {
					this.activity.hideHeaderView(false);
					this.activity.btController.goBack();
					return;
				}
			}
			this.activity.finishTask(false);
			return;
		case 2131427702:
			// The action applies only in mode 0; in other modes the click does nothing.
			if (this.activity.mode == 0)
				this.activity.btController.onActionClick();
			return;
		case 2131428820:
			this.activity.enterModeZero();
			return;
		case 2131428821:
			this.activity.enterModeOne(false);
			return;
		case 2131428802:
			TaskDetailActivity.runMenuAction2(this.activity);
			return;
		case 2131428803:
			TaskDetailActivity.runMenuAction3(this.activity);
			return;
		case 2131428804:
			TaskDetailActivity.runMenuAction4(this.activity);
			return;
		case 2131428805:
			TaskDetailActivity.runMenuAction5(this.activity);
			return;
		case 2131428800:
			TaskDetailActivity.dismissPopupMenu(this.activity);
			BtFileExplorerActivity.startCreateBtTask(this.activity,
					this.activity.taskInfo, 9);
			return;
		case 2131428801:
			// The popup menu is dismissed before the action runs.
			TaskDetailActivity.dismissPopupMenu(this.activity);
			if (this.activity.mode == 0)
				this.activity.btController.goBack();
			return;
		case 2131427714:
			TaskDetailActivity.runHeaderAction(this.activity);
			return;
		}
	}
}
