package com.cyvolio.cloud.util;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvolio.video.business.browser.SniffWebView;

/**
 * The XlShare browser's web view: the video browser's (same settings, zoom buttons hidden, focus
 * on touch), which the screen resumes and pauses with itself.
 */
public class MyWebView extends SniffWebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The screen is shown again: the page's scripts and media go on. */
	public void onResumeSetup() {
		onResume();
	}

	/** The screen is hidden: the page's scripts and media stop. */
	public void onStopSetup() {
		onPause();
	}
}
