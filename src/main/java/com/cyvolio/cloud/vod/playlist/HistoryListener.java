/*
 * Receives each finished history page: the result code, the total record count and the items.
 */
package com.cyvolio.cloud.vod.playlist;

import java.util.ArrayList;

public interface HistoryListener {
	void onHistoryLoaded(int ret, int recordNum, ArrayList<HistoryItem> items);
}
