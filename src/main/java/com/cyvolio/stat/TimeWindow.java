/*
 * An immutable span of minutes of the day, with start inclusive and end exclusive as
 * AlarmScheduler uses it.
 */
package com.cyvolio.stat;

final class TimeWindow {
	final AlarmScheduler scheduler;
	public final int start;
	public final int end;

	public TimeWindow(AlarmScheduler scheduler, int start, int end) {
		this.scheduler = scheduler;
		this.start = start;
		this.end = end;
	}
}
