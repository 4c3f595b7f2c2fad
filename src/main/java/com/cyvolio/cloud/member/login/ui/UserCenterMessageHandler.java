/*
 * Reacts to messages from the network layer for UserCenterDetailActivity by updating its lists,
 * refreshing its adapter and showing toasts. Each case first checks the activity's detailType and
 * ignores the message unless it matches the list the case serves, so favorite messages act only
 * for type 1, activity messages for 2, subscription messages for 3 and the main list message for
 * 0. Load messages use arg1 0 for success, removal messages hand the item id in obj to the
 * activity's static removal helpers, and failed removals refresh the adapter and, where a title
 * lookup exists, name the item.
 */
package com.cyvolio.cloud.member.login.ui;

import com.cyvolio.cloud.R;
import android.content.Context;
import android.os.Message;

import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.member.login.net.LoginNetManager;
import com.cyvolio.cloud.util.AdvertiseInfo;

import java.util.List;

final class UserCenterMessageHandler implements MessageListener {
	final UserCenterDetailActivity activity;

	UserCenterMessageHandler(UserCenterDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onMessage(Message message) {
		Context applicationContext;
		ToastType toastType;
		List list;
		switch (message.what) {
			case 1000:
				// obj is cast to AdvertiseInfo, so this message must carry one; the adapter is
				// refreshed only on success with content present.
				if (message.arg1 == 0 && ((AdvertiseInfo) message.obj).content != null) {
					this.activity.refreshAdapter();
					return;
				}
				return;
			case 1716850688:
				if (1 != this.activity.detailType) {
					return;
				}
				if (message.arg1 == 0) {
					// A successful favorite load is shown only when LoginNetManager reports no
					// pending requests; otherwise the result is dropped without a toast.
					if (LoginNetManager.getInstance().getPendingCount() <= 0) {
						UserCenterDetailActivity.onListLoaded(this.activity, message.obj, 1);
						return;
					}
					return;
				}
				applicationContext = this.activity.getApplicationContext();
				toastType = ToastType.XLTOAST_TYPE_ALARM;
				ToastUtil.show(applicationContext, this.activity.getString(R.string.user_center_favorite_load_failed));
				return;
			case 1716850691:
				if (1 != this.activity.detailType) {
					return;
				}
				// handleFavoriteRemoved receives the removed item's id from obj before the
				// confirmation toast is shown.
				UserCenterDetailActivity.handleFavoriteRemoved(this.activity, (String) message.obj);
				applicationContext = this.activity.getApplicationContext();
				toastType = ToastType.XLTOAST_TYPE_ALARM;
				ToastUtil.show(applicationContext, this.activity.getString(R.string.user_center_favorite_deleted));
				return;
			case 1716850692:
				if (1 != this.activity.detailType) {
					return;
				}
				// Refreshing the adapter redraws the list after the failed removal, and the toast
				// names the item whose title matches the id in obj.
				this.activity.refreshAdapter();
				applicationContext = this.activity.getApplicationContext();
				toastType = ToastType.XLTOAST_TYPE_ALARM;
				ToastUtil.show(applicationContext, this.activity.getString(R.string.user_center_favorite_delete_failed, UserCenterDetailActivity.findFavoriteTitle(this.activity, (String) message.obj)));
				return;
			case 1716850693:
				if (2 != this.activity.detailType) {
					return;
				}
				if (message.arg1 == 0) {
					UserCenterDetailActivity.onListLoaded(this.activity, message.obj, 2);
					return;
				}
				applicationContext = this.activity.getApplicationContext();
				toastType = ToastType.XLTOAST_TYPE_ALARM;
				ToastUtil.show(applicationContext, this.activity.getString(R.string.user_center_activity_load_failed));
				return;
			case 1716850696:
				if (2 != this.activity.detailType) {
					return;
				}
				UserCenterDetailActivity.handleActivityRemoved(this.activity, (String) message.obj);
				applicationContext = this.activity.getApplicationContext();
				toastType = ToastType.XLTOAST_TYPE_ALARM;
				ToastUtil.show(applicationContext, this.activity.getString(R.string.user_center_activity_deleted));
				return;
			case 1716850697:
				if (2 != this.activity.detailType) {
					return;
				}
				this.activity.refreshAdapter();
				applicationContext = this.activity.getApplicationContext();
				toastType = ToastType.XLTOAST_TYPE_ALARM;
				ToastUtil.show(applicationContext, this.activity.getString(R.string.user_center_activity_delete_failed, UserCenterDetailActivity.findActivityTitle(this.activity, (String) message.obj)));
				return;
			case 1716850698:
				if (3 != this.activity.detailType) {
					return;
				}
				if (message.arg1 == 0) {
					UserCenterDetailActivity.onListLoaded(this.activity, message.obj, 3);
					return;
				}
				// A failed subscription load is ignored silently, unlike the favorite and activity
				// loads, which show a toast.
				return;
			case 1716850701:
				if (3 != this.activity.detailType) {
					return;
				}
				UserCenterDetailActivity.handleSubscriptionRemoved(this.activity, (String) message.obj);
				applicationContext = this.activity.getApplicationContext();
				toastType = ToastType.XLTOAST_TYPE_ALARM;
				ToastUtil.show(applicationContext, this.activity.getString(R.string.user_center_subscription_deleted));
				return;
			case 1716850702:
				if (3 != this.activity.detailType) {
					return;
				}
				this.activity.refreshAdapter();
				applicationContext = this.activity.getApplicationContext();
				toastType = ToastType.XLTOAST_TYPE_ALARM;
				ToastUtil.show(applicationContext, this.activity.getString(R.string.user_center_subscription_delete_failed));
				return;
			case 1716858880:
				if (3 != this.activity.detailType) {
					return;
				}
				// The list is cleared before copying from LoginNetManager, so a null result leaves
				// it empty; the same clear, copy and refresh order repeats for the main, favorite
				// and history lists below.
				this.activity.subscriptionItems.clear();
				list = LoginNetManager.getInstance().getCinemaItems();
				if (list != null) {
					this.activity.subscriptionItems.addAll(list);
				}
				this.activity.refreshAdapter();
				return;
			case 1716858881:
				if (this.activity.detailType != 0) {
					return;
				}
				this.activity.mainListItems.clear();
				list = LoginNetManager.getInstance().getMainList();
				if (list != null) {
					this.activity.mainListItems.addAll(list);
				}
				this.activity.refreshAdapter();
				return;
			case 1716858882:
				if (1 != this.activity.detailType) {
					return;
				}
				this.activity.favoriteItems.clear();
				list = LoginNetManager.getInstance().getPayItems();
				if (list != null) {
					this.activity.favoriteItems.addAll(list);
				}
				this.activity.refreshAdapter();
				return;
			case 1716858883:
				if (2 != this.activity.detailType) {
					return;
				}
				this.activity.historyItems.clear();
				list = LoginNetManager.getInstance().getActivityItems();
				if (list != null) {
					this.activity.historyItems.addAll(list);
				}
				this.activity.refreshAdapter();
				return;
			default:
				return;
		}
	}
}
