/*
 * Loads the sub-tasks of one BT task page by page through BtSubTaskListener, which appends to the
 * inherited subTasks list and reports via the inherited callback.
 */
package com.cyvolio.cloud.cloudlist;

import com.cyvolio.common.lixian.XLLixianBtTask;
import com.cyvolio.common.lixian.XLLixianListener;

public final class BtSubTaskLoader extends SubTaskLoaderBase {
	private final XLLixianListener listener = new BtSubTaskListener(this);

	private final XLLixianBtTask btTask;

	public BtSubTaskLoader(XLLixianBtTask taskId) {
		this.btTask = taskId;
	}

	void reportResult(int status, Object userdata) {
		if (this.callback != null) {
			ResultCallback onResultCallback = this.callback;
			subTasks.size();
			onResultCallback.onResult(status, userdata, false);
		}
	}

	@Override
	public void loadSubTasks(Object userdata) {
		if (this.btTask != null) {
			// The current list size and a count of 20 are passed, so each request follows on from
			// the rows already appended.
			this.btTask.obtainSubTasks(0, subTasks
					.size(), 20, 0,
					userdata, this.listener);
		} else {
			// With no task, the load fails at once with code -1.
			reportResult(-1, userdata);
		}
	}
}
