package com.cyvolio.cloud.cloudlist;

import android.view.View;

import com.handmark.pulltorefresh.library.j;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.frame.cloud.RefreshState;
import com.cyvolio.common.yunbo.XLYB_VODINFO;
import com.cyvolio.common.yunbo.XLYunboListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Handles delete and list replies for CloudVodList. A reply is acted on only when its userData is
 * the very request tag object (reference comparison).
 */
final class CloudVodListener extends XLYunboListener {
	final CloudVodList list;

	CloudVodListener(CloudVodList list) {
		this.list = list;
	}

    @Override
    public final boolean OnDeleteVideo(int result, String taskId, int date, Object userData) {
		final String str = list.TAG;
		new StringBuilder("OnDeletePlayHistory : result = ").append(result).append(" userData = ").append(userData);
		if(userData == list.deleteRequestTag) {
			CloudVodList.access$11600(list);

			if (result == 0) {
				Set<XLYB_VODINFO> taskSet = new HashSet();

				// Matches are gathered into a set first, because removing from vodList while
				// iterating it would throw ConcurrentModificationException.
				for (XLYB_VODINFO item : list.vodList) {
					if (CloudVodList.access$9600(list, item.src_url, item.url_hash)) {
						taskSet.add(item);
					}
				}

				// Collapse any open panel, since positions shift after removal.
				list.adapter.selectedPosition = -1;
				list.vodList.removeAll(taskSet);
				list.displayList.removeAll(taskSet);
				list.srcUrls.removeAll(list.deletedSrcUrls);
				list.urlHashes.removeAll(list.deletedUrlHashes);
				list.adapter.notifyDataSetChanged();

				// Depending on access$12200, the list is either reloaded or shown directly with a
				// success toast.
				if (CloudVodList.access$12200(list)) {
					CloudVodList.access$9500(list, false);
				} else {
					list.adapter.notifyDataSetChanged();
					list.loadingView.setVisibility(View.GONE);
					list.refreshListView.setVisibility(View.VISIBLE);
					list.operationPending = false;
					ToastUtil.showToast(list.getContext(), BrothersApplication.getInstance().getString(R.string.pre_operation_success));
				}

				// A finished delete leaves edit mode and reports the change with 1.
				if (list.editMode) {
					list.toggleEditMode();
					if (list.operationListener != null) {
						list.operationListener.onEditModeChanged(list.editMode, 1);
					}
				}
			} else {
				list.operationPending = false;
				list.loadingView.setVisibility(View.GONE);
				list.refreshListView.setVisibility(View.VISIBLE);
				// On failure, the toast depends on whether the network is connected.
				if (NetworkUtil.isNetworkConnected(BrothersApplication.getInstance().getApplicationContext())) {
					ToastUtil.showToast(list.getContext(), BrothersApplication.getInstance().getString(R.string.pre_not_complete));
				} else {
					ToastUtil.showToast(list.getContext(), BrothersApplication.getInstance().getString(R.string.pre_network_unavailable));
				}
			}

			// A deferred refresh runs after the delete reply, whether it succeeded or not.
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
			CloudVodList.access$10100(list);

    		int errCode = 0;
    		if (result == 0) {
    			if (vodlist != null && vodlist.length > 0) {
    				// When refreshing, existing entries are cleared so the reply replaces the
    				// list. In other states the reply is appended.
    				if (list.refreshState == RefreshState.refreshing) {
    					list.vodList.clear();
    					list.displayList.clear();
    					CloudVodList.access$10700(list);
    				}

    				for (XLYB_VODINFO item : vodlist) {
    					list.vodList.add(item);
    				}

    				CloudVodList.access$10800(list);
    				if (list.refreshState == RefreshState.refreshing && list.operationListener != null) {
    					list.operationListener.showTip(1, BrothersApplication.getInstance().getString(R.string.pre_refresh_success));
    				}

    				list.refreshListView.n();
    	    		list.refreshListView.a(j.PULL_FROM_START);
    	    		list.loadingView.setVisibility(View.GONE);
    	    		list.refreshListView.setVisibility(View.VISIBLE);
    	    		if (list.operationPending) {
    	    			list.operationPending = false;
    					ToastUtil.showToast(list.getContext(), BrothersApplication.getInstance().getString(R.string.pre_operation_success));
    	    		}
    			} else {
        			// An empty successful reply is treated as an error, -1.
        			CloudVodList.access$11200(list);
        			errCode = -1;
    			}
    		} else {
    			// Result 4 has its own message. Every failure reports -1.
    			if (result == 4) {
    				CloudVodList.access$9400(list,BrothersApplication.getInstance().getString(R.string.pre_invalid_addresses));
    				errCode = -1;
    			} else {
    				CloudVodList.access$9400(list,BrothersApplication.getInstance().getString(R.string.pre_refresh_failure));
    				errCode = -1;
    			}
            }

    		if (list.loadCallback != null) {
        		list.loadCallback.onLoaded(errCode, 1);
        		CloudVodList.access$11400(list);
        	}
		}

		// This runs for every reply, including untagged ones, so any list reply returns the state
		// to idle.
		list.refreshState = RefreshState.idle;

        return true;
    }
}
