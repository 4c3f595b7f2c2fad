/*
 * Package-private HandlerThread that only passes its name to the superclass.
 */
package com.cyvolio.cloud.member.login.net;

import android.os.HandlerThread;

final class NetHandlerThread extends HandlerThread {
	public NetHandlerThread(String name) {
		super(name);
	}
}
