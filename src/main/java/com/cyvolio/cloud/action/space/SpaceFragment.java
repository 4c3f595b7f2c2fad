/*
 * Lists the signed-in user's offline tasks through ChooseToDeleteFragment, which holds items and
 * state and calls back here for row text, taps and deletion. onViewsMade calls load(0). Each reply
 * appends one page and, while fewer than totalCount are held, requests the next page starting at
 * items.size(). A delete reply reloads from 0.
 */
package com.cyvolio.cloud.action.space;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.ChooseToDeleteFragment;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.model.VodInfo;
import com.cyvolio.cloud.player.launcher.PlayerLauncher;
import com.cyvolio.cloud.provider.stats.StatsReporter.ModuleId;
import com.cyvolio.common.lixian.XLLX_TASKDETAIL;
import com.cyvolio.common.lixian.XLLixianListener;
import com.cyvolio.common.lixian.XLLixianTask;
import com.cyvolio.common.lixian.XLLixianUtil;

import java.util.List;

/**
 * The offline space: the signed-in user's offline tasks; a tap plays a finished file from the
 * offline server. A long press starts choosing tasks to delete; back leaves the choosing.
 */
public class SpaceFragment extends ChooseToDeleteFragment<XLLX_TASKDETAIL> {
	/**
	 * Up to 30 tasks per request.
	 */
	private static final int PAGE_SIZE = 30;

	private final XLLixianListener replies = new XLLixianListener() {
		@Override
		public boolean OnObtainLixianTasks(int errorCode, XLLixianTask[] page, int start, int totalCount, Object userdata) {
			// A reply that arrives after the fragment has left its activity is dropped.
			if (getActivity() == null) {
				return true;
			}
			if (errorCode != 0) {
				state.setText(getString(R.string.lixian_space_failed, errorCode));
				return true;
			}
			// A reply for start 0 replaces the list, and later pages append. With totalCount 70,
			// pages are read at 0, 30 and 60; reading stops once 70 are held.
			if (start == 0) {
				items.clear();
			}
			for (XLLixianTask t : page) {
				items.add(t.getDetailInfo());
			}
			// An empty page ends the reading even when fewer than totalCount are held, so the same
			// offset is not requested again.
			if (items.size() < totalCount && page.length > 0) {
				load(items.size());
			}
			showItems();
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
	protected int[] viewIds() {
		return new int[] {R.id.lixian_space_tip, R.id.lixian_space_delete, R.id.lixian_space_list};
	}

	@Override
	protected int deleteText() {
		return R.string.lixian_space_delete;
	}

	@Override
	protected void onViewsMade() {
		state.setText(R.string.lixian_space_loading);
		load(0);
	}

	private void load(int start) {
		UserManager user = UserManager.getInstance();
		// The user id and session are set before every request, so each request uses the current
		// sign-in.
		XLLixianUtil.getInstance().setUserInfo(user.getUserId(), user.getSessionId());
		XLLixianUtil.getInstance().obtainLixianTasks(start, PAGE_SIZE, null, replies);
	}

	@Override
	protected String rowText(XLLX_TASKDETAIL t) {
		// A task below 100 shows its progress beside the name.
		return t.progress >= 100 ? t.taskname : getString(R.string.lixian_space_progress, t.taskname, t.progress);
	}

	@Override
	protected String stateText() {
		return items.isEmpty() ? getString(R.string.lixian_space_empty)
				: getString(R.string.lixian_space_count, items.size());
	}

	@Override
	protected void onRowClick(XLLX_TASKDETAIL t) {
		if (t.filetype != null && t.filetype.getClassType() == com.cyvolio.common.lixian.XLLX_FILETYPE.CLASS_DIRECTORY) {
			// A BT task's files are listed on their own screen.
			android.content.Intent files = new android.content.Intent(getActivity(), BTOpenActivity.class);
			files.putExtra("mTaskId", t.taskid);
			files.putExtra("mFileName", t.taskname);
			files.putExtra("mOrinUrl", t.url);
			startActivity(files);
			return;
		}
		// An unfinished task, or one without an offline URL, does nothing when tapped.
		if (t.progress < 100 || t.lixian_url == null || t.lixian_url.length() == 0) {
			return;
		}
		VodInfo info = new VodInfo(t.lixian_url, t.taskname, t.cid, t.gcid, t.filesize);
		new PlayerLauncher(getActivity()).launch(info, ModuleId.LXSpace.getValue());
	}

	@Override
	protected void deleteItems(List<XLLX_TASKDETAIL> chosen) {
		// Only the ids are sent. The reply then reloads the whole list instead of removing rows
		// here.
		long[] taskIds = new long[chosen.size()];
		for (int i = 0; i < taskIds.length; i++) {
			taskIds[i] = chosen.get(i).taskid;
		}
		XLLixianUtil.getInstance().deleteLixianTasks(taskIds, null, replies);
	}
}
