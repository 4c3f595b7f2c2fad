/*
 * Reacts to connectivity changes for PromotionManager: each connection retries the promotion fetch
 * with the observer the manager last stored, and a disconnection does nothing.
 */
package com.cyvolio.cloud.promotion;

import android.content.Intent;
import com.cyvolio.cloud.util.SystemEventReceiver;

/**
 * 活动领取： 网络连接后，再次访问服务器，获取用户有无领取任务资格
 */
final class PromotionRefreshReceiver extends SystemEventReceiver {
	
	final PromotionManager manager;
	PromotionRefreshReceiver(PromotionManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onConnected(Intent intent) {
		manager.fetchPromotionType(manager.callback);
	}

	@Override
	public final void onDisconnected(Intent intent) {
	}
}
