/*
 * Dedicated thread named "download_engine" that gives the engine a Looper and an EngineHandler,
 * and then processes its messages until the Looper quits.
 */
package com.cyvolio.cloud.service;

import android.os.Looper;

final class EngineThread extends Thread {
	
	final DownloadEngine engine;
	public EngineThread(final DownloadEngine engine){
		super("download_engine");
		this.engine = engine;
	}

	@Override
	public final void run() {
		Looper.prepare();
		engine.mLooper = Looper.myLooper();
		// The handler is created after Looper.prepare, so it binds to this thread's Looper and
		// runs EngineHandler on this thread.
		engine.mWorkHandler = new EngineHandler(this);
		Looper.loop();
	}
	
	@Override
	public final void start() {
		// Stays null from start until run has set up the Looper, so no message can reach an
		// earlier handler.
		engine.mWorkHandler = null;
		super.start();
	}
}
