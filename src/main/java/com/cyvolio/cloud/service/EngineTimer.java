/*
 * Periodic job that refreshes running tasks, checks auto-acceleration, and then reposts itself on
 * the engine's work handler, at 120 s while mIsRefreshing is set and 1.5 s otherwise.
 */
package com.cyvolio.cloud.service;

/** mIsRefreshing为true时每120秒执行一次，否则每1.5秒执行一次 */
public final class EngineTimer implements Runnable {

	private final DownloadEngine engine;

	public EngineTimer(final DownloadEngine engine) {
		this.engine = engine;
	}

	@Override
	public final void run() {
		try {
			DownloadEngine.refreshRunningTasks(engine);
			engine.checkAndAutoAccelerate();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Clearing mRefreshRunnable stops the loop after the current run. removeCallbacks drops
		// any pending copy first, so only one delayed run is queued.
		if (engine.mRefreshRunnable != null) {
			engine.mWorkHandler.removeCallbacks(engine.mRefreshRunnable);
			if (engine.mIsRefreshing) {
				engine.mWorkHandler.postDelayed(this,	120000L);
			} else {
				engine.mWorkHandler.postDelayed(this,	1500L);
			}
		}
	}
}
