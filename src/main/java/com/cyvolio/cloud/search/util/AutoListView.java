package com.cyvolio.cloud.search.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A list as tall as its rows, for lists placed inside a scrolling page. */
public class AutoListView extends ListView {
	public AutoListView(Context context) {
		super(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
