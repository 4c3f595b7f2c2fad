package com.cyvolio.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A strip of items laid out side by side (page or year tabs), scrolled sideways; the arrows beside
 * it move the selection one item left or right.
 */
@SuppressWarnings("deprecation")
public class DirectListView extends Gallery {

	public DirectListView(Context context) {
		super(context);
	}

	public DirectListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Selects the item at position when it exists; the strip scrolls to it. */
	@Override
	public void setSelection(int position) {
		if (getAdapter() != null && position >= 0 && position < getAdapter().getCount()) {
			super.setSelection(position);
		}
	}
}
