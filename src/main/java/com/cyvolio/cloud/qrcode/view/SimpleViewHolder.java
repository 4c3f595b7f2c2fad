/*
 * Bundles a root view with an icon and a label that callers assign, and toggles the whole panel's
 * visibility.
 */
package com.cyvolio.cloud.qrcode.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class SimpleViewHolder {

	public View root;
	public ImageView icon;
	public TextView label;

	public SimpleViewHolder(View rootView) {
		super();
		root = rootView;
	}

	public final void setVisibility(int visibility) {
		root.setVisibility(visibility);
	}
}
