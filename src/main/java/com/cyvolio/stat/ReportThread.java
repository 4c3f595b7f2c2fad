package com.cyvolio.stat;

import android.os.Looper;

/** The looper thread on which the dispatcher's queued events and records are handled. */
final class ReportThread extends Thread {

	final StatDispatcher dispatcher;

	ReportThread(StatDispatcher dispatcher) {
		super("stat-report");
		this.dispatcher = dispatcher;
	}

	@Override
	public final void run() {
		Looper.prepare();
		dispatcher.setHandler(new StatEventHandler(dispatcher, (byte) 0));
		Looper.loop();
	}
}
