/*
 * Finishes a group action that needed login. On status type 0 it sends group operation 0 for the
 * static sResourceGroup and sets sNeedRefresh, so sResourceGroup must be set before login starts;
 * any other type is ignored.
 */
package com.cyvolio.cloud.web;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.StatusListener;
import com.cyvolio.cloud.resourcegroup.ResourceGroupHelper;

/* 监听登录结果 */
final class LoginResultListener implements StatusListener {
	
	/* 搜索browser */
	final SearchResultBrowserActivity activity;

	LoginResultListener(SearchResultBrowserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onStatusChanged(int selectedId, int type) {
		if (type == 0) {
			long groupId = SearchResultBrowserActivity.sResourceGroup.getId();
			LoginManager.getInstance().getUserId();
			activity.mGroupRequestId = ResourceGroupHelper.sendGroupOperation(groupId, 0,
					activity.mHandler);
			SearchResultBrowserActivity.sNeedRefresh = true;
		}
	}
}
