/*
 * Joins the two reply kinds into one result per history page. A 1001 page with ret 0 that holds BT
 * entries starts one sub-file request per entry and is parked in a PendingRequest; any other page
 * is dispatched at once. Each 1002 reply fills the matching BT entry in its parked page, and the
 * page is dispatched and removed when its last id arrives.
 */
package com.cyvolio.cloud.vod.playlist;

import android.os.Message;

import com.cyvolio.cloud.device.MessageListener;

import java.util.ArrayList;

final class LoaderMessageHandler implements MessageListener {
	final HistoryLoader owner;
	LoaderMessageHandler(HistoryLoader owner) {
		this.owner = owner;
	}
	@Override
	public final void onMessage(Message msg) {
		// 1001: history list response
		if (msg.what == 1001) {
			int id = msg.arg1;
			new StringBuilder("MSG_HISTORY_LIST :").append(id);
			// A message without a HistoryResult counts as ret -1 with no items.
			int ret, recordNum = 0;
			ArrayList<HistoryItem> items = null;
			HistoryResult result = null;
			if (msg.obj instanceof HistoryResult) {
				result = (HistoryResult) msg.obj;
				ret = result.ret;
				recordNum = result.recordNum;
				items = result.items;
			}
			else {
				ret = -1;
			}
			boolean finished = true;
			if (ret == 0) {
				// 生成PendingRequest并处理ret==0的情况，获取所有BT Video的子文件信息;
				PendingRequest pending = new PendingRequest();
				// items is non-null here, since ret 0 only comes from a HistoryResult.
				for (int i = 0; i < items.size(); i++) {
					HistoryItem item = items.get(i);
					if (item.isBt()) {
						// The queue id returned here is the value the 1002 reply carries in arg1.
						int subid = owner.requestBtSubInfo(item);
						pending.pendingIndices.add(subid);
						new StringBuilder("start pending BtSubInfo:").append(subid);
						finished = false;
					}
				}
				if (!finished) {
					// position keeps the list request's own queue id.
					pending.position = id;
					pending.result = result;
					// 存储请求
					owner.pendingRequests.add(pending);
				}
			}
			
			if (finished) {
				// 如果failed，dispatch result;如果没有bt，dispatch result
				owner.dispatchResult(ret, recordNum, items);
			}
		}
		// 1002: BT sub-file info response
		else if (msg.what == 1002) {
			int subid = msg.arg1;
			new StringBuilder("MSG_BT_SUBINFO :").append(subid);
			int ret, recordNum = 0;
			ArrayList<HistoryItem> items = null;
			String infoHash = "";
			// Without a HistoryResult, recordNum stays 0 and items stays null, so no entry is
			// updated, but the id is still cleared from its page.
			if (msg.obj instanceof HistoryResult) {
				HistoryResult result = (HistoryResult) msg.obj;
				ret = result.ret;
				recordNum = result.recordNum;
				items = result.items;
				infoHash = result.infoHash;
			}
			// 遍历存储的PendingRequest List
			boolean matched = false;
			boolean hit = false;
			// A page holds a set of ids, and the loop clears this reply's id from whichever page
			// is waiting for it.
			for (PendingRequest req : owner.pendingRequests) {
				if (req.pendingIndices.contains(subid)) {
					hit = true;
					req.pendingIndices.remove(subid);
					// 找到bt info并修改item
					if (recordNum == 1 && items != null && items.size() == 1) {
						// Only a reply with exactly one sub-file updates the page, so a torrent
						// with, say, 3 files keeps its folder entry. Every BT entry with the same
						// info hash gets the sub-file's fields.
						ArrayList<HistoryItem> srcItems = req.result.items;
						for (HistoryItem item : srcItems) {
							if (item.isBt() && item.btInfoHash.equals(infoHash)) {
								HistoryItem subItem = items.get(0);
								
								item.fileName = subItem.fileName;
								item.fileSize = subItem.fileSize;
								item.cid = subItem.cid;
								item.gcid = subItem.gcid;
								item.srcUrl = subItem.srcUrl;
								item.duration = subItem.duration;
								item.urlHash = subItem.urlHash;
							}
						}
					}
					// The page is dispatched only after every one of its sub-requests has
					// answered. The loop breaks right after removing req, so the for-each never
					// steps past a changed list.
					if (req.pendingIndices.size() <= 0) {
						// dispatch result给listener，并移除该request;
						int position = req.position;
						matched = true;
						owner.dispatchResult(req.result.ret, req.result.recordNum, req.result.items);
						owner.pendingRequests.remove(req);
						break;
					}
				}
			}		
			// no pending request was waiting for this response
			if (!matched && !hit) {
				if (owner.listener != null) {
					HistoryListener listener = owner.listener;
				}
			}
		}
	}
}
