/*
 * GridView that reports its full content height so it can sit inside a scrolling parent.
 */
package com.cyvolio.cloud.frame.square.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class SquareGridView extends GridView {

	public SquareGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST limit this large lets every row be measured. Shifting by 2 keeps the value
        // inside MeasureSpec's size bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
