/*
 * Measures a bottom-to-top drawer so that, unless its height is exact, it is as tall as its handle
 * plus its content rather than the whole space it is offered.
 */
package com.cyvolio.cloud.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * A sliding drawer (bottom to top) whose height follows its content when laid out with
 * wrap_content, where the platform's drawer would take its parent's whole height.
 */
public class WrapSlidingDrawer extends SlidingDrawer {

	public WrapSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WrapSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// An exact height already fixes the size, so the platform's own measuring is kept as it
		// is.
		if (heightMode == MeasureSpec.EXACTLY) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		View handle = getHandle();
		View content = getContent();
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		// The content may use the height left over after the handle, and never less than zero. For
		// example, 500 offered with a 60 handle leaves 440. A zero size is taken as no limit.
		int contentLimit = heightSize == 0 ? Integer.MAX_VALUE : Math.max(heightSize - handle.getMeasuredHeight(), 0);
		int contentSpec = heightSize == 0 ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(contentLimit, MeasureSpec.AT_MOST);
		content.measure(widthMeasureSpec, contentSpec);
		int height = handle.getMeasuredHeight() + content.getMeasuredHeight();
		int width = Math.max(handle.getMeasuredWidth(), content.getMeasuredWidth());
		// The width is that of the wider child, unless the width is exact.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			width = widthSize;
		}
		setMeasuredDimension(width, height);
	}
}
