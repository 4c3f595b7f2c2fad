/*
 * Handles the two asynchronous replies CloudVodList waits for: deleting videos and fetching a page
 * of the video list. A reply is acted on only when its userData is the exact tag object the list
 * stored for the pending request. That tag is cleared first, so a repeated reply is ignored. A
 * successful delete prunes the removed items from every collection, then either requests more or
 * finishes with a toast. A list reply fills vodList, updates the views and reports to a one-shot
 * load callback.
 */
package com.cyvolio.cloud.cloudlist;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.frame.cloud.RefreshState;
import com.cyvolio.common.yunbo.XLYB_VODINFO;
import com.cyvolio.common.yunbo.XLYunboListener;

import java.util.HashSet;
import java.util.Set;

final class CloudVodListener extends XLYunboListener {
	final CloudVodList list;

	CloudVodListener(CloudVodList list) {
		this.list = list;
	}

    @Override
    public final boolean OnDeleteVideo(int result, String taskId, int date, Object userData) {
		final String str = list.TAG;
		new StringBuilder("OnDeletePlayHistory : result = ").append(result).append(" userData = ").append(userData);
		// This is an identity check: a reply carrying any other object, including one from an
		// earlier request, changes nothing and still returns true.
		if(userData == list.deleteRequestTag) {
			list.deleteRequestTag = null;

			if (result == 0) {
				// Matching items are gathered first and removed afterwards with removeAll, because
				// removing them inside the for-each over vodList would throw
				// ConcurrentModificationException.
				Set<XLYB_VODINFO> taskSet = new HashSet();

				for (XLYB_VODINFO item : list.vodList) {
					if (list.isDeleted(item.src_url, item.url_hash)) {
						taskSet.add(item);
					}
				}

				// Any open panel is collapsed because row positions shift after the removal.
				list.adapter.selectedPosition = -1;
				list.vodList.removeAll(taskSet);
				list.displayList.removeAll(taskSet);
				list.srcUrls.removeAll(list.deletedSrcUrls);
				list.urlHashes.removeAll(list.deletedUrlHashes);
				list.adapter.notifyDataSetChanged();

				// Depending on shouldAutoLoadMore, the list is either reloaded or shown directly with a
				// success toast.
				if (list.shouldAutoLoadMore()) {
					list.requestList(false);
				} else {
					list.adapter.notifyDataSetChanged();
					list.loadingView.setVisibility(View.GONE);
					list.refreshListView.setVisibility(View.VISIBLE);
					list.busy = false;
					ToastUtil.showToast(list.getContext(), BrothersApplication.getInstance().getString(R.string.pre_operation_success));
				}

				// A successful delete leaves edit mode, and the listener is told the new state
				// with code 1.
				if (list.editMode) {
					list.toggleEditMode();
					if (list.operationListener != null) {
						list.operationListener.onStateChanged(list.editMode, 1);
					}
				}
			} else {
				// On failure the list is shown again and busy cleared. The toast says whether the
				// network is down or the operation was incomplete.
				list.busy = false;
				list.loadingView.setVisibility(View.GONE);
				list.refreshListView.setVisibility(View.VISIBLE);
				if (NetworkUtil.isNetworkConnected(BrothersApplication.getInstance().getApplicationContext())) {
					ToastUtil.showToast(list.getContext(), BrothersApplication.getInstance().getString(R.string.pre_not_complete));
				} else {
					ToastUtil.showToast(list.getContext(), BrothersApplication.getInstance().getString(R.string.pre_network_unavailable));
				}
			}

			// A refresh deferred while this delete was pending runs now, after either success or
			// failure.
			if (list.pendingRefresh) {
				list.refreshList();
			}
		}
		return true;
    }

    @Override
    public final boolean OnObtainVideoList(int result,String taskId,int date, XLYB_VODINFO[] vodlist, int totleCount,Object userData) {
		final String str = list.TAG;
		new StringBuilder("OnObtainPlayList : result = ").append(result).append(" vodlist =").append(vodlist).append(" , totleCount = ").append(totleCount);

        if (userData == list.obtainRequestTag) {
			list.obtainRequestTag = null;

    		int errCode = 0;
    		if (result == 0) {
    			if (vodlist != null && vodlist.length > 0) {
    				// During a refresh, the old rows and id sets are cleared only once a non-empty
    				// page arrives, so an empty or failed refresh keeps the existing rows;
    				// otherwise the page is appended.
    				if (list.refreshState == RefreshState.refreshing) {
    					list.vodList.clear();
    					list.displayList.clear();
    					list.clearIds();
    				}

    				for (XLYB_VODINFO item : vodlist) {
    					list.vodList.add(item);
    				}

    				list.updateDisplayList();
    				if (list.refreshState == RefreshState.refreshing && list.operationListener != null) {
    					list.operationListener.onTitleChanged(1, BrothersApplication.getInstance().getString(R.string.pre_refresh_success));
    				}

    				list.refreshListView.onRefreshComplete();
    	    		list.refreshListView.setMode(Mode.PULL_FROM_START);
    	    		list.loadingView.setVisibility(View.GONE);
    	    		list.refreshListView.setVisibility(View.VISIBLE);
    	    		// The success toast appears only when an operation had set busy, and busy is
    	    		// cleared so it shows once.
    	    		if (list.busy) {
    	    			list.busy = false;
    					ToastUtil.showToast(list.getContext(), BrothersApplication.getInstance().getString(R.string.pre_operation_success));
    	    		}
    			} else {
        			list.onEmptyReply();
        			errCode = -1;
    			}
    		} else {
    			// Result 4 shows the invalid-address message and any other non-zero result the
    			// generic refresh failure; both report -1.
    			if (result == 4) {
    				list.onLoadFailed(BrothersApplication.getInstance().getString(R.string.pre_invalid_addresses));
    				errCode = -1;
    			} else {
    				list.onLoadFailed(BrothersApplication.getInstance().getString(R.string.pre_refresh_failure));
    				errCode = -1;
    			}
            }

    		// The callback receives 0 only for a non-empty page and -1 otherwise. It is then
    		// nulled, so later replies never call it again.
    		if (list.loadCallback != null) {
        		list.loadCallback.onInited(errCode, 1);
        		list.loadCallback = null;
        	}

			// Only the reply awaited returns the state to idle; a stale one leaves the request running.
			list.refreshState = RefreshState.idle;
		}

        return true;
    }
}
