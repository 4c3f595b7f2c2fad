package com.cyvolio.video.business.search.sniffer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that passes its messages to a listener it holds weakly, so a pending
 * message does not keep a closed screen alive; once the listener is gone, messages are dropped.
 */
public class StaticHandler extends Handler {

    public interface MessageListener {
        void handleMessage(Message msg);
    }

    private final WeakReference<MessageListener> listener;

    public StaticHandler(MessageListener listener) {
        super(Looper.getMainLooper());
        this.listener = new WeakReference<MessageListener>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener l = listener.get();
        if (l != null) {
            l.handleMessage(msg);
        }
    }
}
