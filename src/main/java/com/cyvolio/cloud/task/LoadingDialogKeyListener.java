package com.cyvolio.cloud.task;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Keeps a loading dialog up: Back and Search do not close it while the work runs.
 */
public final class LoadingDialogKeyListener implements DialogInterface.OnKeyListener {
	/** owner is the screen whose dialog it is. */
	public LoadingDialogKeyListener(Object owner) {
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode;
	}
}
