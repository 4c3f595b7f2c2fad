/*
 * Writes lines to the Android log through one filter that all loggers share: instance and static
 * methods both go to write, which compares the priority with the static level.
 */
package com.cyvolio.cloud.util;

import android.util.Log;

/**
 * Log output under a class's name (instance methods) or under a given tag (static methods).
 * Lines below {@link #level} are dropped.
 */
public class Logger {

	public static final int VERBOSE = Log.VERBOSE;
	public static final int DEBUG = Log.DEBUG;
	public static final int INFO = Log.INFO;

	/** The lowest priority written. */
	public static int level = VERBOSE;

	private final String tag;

	public Logger(Class<?> cls) {
		this(cls.getSimpleName());
	}

	public Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getLogger(Class<?> cls) {
		return new Logger(cls);
	}

	private static void write(int priority, String tag, String msg) {
		// Log priorities rise VERBOSE 2, DEBUG 3, INFO 4; with level set to INFO, debug and
		// verbose lines are dropped.
		if (priority >= level) {
			// A null message is written as "null" instead of reaching Log.println as null.
			Log.println(priority, tag, String.valueOf(msg));
		}
	}

	public void debug(String msg) {
		write(DEBUG, tag, msg);
	}

	public void info(String msg) {
		write(INFO, tag, msg);
	}

	public void verbose(String msg) {
		write(VERBOSE, tag, msg);
	}

	/**
	 * log, print and d are further names for debug; i is the same as info.
	 */
	public void log(String msg) {
		write(DEBUG, tag, msg);
	}

	public void print(String msg) {
		write(DEBUG, tag, msg);
	}

	public void d(String msg) {
		write(DEBUG, tag, msg);
	}

	public void i(String msg) {
		write(INFO, tag, msg);
	}

	public static void debug(String tag, String msg) {
		write(DEBUG, tag, msg);
	}

	public static void info(String tag, String msg) {
		write(INFO, tag, msg);
	}

	public static void verbose(String tag, String msg) {
		write(VERBOSE, tag, msg);
	}

	public static void log(String tag, String msg) {
		write(DEBUG, tag, msg);
	}

	public static void print(String tag, String msg) {
		write(DEBUG, tag, msg);
	}

	public static void d(String tag, String msg) {
		write(DEBUG, tag, msg);
	}

	public static void i(String tag, String msg) {
		write(INFO, tag, msg);
	}
}
