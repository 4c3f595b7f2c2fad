/*
 * A toggle bar click uses the list's visibility as the panel state: GONE expands it, and any other
 * visibility, INVISIBLE included, collapses it.
 */
package com.cyvolio.cloud.web;

import android.view.View;

final class PanelToggleClickListener implements View.OnClickListener {
	
	final DetectedResourcePanel panel;

	PanelToggleClickListener(DetectedResourcePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		if (panel.listView.getVisibility() == View.GONE) {
			panel.expand();
		} else {
			panel.collapse();
		}
	}
}
