package com.cyvolio.cloud.action.more;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.ChooseToDeleteFragment;
import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;
import com.cyvolio.cloud.frame.remotectrl.response.BaseResponse;
import com.cyvolio.cloud.frame.remotectrl.response.ResponseListener;
import com.cyvolio.cloud.frame.remotectrl.task.RemoteTaskInfo;
import com.cyvolio.cloud.manager.DeviceBindManager;
import com.cyvolio.cloud.manager.data.RemoteTask;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a remote device's tasks (type 0: all unfinished, 1: completed): a tap pauses a
 * running task or starts a paused one; a long press starts choosing tasks to delete, which back
 * leaves. The list is refreshed by the screen's polling.
 */
public class TaskFragment extends ChooseToDeleteFragment<RemoteTask> {

	private final int type;
	private boolean online;
	private String deviceName;
	private String pid;
	private int deviceType;

	public TaskFragment(ArrayList<RemoteTask> cached, int type) {
		this.type = type;
		if (cached != null) {
			items.addAll(cached);
		}
	}

	public void setDeviceInfo(boolean online, String name, String pid, int type) {
		this.online = online;
		this.deviceName = name;
		this.pid = pid;
		this.deviceType = type;
	}

	/** Whether this page is the one shown; a hidden page leaves its choosing. */
	public void setPageVisible(boolean visible) {
		if (!visible && isEditMode()) {
			setEditMode(false);
		}
	}

	/** A full list (sync type 0) replaces the tasks; other syncs change nothing. */
	public void updateTasks(int syncType, ArrayList<RemoteTask> list) {
		if (syncType != 0 || list == null) {
			return;
		}
		items.clear();
		items.addAll(list);
		showItems();
	}

	@Override
	protected int[] viewIds() {
		return new int[] {0, 0, type == 0 ? R.id.remote_task_all_list : R.id.remote_task_complete_list};
	}

	@Override
	protected int deleteText() {
		return R.string.remote_task_delete;
	}

	@Override
	protected void onViewsMade() {
		showItems();
	}

	@Override
	protected String rowText(RemoteTask t) {
		return type == 1 ? t.name : getString(t.status == RemoteTask.STATUS_PAUSED
				? R.string.remote_task_paused : R.string.remote_task_running, t.name, t.progress / 100);
	}

	@Override
	protected String stateText() {
		return !online ? getString(R.string.remote_task_offline, deviceName)
				: items.isEmpty() ? getString(R.string.remote_task_empty)
						: getString(R.string.remote_task_count, deviceName, items.size());
	}

	private static RemoteTaskInfo command(RemoteTask t) {
		RemoteTaskInfo info = new RemoteTaskInfo();
		info.id = t.id;
		info.status = t.status;
		return info;
	}

	private final ResponseListener refresh = new ResponseListener() {
		@Override
		public void onResult(int code, BaseResponse response) {
			if (getActivity() instanceof RemoteTaskActivity) {
				DeviceBindManager.getInstance().requestTaskList(pid, ((RemoteTaskActivity) getActivity()).mCallBackHandler);
			}
		}
	};

	/** A running task is paused, a paused one started again; a completed one stays. */
	@Override
	protected void onRowClick(RemoteTask t) {
		if (t.status == RemoteTask.STATUS_RUNNING) {
			RemoteControlManager.getInstance().pauseTask(pid, command(t), refresh);
		} else if (t.status == RemoteTask.STATUS_PAUSED) {
			RemoteControlManager.getInstance().startTask(pid, command(t), refresh);
		}
	}

	@Override
	protected void deleteItems(List<RemoteTask> chosen) {
		List<RemoteTaskInfo> commands = new ArrayList<RemoteTaskInfo>();
		for (RemoteTask t : chosen) {
			commands.add(command(t));
		}
		RemoteControlManager.getInstance().deleteTasks(pid, commands, false, refresh);
	}
}
