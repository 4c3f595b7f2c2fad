package com.cyvolio.cloud.reader.ui;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Handler;

import com.cyvolio.cloud.app.NightModeManager;

/** When the system brightness changes while the reader is in night mode, the screen is dimmed again. */
final class BrightnessObserver extends ContentObserver {
	final XLReaderFragment fragment;

	BrightnessObserver(XLReaderFragment fragment, Handler handler) {
		super(handler);
		this.fragment = fragment;
	}

	@Override
	public void onChange(boolean selfChange) {
		if (fragment.mActivity != null && fragment.mActivity.getSharedPreferences("xreadernight",
				Activity.MODE_PRIVATE).getInt("xreaderdaytype", 0) == 1) {
			NightModeManager.getInstance().applyNightMode(fragment.mActivity);
		}
	}
}
