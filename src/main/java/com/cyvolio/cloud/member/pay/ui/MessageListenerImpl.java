package com.cyvolio.cloud.member.pay.ui;

import android.os.Message;
import android.view.ViewGroup;

import com.cyvolio.cloud.member.pay.core.OrderLoader;
import com.cyvolio.cloud.member.pay.model.PaymentPlan;
import com.cyvolio.cloud.util.TaskEvents;

import java.util.ArrayList;

/**
 * The page's messages: the plans loaded (OrderLoader.MSG_ORDERS_LOADED), a pay request sent (2:
 * progress shown over the page) and a result come or the state reset (3: that progress removed).
 */
final class MessageListenerImpl implements TaskEvents.EventListener {
	final PaymentOnlineActivity activity;

	MessageListenerImpl(PaymentOnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case OrderLoader.MSG_ORDERS_LOADED:
			new PaymentCallbackImpl(activity).onOrdersLoaded((ArrayList<PaymentPlan>) msg.obj);
			break;
		case 2:
			if (activity.progressBar == null) {
				activity.showProgress();
			}
			break;
		case 3:
			if (activity.progressBar != null && activity.progressBar.getParent() != null) {
				((ViewGroup) activity.progressBar.getParent()).removeView(activity.progressBar);
			}
			activity.progressBar = null;
			break;
		default:
			break;
		}
	}
}
