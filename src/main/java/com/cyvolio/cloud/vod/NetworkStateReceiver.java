/*
 * Reacts to system network and battery events for the player. For the listed source types a
 * network change queues a check of playback conditions, and a battery change updates the power
 * indicator in the player view.
 */
package com.cyvolio.cloud.vod;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.cyvolio.cloud.util.SystemEventReceiver;

final class NetworkStateReceiver extends SystemEventReceiver {
	final VodPlayerActivity activity;

	NetworkStateReceiver(VodPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNetworkStateChanged(Intent data) {
		VodPlayerActivity.LOG("NetworkStateReceiver onNetworkStateChanged");

		// Before a media item is set there is no source type to test, so the event is ignored.
		if (null == activity.mVodPlayerParams) {
			return;
		}

		switch (activity.mVodPlayerParams.sourceType) {
		case normal:
		case webpage:
		case lixian:
		case vod_history:
		case cloudlist:
			

            // Changes whose reason extra is "dataEnabled" are skipped; any other reason, including
            // none, posts the check to the UI handler instead of running it here.
            if ( !"dataEnabled".equals(data.getStringExtra(ConnectivityManager.EXTRA_REASON) )) {
                activity.mUIHandler.post(new NetworkCheckRunnable(this));
            }
			break;
		default:
			break;
		}
	}

	@Override
	public void onBatteryChanged(Intent intent) {
		// Stays -1, and nothing is set, when the intent, its extras or the view is missing or
		// scale is 0.
		int power = -1;

		if (intent != null && intent.getExtras() != null) {
			int level = intent.getExtras().getInt("level");
			int scale = intent.getExtras().getInt("scale");
			if (activity.mVodPlayerView != null && scale > 0) {
				// Scale 0 is skipped above so this never divides by zero; level 40 of scale 50
				// gives 80, shown as 70, while 90 and 100 pass through.
				power = level * 100 / scale;
				// 电量在(0,20)之间按20显示，在(70,90)之间按70显示
				if (power > 0 && power < 20) {
					power = 20;
				}
				if (power < 90 && power > 70) {
					power = 70;
				}
				activity.mVodPlayerView.setPower(power);
			}
		}
	}

}
