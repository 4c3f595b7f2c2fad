/*
 * Shows the completed remote download tasks held in RemoteDownLoadManager. The user can play a
 * finished video or delete tasks, one at a time or several at once in an edit mode toggled from
 * the options menu. initViewProperty builds the adapter, the row action buttons and the action
 * bar. initData then fills the adapter from the manager's shared task list, closing the activity
 * when there is none. Every delete passes through confirmDelete and deleteTasks, which calls
 * RemoteDownLoadManager.operateTasks and, on success, removes the tasks from the shared list and
 * leaves edit mode.
 */
package com.cyvolio.video.business.download.remote;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.download.remote.data.RemoteTaskOperatePo;
import com.cyvolio.video.business.download.remote.data.TaskPo;
import com.cyvolio.video.business.player.PlayerLauncherHelper;
import com.cyvolio.video.business.player.util.UrlUtil;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.framework.view.MultiChoiceHolderViewAdapter;
import com.cyvolio.video.support.manager.PreferenceManager;
import com.cyvolio.video.support.util.DialogUtil;
import com.cyvolio.video.support.widget.MultiListActionView;
import com.cyvolio.video.support.widget.slideexpandable.AbstractSlideExpandableListAdapter;
import com.cyvolio.video.support.widget.slideexpandable.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class RemoteDownloadFinishFragment extends BaseFragment {
	/**
	 * Package-private so RemoteDownloadFinishFragment$$ViewInjector can assign this and
	 * mActionView.
	 */
	ActionSlideExpandableListView remoteList;
	MultiListActionView mActionView;

	private ProgressDialog progressDialog;

	/**
	 * The same list object as RemoteDownLoadManager's tasks, so removing from it also changes the
	 * manager's list.
	 */
	private List<TaskPo> tasks;

	private MultiChoiceHolderViewAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.inflateView(inflater, container, savedInstanceState,
				R.layout.download_remote_finish_fragment);
	}

	@Override
	public void initViewProperty() {
		setTitle("已完成");
		progressDialog = DialogUtil.createProgressDialog(getActivity(), null, "加载中...", null);
		adapter = new MultiChoiceHolderViewAdapter(getActivity());
		adapter.setHolderViewClass(RemoteTaskListHView.class);
		remoteList.setAdapter(adapter);
		remoteList.setOnItemClickListener(itemClickListener);

		// Each action button carries its TaskPo as its tag. The row is collapsed before playing or
		// deleting, and a single delete goes through the same confirmation as a multi-select
		// delete.
		remoteList.setItemActionListener( new ActionSlideExpandableListView.OnActionClickListener() {

			@Override
			public void onClick(View emptyActionItem, View btn, int taskId) {
				final TaskPo task = (TaskPo) btn.getTag();
				remoteList.collapse();
				switch (btn.getId()) {
				case R.id.operate_play:
					playTask(task);
					break;
				case R.id.operate_delete:
					List<TaskPo> list = new ArrayList<TaskPo>();
					list.add(task);
					confirmDelete(list);
					break;
				}
			}
		}, R.id.operate_play, R.id.operate_delete);
		
		remoteList.setItemExpandCollapseListener(new AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener() {
			@Override
			public void onExpand(View itemView, int position) {
				// The task name view is looked up from the parent of the expanding view, and rows
				// without it are skipped.
				TextView tv = (TextView) ((View) itemView.getParent()).findViewById(R.id.tv_task_name);
				if(tv != null) {
					tv.setSelected(true);
				}
			}
			
			@Override
			public void onCollapse(View itemView, int position) {
				TextView tv = (TextView) ((View) itemView.getParent()).findViewById(R.id.tv_task_name);
				if(tv != null) {
					tv.setSelected(false);
				}
			}
		});

		mActionView.setMultiAdapter(adapter);
		mActionView.setOnDeleteClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteSelected();
			}
		});
	}

	@Override
	public void initData() {
		// A null list closes the screen, while an empty but non-null list stays open with no rows;
		// refreshMenu rebuilds the menu so the edit title matches the adapter's mode.
		tasks = RemoteDownLoadManager.getInstance().getTasks();
		if (tasks != null) {
			adapter.setData(tasks);
			adapter.notifyDataSetChanged();
			refreshMenu();
		} else {
			showToast("无完成的远程下载任务");
			getActivity().finish();
		}

	}

	private void deleteSelected() {
		// The selection is cast back to TaskPo, since the adapter is only ever given the TaskPo
		// list.
		List<BasePo> list = adapter.getSelectedItems();
		if (list.size() > 0) {
			List<TaskPo> tmpList = new ArrayList<TaskPo>();
			for (BasePo po : list) {
				tmpList.add((TaskPo) po);
			}
			confirmDelete(tmpList);
		} else {
			showToast("请选择要删除的任务");
		}
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// In edit mode a tap toggles selection. Otherwise only a download-complete task with a
			// video URL is played, and taps on tasks in other states do nothing.
			if(adapter.isMultiChoiceMode()) {
				adapter.toggleChecked(position);
			} else {
				TaskPo task = (TaskPo) adapter.getItemPo(position);
				if (task.state == TaskPo.STATE_CODE_DOWNLOADCOMPLETE) {
					if (!UrlUtil.isVideoUrl(task.url)) {
						showToast("抱歉，暂不支持非视频文件的打开操作");
					} else {
						playTask(task);
					}
				}
			}

		}
	};

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_download, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// adapter may still be null if the menu is prepared before initViewProperty; the edit item
		// then gets the non-edit title.
		if (menu.findItem(R.id.action_edit) != null) {
			if (adapter != null && adapter.isMultiChoiceMode())
				menu.findItem(R.id.action_edit).setTitle("取消");
			else
				menu.findItem(R.id.action_edit).setTitle("编辑");
		}
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        case R.id.action_edit:
            // The title is set here at once. setEditMode also rebuilds the menu, where
            // onPrepareOptionsMenu sets the same title from the adapter's mode.
            if (adapter.isMultiChoiceMode()) {
                setEditMode(false);
                item.setTitle("编辑");
            } else {
                setEditMode(true);
                item.setTitle("取消");
            }
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The menu is built again, so the edit item follows the rows and the choice mode.
	 */
	private void refreshMenu() {
		if (getActivity() != null) {
			getActivity().supportInvalidateOptionsMenu();
		}
	}

	private void setEditMode(boolean isEdit) {
		// Entering edit mode first collapses any expanded row so its action buttons are not left
		// open; any exception is printed and swallowed.
		try {
			if (adapter != null) {
				if (isEdit) {
					remoteList.collapse();
					adapter.enterMultiChoiceMode();
					mActionView.setVisibility(View.VISIBLE);
				} else {
					adapter.exitMultiChoiceMode();
					mActionView.setVisibility(View.GONE);
				}
				refreshMenu();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void confirmDelete(final List<TaskPo> taskList) {
		AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );

		builder.setTitle("提示");
		builder.setMessage("是否执行删除操作？");
		// Deletion runs only from the positive button; the negative button has no listener and
		// just closes the dialog.
		builder.setPositiveButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteTasks(taskList);
					}
				});
		builder.setNegativeButton("取消", null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void playTask(TaskPo task) {
		PlayerLauncherHelper.playRemoteTask(getActivity(), task);
	}

	private void deleteTasks(final List<TaskPo> taskList) {
		// Builds one comma-separated string of id_state pairs; for example, tasks 7 and 9 in state
		// 2 give "7_2,9_2". The trailing comma is cut, and an empty list gives "".
		StringBuilder ids = new StringBuilder();
		for (TaskPo task : taskList) {
			ids.append(String.format("%s_%s", task.id, task.state));
			ids.append(",");
		}
		String taskIds = ids.length() > 0 ? ids.substring(0, ids.length() - 1)
				: "";
		// The saved pid is passed as operateTasks' peerId argument, with isdeleteFile set to true.
		String pid = PreferenceManager.getString(
				"current_remote_device_pid", "");
		progressDialog.show();
		RemoteDownLoadManager.getInstance().operateTasks(new DataTask(null),
				new RemoteDownLoadManager.LoadResumeDownLoadListener() {
					@Override
					public void onLoaded(RemoteTaskOperatePo obj) {
						// The dialog is dismissed before any outcome is handled.
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// Success is judged only from rtn 0 and the first returned task's result.
						// On result 0 every requested task is removed locally and the screen
						// closes once none remain; result values other than 0 and 101 show no
						// message.
						if (obj != null && obj.rtn == 0 && obj.tasks != null && obj.tasks.size() > 0) {
							// 101: 远程设备不在线
							if (obj.tasks.get(0).result == 0) {
								showToast("删除成功");
								tasks.removeAll(taskList);
								RemoteDownLoadManager.getInstance()
										.setTasks(tasks);
								setEditMode(false);

								if (tasks.size() == 0 && getActivity() != null) {
									getActivity()
											.finish();
								}
							} else if (obj.tasks.get(0).result == 101) {
								showToast("远程设备不在线");
							}
						} else {
							showToast("操作失败");
						}
					}
				}, pid, taskIds, true);
	}
}
