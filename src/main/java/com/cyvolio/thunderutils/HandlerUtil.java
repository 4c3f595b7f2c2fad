/*
 * Provides Android Handler subclasses that pass each incoming message to a listener or callback
 * held only through a weak reference, so a queued handler does not keep that object reachable.
 * Once it is collected, messages are dropped without notice. Also hands out increasing integer ids
 * from one shared static counter.
 */
package com.cyvolio.thunderutils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class HandlerUtil {
	/**
	 * Shared counter behind generateId, which only ever increments it.
	 */
	private static int idSequence = 0x1000000;
	public interface MessageListener {
		public void handleMessage(Message msg);
	}
	

	public static class StaticHandler extends Handler {
		WeakReference<MessageListener> listenerRef;

		public StaticHandler(MessageListener messageListener) {
			super();
			listenerRef = new WeakReference<MessageListener>(messageListener);
		}

		public StaticHandler(Looper looper, MessageListener messageListener) {
			super(looper);
			this.listenerRef = new WeakReference<MessageListener>(messageListener);
		}

		public StaticHandler() {
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Read the referent once into a local, so it cannot be cleared between the null check
			// and the call.
			MessageListener listener = listenerRef.get();
			if (listener != null) {
				listener.handleMessage(msg);
			}
		}
	}

	/** Gets the messages of a {@link MessageHandler}. */
	public interface MessageCallback {
		public void handleMsg(Message msg);
	}

	/**
	 * Like StaticHandler, for a {@link MessageCallback}: held weakly, and messages are dropped once
	 * it is collected.
	 */
	public static class MessageHandler extends Handler {
		private final WeakReference<MessageCallback> callbackRef;

		public MessageHandler(MessageCallback callback) {
			super();
			callbackRef = new WeakReference<MessageCallback>(callback);
		}

		public MessageHandler(Looper looper, MessageCallback callback) {
			super(looper);
			callbackRef = new WeakReference<MessageCallback>(callback);
		}

		@Override
		public void handleMessage(Message msg) {
			MessageCallback callback = callbackRef.get();
			if (callback != null) {
				callback.handleMsg(msg);
			}
		}
	}

	/**
	 * 返回一个递增的 ID
	 */
	public static final int generateId() {
		// Pre-increment, so the new value is returned and the starting value never is.
		return ++idSequence;
	}

	

}
