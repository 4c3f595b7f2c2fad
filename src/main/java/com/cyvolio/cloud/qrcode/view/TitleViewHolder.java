/*
 * Bundles a title panel's root view with primary and secondary text views, which callers assign
 * after construction, and toggles the panel's visibility.
 */
package com.cyvolio.cloud.qrcode.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public final class TitleViewHolder {

	public View root;
	public TextView primaryText;
	public TextView secondaryText;
	private Activity activity;

	public TitleViewHolder(Activity activity,View rootView) {
		super();
		this.root = rootView;
		this.activity=activity;
	}

	public final void setVisibility(int visibility) {
		root.setVisibility(visibility);
	}
}
