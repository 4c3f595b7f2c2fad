/*
 * Runs a deferred start: it starts playback only when no network dialog is showing and a start is
 * pending, then hides both loading indicators in every case.
 */
package com.cyvolio.cloud.vod;

final class DelayedStartRunnable implements Runnable {
	final VodPlayerActivity activity;

	 DelayedStartRunnable(VodPlayerActivity activity){
		 this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.mVodPlayerView.isNetworkDialogShowing()) {
			if (activity.mPlayCMD == PlayCommand.Play_Prepare_Start) {
				activity.startPlayer();
			}
		}
		activity.mVodPlayerView.hideFirstLoading();
		activity.mVodPlayerView.hideCircleLoading();
	}
}
