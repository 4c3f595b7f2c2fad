/*
 * Turns a page of BT sub-tasks into SubTaskInfo rows appended to the loader's subTasks, so pages
 * build up in arrival order. After a good page it tells the loader's callback whether the page was
 * empty. On a non-zero error code it defers to the loader's reportResult, which reports the page
 * as not empty.
 */
package com.cyvolio.cloud.cloudlist;

import com.cyvolio.cloud.device.TimeFormatUtil;
import com.cyvolio.common.lixian.XLLixianListener;
import com.cyvolio.common.lixian.XLLixianTask;

final class BtSubTaskListener extends XLLixianListener {
	final BtSubTaskLoader owner;

	BtSubTaskListener(BtSubTaskLoader btSubTaskManager) {
		this.owner = btSubTaskManager;
	}

	@Override
	public boolean OnObtainBtSubTasks(int errorCode, String scid, int address,
			XLLixianTask mainTask, XLLixianTask[] subTasks, int selectStart,
			int totalCount, Object userdata) {
		if (errorCode == 0) {
			boolean empty = false;
			if (subTasks != null && subTasks.length > 0) {
				// commit_time is scaled by 1000 to milliseconds, read once from the main task, and
				// shared by every row of this page.
				String createTime = TimeFormatUtil.formatTime(
						mainTask.getDetailInfo().commit_time * 1000L);
				for (XLLixianTask task : subTasks) {
					// Entries without detail info are skipped, but they do not make the page count
					// as empty.
					if (task.getDetailInfo() != null) {
						SubTaskInfo info = new SubTaskInfo();
						info.name = task.getDetailInfo().taskname;
						info.index = -1;
						info.fileSize = task
								.getDetailInfo().filesize;
						info.url = task.getDetailInfo().url;
						info.cid = task.getDetailInfo().cid;
						info.gcid = task.getDetailInfo().gcid;
						info.createTime = createTime;
						if (task.getDetailInfo().filetype.getClassType() == 100) {
							info.isDirectory = true;
						} else {
							info.isDirectory = false;
						}
						this.owner.subTasks.add(info);
					}
				}
			} else {
				empty = true;
			}
			if (this.owner.callback != null) {
				ResultCallback callback = this.owner.callback;
				this.owner.subTasks.size();
				callback.onResult(errorCode, userdata,
						empty);
			}
		} else {
			this.owner.reportResult(errorCode, userdata);
		}
		return true;
	}
}
