/*
 * Keeps the download entrance view in step with the download service. start shows the current
 * state and registers a handler for service updates, refresh decides what to show, and stop
 * unregisters the handler and ends the animation. Nothing is refreshed or registered when the
 * service instance is absent.
 */
package com.cyvolio.cloud.frame.download;

import android.view.View;

import com.cyvolio.cloud.commonview.DownloadEntranceView;
import com.cyvolio.cloud.service.DownloadService;

/** 
 * 下载入口 Controller
 * 
 *
 */
public final class DownloadEntranceController {
	private RefreshHandler handler;
	DownloadEntranceView entranceView;
	
	public DownloadEntranceController(DownloadEntranceView entranceView) {
		this.entranceView = entranceView;
	}
	
	/** 开始更新 */
	public final void start() {
		if(DownloadService.getInstance()!=null){
			// The handler is made once and reused across start and stop cycles.
			if(handler == null) {
				handler = new RefreshHandler(this);
			}
			refresh(false);
			DownloadService.getInstance().registerTaskNumHandler(handler);
			DownloadService.getInstance().registerStateHandler(handler);
		}
	}
	
	/**
	 * 根据任务数更新UI
	 * @param animate
	 */
	public final void refresh(final boolean animate){
		if(DownloadService.getInstance()!=null){
			int count = DownloadService.getInstance().getNewTaskCount();
			// The count badge wins over the indicator. The indicator shows only when there are no
			// new tasks but unfinished ones remain, so the two are never visible together.
			if(count > 0) {
				if(animate) {
					entranceView.setCount(count);
				}else{
					entranceView.updateBadge(count);
				}
				entranceView.badge.setVisibility(View.VISIBLE);
				entranceView.indicator.setVisibility(View.INVISIBLE);
			}else if(DownloadService.getInstance().getUnfinishedTaskCount() > 0) {
				entranceView.indicator.setVisibility(View.VISIBLE);
				entranceView.badge.setVisibility(View.INVISIBLE);
			}else {
				entranceView.badge.setVisibility(View.INVISIBLE);
				entranceView.indicator.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/** 停止更新*/
	public final void stop() {
		if(handler != null) {
			if(DownloadService.getInstance()!=null){
				DownloadService.getInstance().unregisterTaskNumHandler(handler);
				DownloadService.getInstance().unregisterStateHandler(handler);
			}
			// Clears any delayed retry queued by the handler, so no refresh runs after stop.
			handler.removeCallbacksAndMessages(null);
		}
		entranceView.stopAnimation();
	}
}
