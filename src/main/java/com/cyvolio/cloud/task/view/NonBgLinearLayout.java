package com.cyvolio.cloud.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout without background of its own that tells a listener when its height changes
 * (old height, new height), so a poster behind it can follow.
 */
public class NonBgLinearLayout extends LinearLayout {
	private ProgressCallback sizeListener;

	public NonBgLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundDrawable(null);
	}

	public void setOnSizeChangedListener(ProgressCallback listener) {
		sizeListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeListener != null && h != oldh) {
			sizeListener.onProgressUpdate(oldh, h);
		}
	}
}
