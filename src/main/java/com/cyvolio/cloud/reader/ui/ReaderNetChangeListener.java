package com.cyvolio.cloud.reader.ui;

/** A lost network pauses the book's caching; the reader keeps the network type seen last. */
final class ReaderNetChangeListener implements XLReaderNetChangeReceiver.NetChangeListener {
	final XLReaderFragment fragment;

	ReaderNetChangeListener(XLReaderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onNetChange() {
		int type = fragment.getNetworkType();
		if (type == -1 && fragment.downloadTask != null && !fragment.downloadTask.isFinished()
				&& !fragment.isDestroyed) {
			fragment.uiHandler.obtainMessage(XLReaderMessageCallback.MSG_CACHE_PAUSE).sendToTarget();
		}
		fragment.networkType = type;
	}
}
