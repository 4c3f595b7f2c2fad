/*
 * Front end for history loading. Each request builds a new HistoryApi bound to this loader's
 * handler, and the replies reach LoaderMessageHandler. That handler tracks pending BT lookups in
 * pendingRequests and calls dispatchResult once a page is complete.
 */
package com.cyvolio.cloud.vod.playlist;

import android.os.Handler;

import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.WeakListenerHandler;

import java.util.ArrayList;

public final class HistoryLoader {
	static final String TAG = HistoryApi.class.getSimpleName();
	
	HistoryListener listener;
	ArrayList<PendingRequest> pendingRequests = new ArrayList<PendingRequest>();
	
	private MessageListener messageListener = new LoaderMessageHandler(this);
	private Handler handler = new WeakListenerHandler(messageListener);
	
	public HistoryLoader(HistoryListener listener) {
		this.listener = listener;
	}

	/**
	 * Results are dropped when no listener is set.
	 */
	final void dispatchResult(int ret, int recordNum, ArrayList<HistoryItem> items) {
		if (listener != null) {
			listener.onHistoryLoaded(ret, recordNum, items);
		}
	}
	
	public final int requestBtSubInfo(HistoryItem bt) {
		int id = 0;
		// For null or non-BT items nothing is sent, and 0 is returned.
		if (bt != null && bt.isBt()) {
			HistoryApi api = new HistoryApi(handler);
			id = api.requestBtSubInfo(bt);
		}
		return id;
	}
	
	public final int requestHistory(FilterType type, int offset) {
		HistoryApi api = new HistoryApi(handler);
		return api.requestHistoryList(type, offset);
	}
   
}
