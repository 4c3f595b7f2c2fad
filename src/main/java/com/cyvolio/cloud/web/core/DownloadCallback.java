package com.cyvolio.cloud.web.core;

import com.cyvolio.cloud.url.DownData;

import java.util.List;

/**
 * Gets the downloads a {@link ThunderWebView}'s page asks for: a link the page pointed at
 * (indirect when it came from the page's bridge rather than a plain download link), or several.
 */
public abstract class DownloadCallback {

	public abstract void onCreateTask(DownData data, boolean isIndirect);

	public abstract void onCreateTasks(List<DownData> list);
}
