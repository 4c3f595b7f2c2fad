package com.cyvolio.cloud.member.login.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Grid that takes the full height of all its rows instead of a bounded, scrolling height.
 */
public class ExpandGridView extends GridView {
	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandGridView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Measure with the largest AT_MOST height so that every row is laid out.
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 536870911 is Integer.MAX_VALUE >> 2, which fits the size bits.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
				536870911, View.MeasureSpec.AT_MOST));
	}
}
