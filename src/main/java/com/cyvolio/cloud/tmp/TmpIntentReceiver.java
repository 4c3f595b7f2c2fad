/*
 * On each system event delivered here, recounts the transfer directories so that newly arrived
 * files trigger completion handling.
 */
package com.cyvolio.cloud.tmp;

import android.content.Intent;

import com.cyvolio.cloud.util.SystemEventReceiver;

final class TmpIntentReceiver extends SystemEventReceiver {
	
	@Override
	public final void onSystemEvent(Intent intent) {
        super.onSystemEvent(intent);
        TmpServerManager.checkNewFiles();
	}
	
}
