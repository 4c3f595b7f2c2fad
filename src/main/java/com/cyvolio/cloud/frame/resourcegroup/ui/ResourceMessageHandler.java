/*
 * Reacts to messages posted for the resource list, chosen by msg.what, and updates the list view,
 * its adapter and the tips shown to the user. Most load outcomes end with onRefreshComplete, which
 * dismisses the pull indicator. Paged results also put the widget back into pull-from-start mode
 * after LoadMoreListener switched it to pull-from-end. Codes 100 and 101 go to the hosting context
 * when it is a ThunderTask.
 */
package com.cyvolio.cloud.frame.resourcegroup.ui;

import android.os.Message;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.frame.resourcegroup.data.ResourceCache;
import com.cyvolio.cloud.frame.resourcegroup.data.ResourceEntry;
import com.cyvolio.cloud.model.protocol.i.group.GroupDynamicResult;
import com.cyvolio.cloud.resourcegroup.RecommendedResource;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.task.ThunderTask;

import java.util.List;

final class ResourceMessageHandler implements MessageListener {

	final ResourceDynGroupListView listView;

	ResourceMessageHandler(ResourceDynGroupListView listView) {
		this.listView = listView;
	}

	@Override
	public final void onMessage(Message msg) {
		switch (msg.what) {
		// 1000 only redraws the adapter, and only when arg1 is 0.
		case 1000:
			if (msg.arg1 == 0) {
				listView.adapter.notifyDataSetChanged();
			}

			break;

		// 2001 is a failure: it shows the first error tip with action -1 and ends the refresh.
		case 2001:
			if (listView.listener != null) {
				listView.listener.showMessage(
						listView.context.getString(R.string.string_tip_err_1),
						-1);
			}

			listView.onRefreshComplete();
			break;

		// 2000 reports the shown entries when arg1 is 0 and obj is a List, then picks a tip. If
		// arg2 > 0, string_tip_5 is formatted with arg2 (for example 5); otherwise string_tip_3 is
		// used.
		case 2000:
			if (msg.arg1 == 0 && msg.obj instanceof List) {
				List<ResourceEntry> entries = (List<ResourceEntry>) msg.obj;
				ResourceDynGroupListView.reportShow(entries);
				if (listView.listener != null) {
					String message;
					if (msg.arg2 > 0) {
						message = BrothersApplication.app.getString(
								R.string.string_tip_5, msg.arg2);
					} else {
						message = BrothersApplication.app
								.getString(R.string.string_tip_3);
					}
					listView.listener.showMessage(message, -1);
				}
			}

			listView.onRefreshComplete();
			break;

		// 2002 appends a page of entries. Nothing is done unless arg1 is 0.
		case 2002:
			if (msg.arg1 == 0) {
				List<ResourceEntry> entries = (List<ResourceEntry>) msg.obj;
				if (entries != null) {
					// An empty page sets loading to true, which keeps LoadMoreListener from
					// starting another load, and shows a toast.
					if (entries.size() == 0) {
						listView.loading = true;
						listView.onRefreshComplete();
						listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
						ToastType toastType = ToastType.XLTOAST_TYPE_NORMAL;
						ToastUtil.show(BrothersApplication.app,
								BrothersApplication.app
										.getString(R.string.string_dynresource_frush));
					} else {
						// A non-empty page clears the loading block. After the cache is cleared,
						// the last entry's resId is saved through setLastId; that entry's payload
						// must be a RecommendedResource or the cast throws.
						listView.loading = false;
						ResourceEntry lastEntry = entries.get(entries.size() - 1);
						ResourceCache.clear();
						ResourceCache.setLastId(((RecommendedResource) lastEntry.payload).resId);

						// Rows are appended before notifying, so the list picks up the new rows
						// when it redraws.
						listView.adapter.appendItems(entries);
						listView.adapter.notifyDataSetChanged();

						listView.onRefreshComplete();
						listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
					}

				} else {
					listView.onRefreshComplete();
				}
			}
			break;

		// 3103 carries a GroupDynamicResult that is routed by arg2; onRefreshComplete runs on
		// every path.
		case 3103:
			new StringBuilder("msg.arg1=").append(msg.arg1);
			if (msg.arg1 == 0 && msg.obj instanceof GroupDynamicResult) {
				GroupDynamicResult result = (GroupDynamicResult) msg.obj;
				// arg2 is the request's up flag: 1 for the newest page (refresh), 0 for the page
				// below (load more); other arg2 values bind nothing but still dismiss loading.
				if (msg.arg2 == 1) {
					ResourceDynGroupListView.onRefreshLoaded(listView, result);
				} else if (msg.arg2 == 0) {
					ResourceDynGroupListView.onMoreLoaded(listView, result);
				}
			} else {
				// A non-zero arg1 or a payload of another type shows the error tip with action 0,
				// not the -1 used by the other cases.
				if (listView.listener != null) {
					listView.listener.showMessage(BrothersApplication.app.getString(R.string.string_tip_error), 0);
				}
			}
			listView.onRefreshComplete();
			break;
		case 100:
			// 100 updates the batch dialog with true only when the context is a ThunderTask in
			// batch mode and info is non-null; obj must be a TaskInfo or null for the cast.
			TaskInfo info = (TaskInfo) msg.obj;
			if (listView.context instanceof ThunderTask && info != null
					&& ((ThunderTask) listView.context).isBatch()) {
				((ThunderTask) listView.context).updateBatchDialog(true,
						msg.arg1, info.mTaskId, info.mFileName);
			}
			break;
		case 101:
			TaskInfo taskInfo = (TaskInfo) msg.obj;
			// 101 returns early when the context is not a ThunderTask or no task is given. In
			// batch mode it updates the dialog with false; otherwise it passes the code, arg1,
			// task id and task to handleTaskOperator.
			if (!(listView.context instanceof ThunderTask) || taskInfo == null)
				return;
			if (((ThunderTask) listView.context).isBatch()) {
				((ThunderTask) listView.context).updateBatchDialog(false,
						msg.arg1, taskInfo.mTaskId, taskInfo.mFileName);
				return;
			}
			((ThunderTask) listView.context).handleTaskOperator(msg.what,
					msg.arg1, taskInfo.mTaskId, taskInfo);
			break;
		default:
			break;
		}
	}
}
