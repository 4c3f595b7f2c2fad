package com.cyvolio.cloud.util;

import android.os.Looper;

import com.cyvolio.thunderutils.HandlerUtil;

/**
 * A handler that passes its messages to a callback it holds weakly, so queued messages never keep
 * a screen alive: the thunderutils StaticHandler under the name the screens use.
 */
public class MessageHandler extends HandlerUtil.StaticHandler {

	/** Gets the messages of a {@link MessageHandler}. */
	public interface MessageCallback extends HandlerUtil.MessageListener {
	}

	/** For subclasses that handle their messages themselves. */
	public MessageHandler() {
		super();
	}

	public MessageHandler(MessageCallback callback) {
		super(callback);
	}

	public MessageHandler(Looper looper, MessageCallback callback) {
		super(looper, callback);
	}

	/** Drops the messages still waiting, so none reaches a screen that has gone. */
	public void release() {
		removeCallbacksAndMessages(null);
	}
}
