/*
 * Applies every message that reaches the manager's messageHandler, both from DownloadService
 * listeners and the manager's own delayed ticks, to its dialogs, adapter, edit mode and task
 * snapshot. Most cases act only when the message's task id matches owner.mTaskInfo, so setTaskInfo
 * and onResume, which creates the adapter, must come before messages arrive.
 */
package com.cyvolio.cloud.task.bt;

import android.os.Message;
import android.view.View;

import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.model.TaskInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class BtTaskMessageHandler implements MessageListener {

	final BtTaskFileManager owner;

	BtTaskMessageHandler(BtTaskFileManager btTaskFileManager) {
		owner = btTaskFileManager;
	}

	@Override
	public final void onMessage(Message message) {
		switch (message.what) {
		default:
			break;

		case 109:
			owner.dismissLoadingDialog();

			// The list is copied before use; the first non-empty one seeds mUIDownloadedSizes, and
			// the adapter is notified only when updateFileList reports a change.
			List taskFileInfoList = (List) message.obj;
			List fileList = null;
			if (taskFileInfoList != null) {
				fileList = new ArrayList(taskFileInfoList); // 复制一份列表，避免与其他线程并发修改
			}
			
			if (owner.mUIDownloadedSizes.size() <= 0 && fileList != null && fileList.size() > 0) {
				Iterator iterator = fileList.iterator();
				while (iterator.hasNext()) {
					BtTaskItemFileInfo file = (BtTaskItemFileInfo) iterator
							.next();
					owner.mUIDownloadedSizes.add(file.mDonwloadedFileSize);
				}
			}

			if (owner.adapter.updateFileList(fileList)) {
				owner.adapter.notifyDataSetChanged();
			}

			break;
			
		case 99: {
			// Closes the progress dialog and toasts without touching edit mode or the ticks.
			TaskInfo info = (TaskInfo) message.obj;
			if(info != null && info.mTaskId == owner.mTaskInfo.mTaskId) {
				if (null != owner.mDeletingDialog && owner.mDeletingDialog.isShowing()) {
					owner.mDeletingDialog.dismiss();
				}
				
				ToastType toastType = ToastType.XLTOAST_TYPE_SUC;
				ToastUtil.showToast(owner.activity, "删除BT子任务完成!");
			}
			break;
		}

		case TaskInfo.DELETE_TASK: {
			TaskInfo info = (TaskInfo) message.obj;
			if(info != null && info.mTaskId == owner.mTaskInfo.mTaskId) {
				if (null != owner.mDeletingDialog && owner.mDeletingDialog.isShowing()) {
					owner.mDeletingDialog.dismiss();
				}
				// Stops pending progress ticks; finishTask below runs even when the task id does
				// not match.
				owner.messageHandler.removeMessages(48);
				ToastType toastType = ToastType.XLTOAST_TYPE_SUC;
				ToastUtil.showToast(owner.activity, "删除BT子任务完成!");
			}
			
			//返回打开该页面的界面
			owner.activity.finishTask(false);
			break;
		}
			
			/**
			 * 文件删除中
			 */
			case 16:
				owner.updateDeletingDialog(message.arg1, message.arg2);
				break;

			// The progress tick that updateDeleteProgress reposts every 20 ms.
			case 48:
				owner.updateDeleteProgress();
				break;
				
		case 32: {
			// 任务删除成功
			TaskInfo deletedTask = (TaskInfo) message.obj;
			if (deletedTask != null
					&& deletedTask.mTaskId == owner.mTaskInfo.mTaskId) {
				if (null != owner.mDeletingDialog && owner.mDeletingDialog.isShowing()) {
					owner.mDeletingDialog.dismiss();
				}
				owner.messageHandler.removeMessages(48); // 防止ui层消息还未处理完时，不会出现进度没走完的情况
				ToastType toastType = ToastType.XLTOAST_TYPE_SUC;
				ToastUtil.showToast(owner.activity,"删除BT子任务完成!");
			}
			// Runs for any task id: toggling leaves edit mode when it is on, and mIsBeingDeleting
			// is cleared unconditionally.
			owner.toggleEditMode();
			owner.adapter.refresh();
			owner.mIsBeingDeleting = false;
			break;
		}

		case TaskInfo.PAUSE_TASK_SUCCESS: {
			TaskInfo task = (TaskInfo) message.obj;
			if (task != null && task.mTaskId == owner.mTaskInfo.mTaskId) {
				// The incoming snapshot replaces the current one and is given state 2; the resume
				// case below gives 0.
				owner.mTaskInfo = task;
				owner.mTaskInfo.mTaskState = 2;
				owner.adapter.refresh();
			}
			break;
		}

		case TaskInfo.PAUSE_TASK_FAILED: {
			TaskInfo task = (TaskInfo) message.obj;
			if (task != null && task.mTaskId == owner.mTaskInfo.mTaskId) {
				ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
				ToastUtil.showToast(owner.activity, "任务暂停失败");
			}
			break;
		}

		case TaskInfo.RESUME_TASK_SUCCESS: {
			TaskInfo task = (TaskInfo) message.obj;
			if (task != null && task.mTaskId == owner.mTaskInfo.mTaskId) {
				owner.mTaskInfo = task;
				owner.mTaskInfo.mTaskState = 0;
				owner.adapter.refresh();
			}
			break;
		}

		case TaskInfo.RESUME_TASK_FAILED: {
			TaskInfo task = (TaskInfo) message.obj;
			if (task != null && task.mTaskId == owner.mTaskInfo.mTaskId) {
				ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
				ToastUtil.showToast(owner.activity, "任务重启失败");
			}
			break;
		}

		case TaskInfo.TASK_STATE_CHANGED_NOTIFY: {
			TaskInfo task = (TaskInfo) message.obj;
			if (task != null && task.mTaskId == owner.mTaskInfo.mTaskId) {
				owner.mTaskInfo = task;
				// A matching state change also re-enables the delete button.
				owner.enableDeleteButton();
				owner.adapter.refresh();
			}
			break;
		}

		case 110:
			// Ignored in edit mode.
			if (!owner.mIsEdit) {
				owner.dismissLoadingDialog();
				owner.deleteButton.setVisibility(View.GONE);
				owner.deleteButton.setVisibility(View.GONE);
				ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
				ToastUtil.showToast(owner.activity, "获取任务信息失败");
			}
			break;

		case 112:
			owner.dismissLoadingDialog();
			// mLoadOk limits this toast to once; its text depends on whether mTaskType is 1.
			if (!owner.mLoadOk) {
				owner.deleteButton.setVisibility(View.GONE);
				owner.deleteButton.setVisibility(View.GONE);
				String tip = 1 == owner.mTaskInfo.mTaskType
						? "获取任务信息失败，BT种子不存在"
						: "任务未完成，暂无BT任务";
				ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
				ToastUtil.showToast(owner.activity, tip);
				owner.mLoadOk = true;
			}
			break;

		case 4321:
			owner.dismissLoadingDialog();
			owner.activity.finishTask(false);
			break;
		
		case 10001:
			// Skipped unless the snapshot's state is 1 and no deletion is running; every matching
			// entry in the list replaces the snapshot.
			if (owner.mTaskInfo.mTaskState != 1 || owner.mIsBeingDeleting)
				break;
			List list = (ArrayList) message.obj;
			if (list != null && list.size() > 0) {
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					TaskInfo taskInfo = (TaskInfo) iterator.next();
					if (taskInfo.mTaskId == owner.mTaskInfo.mTaskId) {
						owner.mTaskInfo = taskInfo;
						owner.adapter.refresh();
					}
				}
			}
			break;
		
		} // end switch
	}
}
