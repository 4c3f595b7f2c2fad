/*
 * Picks times for the next upload alarm and arms it through AlarmManager. Per-weekday windows
 * stored in the "stat" preferences are tried first by nextSendTime. When none remains today,
 * nextFallbackTime picks from three fixed windows, skipping any window that already holds today's
 * last send time. Both methods set the shared wifiAlarm and fallback flags, which NetworkReceiver
 * reads right after calling them to decide whether to upload now. Times are minutes of the day,
 * with a window's start inclusive and its end exclusive.
 */
package com.cyvolio.stat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

final class AlarmScheduler {
	final Context context;
	IntentFilter filter = null;
	final StatManager manager;
	BroadcastReceiver receiver = null;
	/**
	 * Fixed fallback windows in minutes of the day: 01:00–06:00, 09:00–14:00 and 17:00–22:00.
	 */
	private final TimeWindow[] windows = new TimeWindow[]{new TimeWindow(this, 60, 360), new TimeWindow(this, 540, 840), new TimeWindow(this, 1020, 1320)};
	/**
	 * Set by nextSendTime to whether a configured weekday window was found; callers read it
	 * straight after that call.
	 */
	boolean wifiAlarm = false;
	/**
	 * Set by nextFallbackTime; it is cleared when no fixed window qualified today and tomorrow's
	 * first window was used instead.
	 */
	boolean fallback = false;

	public AlarmScheduler(StatManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	/**
	 * Hour times 60, plus minute, plus one, so 00:00 gives 1 and 14:30 gives 871.
	 */
	static int currentMinuteOfDay() {
		Calendar calendar = Calendar.getInstance();
		return (calendar.get(11) * 60) + calendar.get(12) + 1;
	}

	/**
	 * Reads today's entry, keyed by the day-of-week number, as comma-separated "start:end" minute
	 * pairs. It returns the first pair in listed order that starts after minute, or that contains
	 * minute when startFromMinute is set. A missing entry or any parse error yields null.
	 */
	private TimeWindow findWindow(int minute, boolean startFromMinute) {
		try {
			Calendar calendar = Calendar.getInstance();
			String weekDayStr = String.valueOf(calendar.get(7));
			SharedPreferences preferences = this.context.getSharedPreferences("stat", Context.MODE_PRIVATE);
			String str = preferences.getString(weekDayStr, null);
			if (!(str == null || str.trim().length() == 0)) {
				for (String entry : str.split(",")) {
					String[] arr = entry.split(":");
					int minuteStart = Integer.parseInt(arr[0]);
					int minuteEnd = Integer.parseInt(arr[1]);
					if (startFromMinute && minute >= minuteStart && minute < minuteEnd) {
						return new TimeWindow(this, minuteStart, minuteEnd);
					} else if (minute < minuteStart) {
						return new TimeWindow(this, minuteStart, minuteEnd);
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Draws a uniform minute in [max(minute, start), end) on the day that is offset days from
	 * today, keeping the current seconds. Example: minute 100 in the 60–360 window draws from 100
	 * to 359; a draw of 45 gives 145, which is 02:25.
	 */
	private static Date randomTimeInWindow(int offset, int minute, TimeWindow tw) {
		int newStart = Math.max(minute, tw.start);
		int randomDelay = (int) (Math.random() * ((double) (tw.end - newStart)));
		Calendar now = Calendar.getInstance();
		now.add(5, offset);
		now.set(11, (newStart + randomDelay) / 60);
		now.set(12, (newStart + randomDelay) % 60);
		return now.getTime();
	}

	/**
	 * Returns null, with wifiAlarm cleared, when no configured window is left today; tryWifi lets
	 * a window that is already running count.
	 */
	final Date nextSendTime(boolean tryWifi) {
		Date timeToPush = null;
		int nowMinute = currentMinuteOfDay();
		this.wifiAlarm = true;
		TimeWindow tw = findWindow(nowMinute, tryWifi);
		if (tw != null) {
			timeToPush = randomTimeInWindow(0, nowMinute, tw);
		} else {
			this.wifiAlarm = false;
		}
		return timeToPush;
	}

	/**
	 * Configured weekday windows win; the fixed windows are used only when none of them remains
	 * today.
	 */
	final Date nextScheduleTime(boolean tryWifi) {
		Date waitFor = nextSendTime(tryWifi);
		if (waitFor == null) {
			waitFor = nextFallbackTime(tryWifi);
		}
		return waitFor;
	}

	final void scheduleAlarm(Date waitFor) {
		Intent i = new Intent();
		i.setAction("com.qihoo360.launcher.stat.INTENT_ACTIONS_SEND");
		// The same action and request code mean each call cancels and replaces the previously set alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) this.context.getSystemService("alarm");
		new StringBuilder("The alarm is scheduled at ").append(waitFor).append(". wifi alarm: ").append(this.wifiAlarm);
		// Wall-clock time without wakeup.
		am.set(AlarmManager.RTC, waitFor.getTime(), pendingIntent);
	}

	/**
	 * Walks the fixed windows in order and skips a window when the stored last send time falls
	 * inside it today or when the window has ended. With tryData, a window already running is used
	 * from now on; otherwise only a window still ahead is used. Example: at minute 700 with
	 * tryData false, the first window has ended and the second is running, so both are skipped and
	 * a random time between 17:00 and 22:00 is chosen.
	 */
	final Date nextFallbackTime(boolean tryData) {
		Date timeToPush = null;
		int nowMinute = currentMinuteOfDay();
		this.fallback = true;
		// Must match the number of entries in windows.
		int len = 3;
		SharedPreferences preferences = this.context.getSharedPreferences("stat", Context.MODE_PRIVATE);
		long lastSendTime = preferences.getLong("l", 0);
		int i = 0;
		int size = len;
		while (i < size) {
			TimeWindow tw = this.windows[i];
			if (lastSendTime != 0 && lastSendTime >= timeOfMinute(tw.start).getTime() && lastSendTime < timeOfMinute(tw.end).getTime()) {
				i++;
			} else if (tryData && nowMinute >= tw.start && nowMinute < tw.end) {
				timeToPush = randomTimeInWindow(0, nowMinute, tw);
				break;
			} else if (nowMinute < tw.start) {
				timeToPush = firstTimeInWindow(tw);
				break;
			} else {
				i++;
			}
		}
		// Nothing usable today, so take a random time in tomorrow's first window.
		if (timeToPush == null) {
			this.fallback = false;
			timeToPush = randomTimeInWindow(1, this.windows[0].start, this.windows[0]);
		}
		return timeToPush;
	}

	/**
	 * Builds today's date at that minute with seconds and milliseconds cleared, so the last-send
	 * check matches only sends made today.
	 */
	private static Date timeOfMinute(int minute) {
		Calendar date = Calendar.getInstance();
		date.set(11, minute / 60);
		date.set(12, minute % 60);
		date.set(13, 0);
		date.set(14, 0);
		return date.getTime();
	}

	/**
	 * Draws over the whole window, not just its start, because the window's own start is passed as
	 * the lower bound.
	 */
	static Date firstTimeInWindow(TimeWindow tw) {
		return randomTimeInWindow(0, tw.start, tw);
	}
}
