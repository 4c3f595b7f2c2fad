package com.cyvolio.cloud.action.more;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;
import com.cyvolio.cloud.frame.remotectrl.response.BaseResponse;
import com.cyvolio.cloud.frame.remotectrl.response.ResponseListener;
import com.cyvolio.cloud.frame.remotectrl.task.TaskInfo2;
import com.cyvolio.cloud.manager.DeviceBindManager;
import com.cyvolio.cloud.manager.data.RemoteTask;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a remote device's tasks (type 0: all unfinished, 1: completed): a tap pauses a
 * running task or starts a paused one; a long press starts choosing tasks to delete, which back
 * leaves. The list is refreshed by the screen's polling.
 */
public class TaskFragment extends Fragment {

	private final List<RemoteTask> tasks = new ArrayList<RemoteTask>();
	private final int type;
	private boolean online;
	private String deviceName;
	private String pid;
	private int deviceType;
	private boolean editMode;

	private TextView state;
	private ListView list;
	private Button delete;
	private ArrayAdapter<String> adapter;

	public TaskFragment(ArrayList<RemoteTask> cached, int type) {
		this.type = type;
		if (cached != null) {
			tasks.addAll(cached);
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
		if (!visible && editMode) {
			setEditMode(false);
		}
	}

	/** A full list (sync type 0) replaces the tasks; other syncs change nothing. */
	public void updateTasks(int syncType, ArrayList<RemoteTask> list) {
		if (syncType != 0 || list == null) {
			return;
		}
		tasks.clear();
		tasks.addAll(list);
		showTasks();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		state = new TextView(getActivity());
		state.setPadding(24, 16, 24, 16);
		root.addView(state);
		delete = new Button(getActivity());
		delete.setText(R.string.remote_task_delete);
		delete.setVisibility(View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteChosen();
			}
		});
		root.addView(delete);
		list = new ListView(getActivity());
		list.setId(type == 0 ? R.id.remote_task_all_list : R.id.remote_task_complete_list);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice,
				new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!editMode) {
					toggle(tasks.get(position));
				}
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				setEditMode(true);
				list.setItemChecked(position, true);
				return true;
			}
		});
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		showTasks();
		return root;
	}

	private void showTasks() {
		if (adapter == null) {
			return;
		}
		adapter.clear();
		for (RemoteTask t : tasks) {
			adapter.add(type == 1 ? t.name : getString(t.status == RemoteTask.STATUS_PAUSED
					? R.string.remote_task_paused : R.string.remote_task_running, t.name, t.progress / 100));
		}
		state.setText(!online ? getString(R.string.remote_task_offline, deviceName)
				: tasks.isEmpty() ? getString(R.string.remote_task_empty)
						: getString(R.string.remote_task_count, deviceName, tasks.size()));
	}

	private static TaskInfo2 command(RemoteTask t) {
		TaskInfo2 info = new TaskInfo2();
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
	private void toggle(RemoteTask t) {
		if (t.status == RemoteTask.STATUS_RUNNING) {
			RemoteControlManager.getInstance().pauseTask(pid, command(t), refresh);
		} else if (t.status == RemoteTask.STATUS_PAUSED) {
			RemoteControlManager.getInstance().startTask(pid, command(t), refresh);
		}
	}

	private void setEditMode(boolean on) {
		editMode = on;
		list.clearChoices();
		list.setChoiceMode(on ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
		delete.setVisibility(on ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	private void deleteChosen() {
		List<TaskInfo2> chosen = new ArrayList<TaskInfo2>();
		for (int i = 0; i < tasks.size(); i++) {
			if (list.isItemChecked(i)) {
				chosen.add(command(tasks.get(i)));
			}
		}
		setEditMode(false);
		if (!chosen.isEmpty()) {
			RemoteControlManager.getInstance().deleteTasks(pid, chosen, false, refresh);
		}
	}

	/** Back leaves the choosing of tasks; true when it did. */
	public boolean handleBackPressed() {
		if (editMode) {
			setEditMode(false);
			return true;
		}
		return false;
	}
}
