/*
 * Drives a loading panel: state 1 starts a frame animation on the icon, state 2 swaps in a success
 * image, and hiding the panel stops any running animation. iconView and textView must be assigned
 * before use.
 */
package com.cyvolio.cloud.qrcode.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;

public final class LoadingViewHolder
{

	public View root;
	public ImageView iconView;
	public TextView textView;
	private AnimationDrawable animation = null;

	public LoadingViewHolder(View rootView)
	{
		super();
		root = rootView;
	}

	public final void setVisibility(int visibility)
	{
		if (visibility != View.VISIBLE && animation != null)
		{
			animation.stop();
		}
		root.setVisibility(visibility);
	}

	public final void setText(String text)
	{
		textView.setText(text);
	}

	public final void setState(int statusCode)
	{
		switch (statusCode)
		{
		case 1:
			iconView.setBackgroundResource(R.anim.qrcode_loading_anim);
			// Kept so setVisibility can stop it when the panel is hidden.
			animation = (AnimationDrawable) iconView.getBackground();
			animation.start();
			break;
		case 2:
			iconView.setBackgroundResource(R.drawable.qrcode_loading_success);
			break;
		}
	}
}
