package com.cyvolio.cloud.homepage.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Follows a {@link PullLayout} after the finger lifts: every 20 ms while the layout still scrolls
 * (a fling) its scroll listener hears the new position; it stops once the position holds.
 */
class PullHandler extends Handler {
	static final long INTERVAL = 20;
	private final WeakReference<PullLayout> layoutRef;

	PullHandler(PullLayout layout) {
		super(Looper.getMainLooper());
		layoutRef = new WeakReference<PullLayout>(layout);
	}

	@Override
	public void handleMessage(Message msg) {
		PullLayout layout = layoutRef.get();
		if (layout == null) {
			return;
		}
		int scrollY = layout.getScrollY();
		if (scrollY != layout.lastScrollY) {
			layout.lastScrollY = scrollY;
			if (layout.onScrollListener != null) {
				layout.onScrollListener.onScroll(scrollY);
			}
			sendMessageDelayed(obtainMessage(), INTERVAL);
		}
	}
}
