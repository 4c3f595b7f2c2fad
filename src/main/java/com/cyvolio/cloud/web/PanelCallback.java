package com.cyvolio.cloud.web;

import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.url.DownData;

import java.util.List;

/**
 * A resource chosen in the result panel becomes a task, with the sniffer page's task data when
 * the panel came from one; a list becomes tasks.
 */
final class PanelCallback implements ResultCallback {
	final ThunderBrowserActivity activity;

	PanelCallback(ThunderBrowserActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(Object downloadList) {
		if (downloadList instanceof DownData) {
			DownData data = (DownData) downloadList;
			TaskParams params = activity.taskParams != null ? activity.taskParams : new TaskParams(5, data.url, data.refUrl);
			activity.createTask(data, activity.handler, params, false);
		} else if (downloadList instanceof List) {
			activity.createTasks((List<DownData>) downloadList, activity.handler, 5, activity.startFrom);
		}
	}
}
