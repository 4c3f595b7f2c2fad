package com.cyvolio.cloud.task;

import android.view.KeyEvent;
import android.view.View;

final class DownloadListBackKeyListener implements View.OnKeyListener {
	private final DownloadListFragment fragment;

	DownloadListBackKeyListener(DownloadListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event)
	{
		// Back key release (ACTION_UP) calls dismissSharePW and consumes the key; other keys
		// pass through.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
			fragment.dismissSharePW();
			return true;
		}
		return false;
	}
}
