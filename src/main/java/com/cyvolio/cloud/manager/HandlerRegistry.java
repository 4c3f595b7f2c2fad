package com.cyvolio.cloud.manager;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/** The handlers a manager's screens register to hear from it. */
public class HandlerRegistry {

	private final List<Handler> handlers = new ArrayList<Handler>();

	public synchronized void registerHandler(Handler handler) {
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public synchronized void unregisterHandler(Handler handler) {
		handlers.remove(handler);
	}

	/** The handlers registered now. */
	protected synchronized List<Handler> registeredHandlers() {
		return new ArrayList<Handler>(handlers);
	}
}
