package com.cyvolio.cloud.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout (the root of a popup menu) that hands the keys it gets to a listener first, so
 * Back or Menu can close the popup.
 */
public class KeyLinearLayout extends LinearLayout {
	private OnKeyListener keyDispatchListener;

	public KeyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyDispatchListener(OnKeyListener listener) {
		keyDispatchListener = listener;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (keyDispatchListener != null && keyDispatchListener.onKey(this, event.getKeyCode(), event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
