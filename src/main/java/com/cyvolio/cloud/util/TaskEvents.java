package com.cyvolio.cloud.util;

/**
 * The message handler and callback types under the names the page fragments use: a task posts
 * its result to the handler, which hands it to the page's callback.
 */
public final class TaskEvents {

	private TaskEvents() {
	}

	public interface MessageCallback extends com.cyvolio.cloud.util.MessageHandler.MessageCallback {
	}

	public interface EventListener extends MessageCallback {
	}

	public static class MessageHandler extends com.cyvolio.cloud.util.MessageHandler {

		protected MessageHandler() {
			super();
		}

		public MessageHandler(MessageCallback callback) {
			super(callback);
		}
	}

	public static class EventHandler extends MessageHandler {

		public EventHandler(EventListener listener) {
			super(listener);
		}
	}
}
