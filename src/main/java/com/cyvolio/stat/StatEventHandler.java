/*
 * Processes queued items from a StatDispatcher on its handler thread. Each pass swaps out the
 * pending list under the dispatcher's lock. Events are stored into the "o", "w" or "r" database
 * with a flag chosen by their policy. Records are pushed, and an upload is requested when the push
 * succeeds and a network is up.
 */
package com.cyvolio.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Calendar;

final class StatEventHandler extends Handler {
	final StatDispatcher manager;

	private StatEventHandler(StatDispatcher manager) {
		this.manager = manager;
	}

	/**
	 * The byte argument is ignored.
	 */
	StatEventHandler(StatDispatcher manager, byte marker) {
		this(manager);
	}

	@Override
	public final void handleMessage(Message msg) {
		ArrayList<Object> process;
		// Swapping in a fresh list lets producers keep adding items while this batch runs outside
		// the lock.
		synchronized (this.manager.lock) {
			process = this.manager.pending;
			this.manager.pending = new ArrayList();
		}
		int count = process.size();
		for (int i = 0; i < count; i++) {
			Object o = process.get(i);
			if (o instanceof EventInfo) {
				StatDispatcher manager = this.manager;
				EventInfo event = (EventInfo) o;
				// Cleared on every event, so policy 3 gets flag 1 only when firstEvent was true on
				// entry.
				boolean firstEvent = manager.firstEvent;
				manager.firstEvent = false;
				if (3 == event.policy) {
					if (firstEvent) {
						manager.saveEvent(event, "o", 1);
					} else {
						manager.saveEvent(event, "o", 0);
					}
				} else if (4 == event.policy) {
					// flagged only when nothing has been sent yet today
					boolean sentToday;
					if (manager.lastSendTime.longValue() != 0L) {
						Calendar last = Calendar.getInstance();
						last.setTimeInMillis(manager.lastSendTime);
						Calendar now = Calendar.getInstance();
						// Same calendar year, month and day of month in the local zone.
						sentToday = now.get(1) == last.get(1) && now.get(2) == last.get(2)
								&& now.get(5) == last.get(5);
					} else {
						sentToday = false;
					}
					if (!sentToday) {
						manager.saveEvent(event, "o", 1);
					} else {
						manager.saveEvent(event, "o", 0);
					}
				} else if (2 == event.policy) {
					// Policy 2 goes to "w", which UploadHandler sends only over Wi-Fi. Policy 0
					// goes to "r" flagged, policy 1 goes to "o" unflagged, and any other policy is
					// dropped.
					manager.saveEvent(event, "w", 0);
				} else if (event.policy == 0) {
					manager.saveEvent(event, "r", 1);
				} else if (1 == event.policy) {
					manager.saveEvent(event, "o", 0);
				}
			} else if (o instanceof StatRecord) {
				StatDispatcher manager = this.manager;
				StatRecord record = (StatRecord) o;
				if (manager.pushToDb(record)) {
					new StringBuilder("pushToDb succeed! Event=").append(record);
					// The send time is recorded, both in memory and under preferences key "l",
					// only when a network is available, and then a type-0 upload is requested.
					if (StatUtils.isNetworkAvailable(manager.context)) {
						manager.lastSendTime = System.currentTimeMillis();
						SharedPreferences.Editor editor = manager.context.getSharedPreferences("stat", Context.MODE_PRIVATE).edit();
						editor.putLong("l", manager.lastSendTime);
						StatUtils.commitQuietly(editor);
						manager.statManager.requestSend(0);
					}
				} else {
					new StringBuilder("pushToDb failed! Event=").append(record);
				}
			}
		}
	}
}
