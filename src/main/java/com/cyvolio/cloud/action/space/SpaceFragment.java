package com.cyvolio.cloud.action.space;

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
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.model.VodInfo;
import com.cyvolio.cloud.player.launcher.PlayerLauncher;
import com.cyvolio.cloud.provider.stats.StatsReporter.ModuleId;
import com.cyvolio.common.lixian.XLLX_TASKDETAIL;
import com.cyvolio.common.lixian.XLLixianListener;
import com.cyvolio.common.lixian.XLLixianTask;
import com.cyvolio.common.lixian.XLLixianUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The offline space: the signed-in user's offline tasks; a tap plays a finished file from the
 * offline server. A long press starts choosing tasks to delete; back leaves the choosing.
 */
public class SpaceFragment extends Fragment {
	private static final int PAGE_SIZE = 30;

	private final List<XLLX_TASKDETAIL> tasks = new ArrayList<XLLX_TASKDETAIL>();
	private TextView state;
	private ListView list;
	private Button delete;
	private ArrayAdapter<String> adapter;
	private boolean editMode;

	private final XLLixianListener replies = new XLLixianListener() {
		@Override
		public boolean OnObtainLixianTasks(int errorCode, XLLixianTask[] page, int start, int totalCount, Object userdata) {
			if (getActivity() == null) {
				return true;
			}
			if (errorCode != 0) {
				state.setText(getString(R.string.lixian_space_failed, errorCode));
				return true;
			}
			if (start == 0) {
				tasks.clear();
			}
			for (XLLixianTask t : page) {
				tasks.add(t.getDetailInfo());
			}
			if (tasks.size() < totalCount && page.length > 0) {
				load(tasks.size());
			}
			showTasks();
			return true;
		}

		@Override
		public boolean OnDeleteLixianTasks(int errorCode, long[] taskIds, Object userdata) {
			if (getActivity() != null) {
				load(0);
			}
			return true;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		state = new TextView(getActivity());
		state.setId(R.id.lixian_space_tip);
		state.setPadding(24, 16, 24, 16);
		state.setText(R.string.lixian_space_loading);
		root.addView(state);
		delete = new Button(getActivity());
		delete.setId(R.id.lixian_space_delete);
		delete.setText(R.string.lixian_space_delete);
		delete.setVisibility(View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteChosen();
			}
		});
		root.addView(delete);
		list = new ListView(getActivity());
		list.setId(R.id.lixian_space_list);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice,
				new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!editMode) {
					play(tasks.get(position));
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
		load(0);
		return root;
	}

	private void load(int start) {
		UserManager user = UserManager.getInstance();
		XLLixianUtil.getInstance().setUserInfo(user.getUserId(), user.getSessionId());
		XLLixianUtil.getInstance().obtainLixianTasks(start, PAGE_SIZE, null, replies);
	}

	private void showTasks() {
		adapter.clear();
		for (XLLX_TASKDETAIL t : tasks) {
			adapter.add(t.progress >= 100 ? t.taskname : getString(R.string.lixian_space_progress, t.taskname, t.progress));
		}
		state.setText(tasks.isEmpty() ? getString(R.string.lixian_space_empty)
				: getString(R.string.lixian_space_count, tasks.size()));
	}

	private void play(XLLX_TASKDETAIL t) {
		if (t.filetype != null && t.filetype.getClassType() == com.cyvolio.common.lixian.XLLX_FILETYPE.CLASS_DIRECTORY) {
			// A BT task's files are listed on their own screen.
			android.content.Intent files = new android.content.Intent(getActivity(), BTOpenActivity.class);
			files.putExtra("mTaskId", t.taskid);
			files.putExtra("mFileName", t.taskname);
			files.putExtra("mOrinUrl", t.url);
			startActivity(files);
			return;
		}
		if (t.progress < 100 || t.lixian_url == null || t.lixian_url.length() == 0) {
			return;
		}
		VodInfo info = new VodInfo(t.lixian_url, t.taskname, t.cid, t.gcid, t.filesize);
		new PlayerLauncher(getActivity()).launch(info, ModuleId.LXSpace.getValue());
	}

	private void setEditMode(boolean on) {
		editMode = on;
		list.clearChoices();
		list.setChoiceMode(on ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
		delete.setVisibility(on ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	private void deleteChosen() {
		List<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < tasks.size(); i++) {
			if (list.isItemChecked(i)) {
				ids.add(tasks.get(i).taskid);
			}
		}
		setEditMode(false);
		if (ids.isEmpty()) {
			return;
		}
		long[] taskIds = new long[ids.size()];
		for (int i = 0; i < taskIds.length; i++) {
			taskIds[i] = ids.get(i);
		}
		XLLixianUtil.getInstance().deleteLixianTasks(taskIds, null, replies);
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
