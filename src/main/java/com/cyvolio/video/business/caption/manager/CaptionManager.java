/*
 * Runs one subtitle download as a DataTask that is its own completion listener. startDownload
 * stores the entry and the caller's listener, sets DownLoadCaptionsDTask as the background work
 * and executes it.
 */
package com.cyvolio.video.business.caption.manager;

import com.cyvolio.video.business.caption.data.CaptionListPo;
import com.cyvolio.video.framework.data.DataTask;

public class CaptionManager extends DataTask implements DataTask.DataTaskListener {

	private OnLoadCaptionListener listener;// 监听器
	private CaptionListPo captionList;

	@Override
	public void onPrepare(DataTask dt) {

	}

	/**
	 * The background result is a Boolean. Status becomes 2 on success or 3 on failure and is saved
	 * before the caller is told; without a caller listener nothing is recorded.
	 */
	@Override
	public void onComplete(int state, String message, DataTask dt) {
		if (listener != null) {
			boolean downsuccess = (Boolean) dt.getResult();
			if (downsuccess) {
				captionList.downLoadStatus = 2;
				captionList.saveAsync();
				listener.onDownloaded(captionList);
			} else {
				captionList.downLoadStatus = 3;
				captionList.saveAsync();
				listener.onDownloadFailed(captionList);
			}
		}
	}

	public synchronized void startDownload(CaptionListPo item, OnLoadCaptionListener l) {
		captionList = item;
		setListener(this);
		listener = l;
		setDoInBackground(new DownLoadCaptionsDTask(captionList));// 下载字幕，解析字幕文件
		execute();
	}

	public interface OnLoadCaptionListener {
		public void onDownloaded(CaptionListPo listItem);

		public void onDownloadFailed(CaptionListPo listItem);
	}

}
