/*
 * Runs on the timer's thread and forwards each tick as a new message with what 10101010 to the
 * activity's timer handler, so the handling runs on that handler's thread.
 */
package com.cyvolio.cloud.member.register.ui;

import android.os.Message;

import java.util.TimerTask;

public final class ScheduledMessageTask extends TimerTask {

	final RegisterActivity activity;

	protected ScheduledMessageTask(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Message msg = new Message();
		msg.what = 10101010;
		this.activity.timerHandler.sendMessage(msg);
	}
}
