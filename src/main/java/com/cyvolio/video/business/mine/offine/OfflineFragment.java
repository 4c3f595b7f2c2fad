/*
 * Lists the signed-in user's tasks from the offline service one page at a time, and deletes them
 * through a second request. loadPage and deleteItems reset and reuse one DataTask each, and both
 * send the user's id and session. Each request is skipped while its task is running or the user is
 * logged out. The list listener either replaces or extends offlineList, depending on appendMode,
 * and then hands it to the adapter. A successful delete reloads the first page in replace mode.
 */
package com.cyvolio.video.business.mine.offine;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.offine.po.OfflineListDelPo;
import com.cyvolio.video.business.mine.offine.po.OfflinePo;
import com.cyvolio.video.business.mine.offine.view.OfflineHView;
import com.cyvolio.video.business.mine.record.CustomFragment;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.mine.vodplay.VodAndOfflineFragment;
import com.cyvolio.video.business.player.PlayerLauncherHelper;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.data.DataTask;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The offline space: the signed-in user's offline (server-side) download tasks, a page at a
 * time from the offline service; a finished one plays on a tap, and tasks are deleted one by one
 * or in edit mode.
 */
public class OfflineFragment extends CustomFragment {

	/** The offline service; a setting, so a run can point it elsewhere. */
	public static String serverUrl = "http://lixian.video.example/offline/";

	/** The service's answer to a list request. */
	public static class OfflineListPo extends BasePo {
		/**
		 * Starts at -1, so an answer without a ret field counts as a failure.
		 */
		public int ret = -1;
		public String msg;
		public int total;
		public List<OfflinePo> tasks;
	}

	private DataTask listTask;
	private DataTask deleteTask;
	private List<OfflinePo> offlineList = new ArrayList<OfflinePo>();

	/** The space screen's 编辑 is its own (VodAndOfflineFragment); this page shows it while it is the tab shown, as the cloud-play page does. */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The menu is taken, and 编辑 enabled, only while the offline tab is the one showing. 编辑 is
		// enabled only when there are tasks to edit.
		if (VodAndOfflineFragment.currentTab == 1) {
			optionsMenu = menu;
			updateEditMenu(!offlineList.isEmpty());
		}
	}

	@Override
	public void initData() {
		super.initData();
		// Both tasks are created here, so loadPage and deleteItems can only run after initData.
		listTask = createDataTask(listListener);
		deleteTask = createDataTask(deleteListener);
	}

	@Override
	protected void loadPage(final int pageIndex, final int pageSize) {
		// When nothing is sent, the refresh indicator is still stopped so it doesn't spin forever.
		if (listTask.isRunning() || !UserManager.getInstance().isLoggedIn()) {
			pullToRefreshLayout.setRefreshComplete();
			return;
		}
		UserPo user = UserManager.getInstance().getUser();
		listTask.reset();
		listTask.setUrl(serverUrl + "list");
		listTask.addParam("userid", user.userID);
		listTask.addParam("sessionid", user.sessionID);
		// offset counts tasks, not pages: page 2 with 20 per page asks from task 40.
		listTask.addParam("offset", pageIndex * pageSize);
		listTask.addParam("limit", pageSize);
		listTask.execute();
	}

	@Override
	protected void deleteSelected() {
		deleteItems(adapter.getSelectedItems());
	}

	@Override
	protected void openItem(int position) {
		BasePo po = adapter.getItemPo(position);
		if (po instanceof OfflinePo) {
			PlayerLauncherHelper.playOfflineFile(getActivity(), (OfflinePo) po);
		}
	}

	@Override
	public void onClick(View view, View parentView, int position) {
		BasePo po = adapter.getItemPo(position);
		if (parentView.getId() == R.id.operate_right && po != null) {
			List<BasePo> list = new ArrayList<BasePo>();
			list.add(po);
			deleteItems(list);
		}
	}

	private void deleteItems(List<BasePo> items) {
		if (items == null || items.isEmpty() || deleteTask.isRunning()
				|| !UserManager.getInstance().isLoggedIn()) {
			return;
		}
		// Two arrays run in parallel, one slot per task, and every sub-index is -1. Each item is
		// cast to OfflinePo.
		long[] taskIds = new long[items.size()];
		int[] subIndexes = new int[items.size()];
		for (int i = 0; i < items.size(); i++) {
			taskIds[i] = ((OfflinePo) items.get(i)).taskId;
			subIndexes[i] = -1;
		}
		UserPo user = UserManager.getInstance().getUser();
		showProgress("正在删除，请稍后");
		deleteTask.reset();
		deleteTask.setUrl(serverUrl + "delete");
		deleteTask.addParam("userid", user.userID);
		deleteTask.addParam("sessionid", user.sessionID);
		deleteTask.setBody(new Gson().toJson(new OfflineListDelPo(taskIds, subIndexes)));
		deleteTask.execute();
	}

	private void showError(String message) {
		// A null message, from a failed request or an answer without msg, shows the generic
		// network text.
		showToast(message == null ? "网络异常，请稍后！" : message);
	}

	private final DataTask.DataTaskListener listListener = new DataTask.DataTaskListener() {
		@Override
		public void onPrepare(DataTask task) {
		}

		@Override
		public void onComplete(int code, String response, DataTask task) {
			pullToRefreshLayout.setRefreshComplete();
			finishLoadMore();
			// A null response or a nonzero ret leaves offlineList and the adapter as they were.
			// The empty view and an error toast are shown on top.
			OfflineListPo list = response == null ? null : task.getResult(OfflineListPo.class);
			if (list == null || list.ret != 0) {
				showLoadingState();
				emptyView.show();
				showError(list == null ? null : list.msg);
				return;
			}
			// Outside append mode, the page replaces the list; in append mode, for example when
			// loading more, it is added after the tasks already held.
			if (!appendMode) {
				offlineList.clear();
			}
			if (list.tasks != null) {
				offlineList.addAll(list.tasks);
			}
			// An empty list after a successful answer shows the empty view with its own text, not
			// an error.
			if (offlineList.isEmpty()) {
				showLoadingState();
				emptyView.show();
				emptyView.setTopText("离线空间为空");
			} else {
				showContentState();
			}
			adapter.setHolderViewClass(OfflineHView.class);
			adapter.setData(offlineList);
			adapter.notifyDataSetChanged();
		}
	};

	private final DataTask.DataTaskListener deleteListener = new DataTask.DataTaskListener() {
		@Override
		public void onPrepare(DataTask task) {
		}

		@Override
		public void onComplete(int code, String response, DataTask task) {
			dismissProgress();
			OfflineListPo result = response == null ? null : task.getResult(OfflineListPo.class);
			if (result != null && result.ret == 0) {
				// After a delete, the list is reloaded from offset 0 in replace mode, so removed
				// tasks disappear and the paging starts over.
				appendMode = false;
				loadPage(0, pageSize);
			} else {
				showError(result == null ? null : result.msg);
			}
		}
	};
}
