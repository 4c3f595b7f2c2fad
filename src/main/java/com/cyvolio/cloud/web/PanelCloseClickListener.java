/*
 * A header click collapses the panel's list and footer and hides the header, while the container
 * stays visible until expand shows the header again.
 */
package com.cyvolio.cloud.web;

import android.view.View;

/**
 * 面板
 */
final class PanelCloseClickListener implements View.OnClickListener {
	
	final DetectedResourcePanel panel;

	PanelCloseClickListener(DetectedResourcePanel panel) {
		this.panel = panel;
	}
	@Override
	public final void onClick(View v) {
		panel.collapse();
		panel.header.setVisibility(View.GONE);
	}
}
