/*
 * Forwards each message to a listener held only weakly, so a pending message does not keep the
 * listener alive; once the listener is collected, messages are dropped.
 */
package com.cyvolio.cloud.device;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class WeakListenerHandler extends Handler {
	WeakReference<MessageListener> listener;

	public WeakListenerHandler() {

	}

	public WeakListenerHandler(Looper looper,
			MessageListener messageListener) {
		super(looper);
		this.listener = new WeakReference<MessageListener>(messageListener);
	}

	/**
	 * Binds to the looper of the constructing thread.
	 */
	public WeakListenerHandler(MessageListener messageListener) {
		this.listener = new WeakReference<MessageListener>(messageListener);
	}

	@Override
	public final void handleMessage(Message message) {
		MessageListener currentListener = this.listener
				.get();
		new StringBuilder("StaticHandler.handleMessage listener=")
				.append(currentListener);
		if (currentListener != null)
			currentListener.onMessage(message);
	}
}
