package com.cyvolio.cloud.reader.ui;

import android.app.Activity;

import com.cyvolio.cloud.web.WebLauncher;

/** Opens the chosen source site (a host name; the current one when none is given) in the app's browser. */
final class SourceSelectListener implements SourceChooserDialog.OnSourceSelectListener {
	final Activity activity;
	final String currentSource;

	SourceSelectListener(Activity activity, String currentSource) {
		this.activity = activity;
		this.currentSource = currentSource;
	}

	@Override
	public void onSourceSelected(String source) {
		if (source == null) {
			source = currentSource;
		}
		WebLauncher.open(activity, source.startsWith("http") ? source : "http://" + source + "/", source);
	}
}
