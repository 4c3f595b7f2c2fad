package com.cyvolio.cloud.web;

import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.url.DownData;

/**
 * A download link as the result panel compares it: a task of the download list and a resource of
 * the page are the same when their links are.
 */
final class TaskItem {
	final DetectedResourcePanel panel;
	final String url;

	TaskItem(DetectedResourcePanel panel, TaskInfo info) {
		this.panel = panel;
		this.url = info.mUrl;
	}

	TaskItem(DetectedResourcePanel panel, DownData data) {
		this.panel = panel;
		this.url = data.url;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TaskItem && url != null && url.equals(((TaskItem) o).url);
	}

	@Override
	public int hashCode() {
		return url == null ? 0 : url.hashCode();
	}
}
