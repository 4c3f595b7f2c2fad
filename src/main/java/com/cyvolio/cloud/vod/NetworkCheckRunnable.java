/*
 * Posted to the UI handler by NetworkStateReceiver; runs the activity's playback network check on
 * that handler's thread.
 */
package com.cyvolio.cloud.vod;

final class NetworkCheckRunnable implements Runnable {
	final NetworkStateReceiver receiver;

	 NetworkCheckRunnable(NetworkStateReceiver receiver){
		 this.receiver = receiver;
	}

	@Override
	public void run() {
		receiver.activity.checkNetworkEnvironmentPlaying();

	}

}
