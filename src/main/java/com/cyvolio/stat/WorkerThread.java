/*
 * Creates a looper thread and binds StatManager's sendHandler to it, so upload passes run off the
 * caller's thread.
 */
package com.cyvolio.stat;

import android.os.Looper;

final class WorkerThread extends Thread {
	final StatManager manager;

	WorkerThread(StatManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		// prepare must come before creating the handler, which attaches to this thread's looper.
		Looper.prepare();
		this.manager.sendHandler = new UploadHandler(this.manager, (byte) 0);
		Looper.loop();
	}
}
