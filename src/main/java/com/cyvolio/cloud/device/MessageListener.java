/*
 * Receives messages forwarded by WeakListenerHandler while the listener is still reachable.
 */
package com.cyvolio.cloud.device;

import android.os.Message;

public interface MessageListener {
	public abstract void onMessage(Message msg);
}
