/*
 * Routes messages for a ChannelFilterFragment to its static helpers on the handler's thread,
 * reaching the fragment through a weak reference so that queued messages do not keep it alive.
 */
package com.cyvolio.cloud.frame.channel.filter;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * filter包内部事件处理
 * 
 */
final class ChannelFilterHandler extends Handler {
    /**
     * Cleared once the fragment is collected, after which handleMessage drops every message.
     */
    WeakReference<ChannelFilterFragment> fragmentRef;

    public ChannelFilterHandler(ChannelFilterFragment channelFilterFragment) {
        fragmentRef = new WeakReference<ChannelFilterFragment>(channelFilterFragment);
    }

    @Override
    public final void handleMessage(Message msg) {
        ChannelFilterFragment channelFilterFragment = fragmentRef.get();
        if (channelFilterFragment == null) {
            return;
        }
        // Unknown codes are ignored. Code 7 hands msg.obj to showMessage as is, so the sender
        // must put the matching type there.
        switch (msg.what) {
            default:
                return;

            // Codes 9210 and 9220 pass the whole Message on, so handleResult and handleError read
            // the payload from msg themselves.
            case 9210:
                ChannelFilterFragment.handleResult(channelFilterFragment, msg);
                return;

            case 9220:
                ChannelFilterFragment.handleError(channelFilterFragment, msg);
                return;

            // Codes 0, 1 and 6 carry no payload; they start the first page load, the next page
            // load and a reload.
            case 0:
                ChannelFilterFragment.loadFirstPage(channelFilterFragment);
                return;

            case 1:
                ChannelFilterFragment.loadNextPage(channelFilterFragment);
                return;

            case 6:
                ChannelFilterFragment.reloadData(channelFilterFragment);
                return;

            case 7:
                ChannelFilterFragment.showMessage(channelFilterFragment, msg.obj);
                break;
        }
    }
}
