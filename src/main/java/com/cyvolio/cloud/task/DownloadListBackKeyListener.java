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
		// Back key release (4, ACTION_UP) calls dismissSharePW and consumes the key; other keys
		// pass through.
		if ((keyCode == 4) && (event.getAction() == 1)) {
			fragment.dismissSharePW();
			return true;
		}
		return false;
	}
}
