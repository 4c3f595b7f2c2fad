/*
 * Receives download updates for the entrance controller, holding it weakly so a queued message
 * does not keep it alive.
 */
package com.cyvolio.cloud.frame.download;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/** 刷新数据的handler */
final class RefreshHandler extends Handler {
	private WeakReference<DownloadEntranceController> controller;
	
	public RefreshHandler(DownloadEntranceController controller) {
		this.controller = new WeakReference<DownloadEntranceController>(controller);
	}
	
	@Override
	public final void handleMessage(Message msg) {
		DownloadEntranceController controller = this.controller.get();
		if(controller == null) {
			return;
		}
		switch (msg.what) {
		case 100:
		case 108:
		case 114:
			// While the view animates, the update is deferred: any pending 942910 is replaced by a
			// new one 200 ms later, so only one retry is queued at a time, and the deferred
			// refresh runs without animation.
			if(controller.entranceView.isAnimating()) {
				this.removeMessages(942910);
				this.sendEmptyMessageDelayed(942910, 200);
			}else{
				controller.refresh(true);
			}
			break;
		case 942910:
			if(controller.entranceView.isAnimating()) {
				this.removeMessages(942910);
				this.sendEmptyMessageDelayed(942910, 200);
			}else{
				controller.refresh(false);
			}
			break;
		}
	}
}
