/*
 * Failure callbacks from PlayerLibHelper.startDownload: storage is not mounted, or enqueue threw.
 */
package com.cyvolio.cloud.vod.libscomponent;

public interface LibDownloadListener
{

	public void onStorageUnavailable();

	public void onEnqueueFailed();

}
