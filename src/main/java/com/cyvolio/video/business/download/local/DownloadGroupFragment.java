/*
 * Lists local download groups as folder rows. On each poll, refreshData reads the groups, builds
 * one GroupViewDataPo per group with formatted total size and speed, updates the all-actions menu
 * on the UI thread and passes the rows to showData. The menu can start or pause all tasks. Check
 * mode deletes the checked groups and their tasks after confirmation, and tapping a row opens
 * DownloadTasksFragment with that group's id. A new adapter is installed on each resume before the
 * base class starts polling.
 */
package com.cyvolio.video.business.download.local;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.video.business.download.manager.DownloadGroupPo;
import com.cyvolio.video.business.download.manager.DownloadTaskPo;
import com.cyvolio.video.business.unicom.bin.UnicomControll;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.logging.Logger;
import com.cyvolio.video.framework.view.MultiChoiceHolderViewAdapter;
import com.cyvolio.video.support.util.DialogUtil;
import com.cyvolio.video.support.util.FileSizeFormater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DownloadGroupFragment extends BaseDownloadTaskFragment {
	private List<DownloadGroupPo> groups;
	private MenuItem allMenuItem;

	Logger logger2 = Logger.getLogger(DownloadGroupFragment.class);

	@Override
	public void initViewProperty() {
	}

	@Override
	public void initData() {
		// Runs on the refresh thread, queued with the poll messages.
		this.refreshHandler.post(new Runnable() {
			@Override
			public void run() {
				downloadManager.refreshLocalTasks();
			}
		});
	}

	@Override
	public void onResume() {
		// Set before super.onResume so the base refresh finds this adapter; each resume replaces
		// the previous one.
		MultiChoiceHolderViewAdapter adapter = new MultiChoiceHolderViewAdapter(getActivity());
		adapter.setHolderViewClass(DownloadFolderHView.class);
		this.setListAdapter(adapter);
		super.onResume();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		this.cancelRefresh();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The group menu is inflated only while refresh is enabled.
		if (!this.refreshEnabled) return;
		inflater.inflate(R.menu.fragment_download_group, menu);
		MenuItem it = menu.findItem(R.id.action_edit);
		if (it != null) {
			it.setVisible(groups != null && groups.size() > 0);
		}
		allMenuItem = menu.findItem(R.id.action_all);
		allMenuItem.setVisible(adapter != null && adapter.getCount() > 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// The base class handles edit and settings first and reports them as consumed.
		if (super.onOptionsItemSelected(item))
			return true;
		switch (item.getItemId()) {
			case R.id.action_start_all:
				// Runs on the UI thread; each local task is resumed only if UnicomControll allows
				// its URL.
				List<TaskInfo> tasks = downloadManager.loadLocalTasks();
				for (TaskInfo info : tasks) {
					if (UnicomControll.getInstance().canDownload(getActivity(), info.mUrl, false))
						downloadManager.resumeTask(getActivity(), info, null);
				}
				break;
			case R.id.action_pause_all:
				// Posted to the refresh thread so pausing waits for any running poll; polling then
				// restarts unless rows are being checked.
				this.refreshHandler.post(new Runnable() {
					@Override
					public void run() {
						cancelRefresh();
						downloadManager.pauseAllTasks();
						if (!adapter.isMultiChoiceMode()) {
							refresh(false);
						}
					}
				});
				break;
			default:
				result = false;
		}
		return result;

	}

	@Override
	protected void refreshData() {
		super.refreshData();

		// Row i corresponds to groups[i] once showData has applied viewData.
		this.groups = this.downloadGroupManager.getGroups();
		final List<GroupViewDataPo> viewData = new ArrayList<GroupViewDataPo>();
		for (DownloadGroupPo po : this.groups) {
			GroupViewDataPo data = new GroupViewDataPo();
			data.group = po;
			data.totalSize = FileSizeFormater.formatSize(this.downloadGroupManager.getGroupTotalSize(po.group_id));
			long speedValue = this.downloadGroupManager.getGroupSpeed(po.group_id);
			// Example: speed 0 gives an empty string; any other value gives its formatted size
			// followed by /s.
			data.speed = (speedValue == 0 ? "" : (FileSizeFormater.formatSize(speedValue) + "/s"));
			viewData.add(data);
		}
		// Menu items must be touched on the UI thread, while refreshData normally runs on the
		// refresh thread.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (allMenuItem != null) {
					allMenuItem.setVisible(viewData != null && viewData.size() > 0);
				}
			}
		});
		this.showData(viewData);
	}

	@Override
	void deleteSelected() {
		// The cancel button does nothing beyond closing the dialog.
		Dialog dialog = DialogUtil.createDialog(getActivity(), null, "部分文件夹内含有多个视频，是否执行删除操作？", "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

			}
		}, "删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				deleteSelectedGroups();
			}
		});
		// Either button closes the dialog, and every dismissal leaves check mode.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				enterEditMode();
			}
		});
		dialog.show();
	}

	private void deleteSelectedGroups() {
		new AsyncTask<Object, Object, Object>() {
			Dialog progressDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog = DialogUtil.createProgressDialog(getActivity(),
						null, "正在删除", new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								// Cancelling the progress dialog cancels the task, which stops
								// before the next task deletion.
								cancel(true);
							}
						});
				progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						enterEditMode();
					}
				});
				progressDialog.show();
			}


			@Override
			protected Object doInBackground(Object... objects) {
				Collection<? extends BasePo> checkList = getAdapter().getSelectedItems();
				for (BasePo p : checkList) {
					GroupViewDataPo data = (GroupViewDataPo) p;
					List<DownloadTaskPo> list = downloadGroupManager.getGroupTasks(data.group.group_id);
					if (list != null && list.size() != 0) {
						for (DownloadTaskPo task : list) {
							// Groups finished before cancellation stay deleted; the current group
							// keeps its remaining tasks and its record.
							if (isCancelled()) return null;
							downloadManager.deleteTask(task.task_id, true);
						}
					}
					// The group record is removed even when it had no tasks.
					data.group.delete();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
				// Dismissal runs the listener above, leaving check mode and resuming polling.
				progressDialog.dismiss();
			}
		}.execute();
	}

	@Override
	protected void onListItemClick(int position) {
		super.onListItemClick(position);
		// Position indexes the adapter's current rows, which follow groups order.
		GroupViewDataPo data = (GroupViewDataPo) getAdapter().getItem(position);
		DownloadGroupPo po = data.group;
		Bundle bundle = new Bundle();
		bundle.putString("group_id", po.group_id);
		SharedFragmentActivity.startFragmentActivity(getActivity(), DownloadTasksFragment.class, bundle);
	}
}
