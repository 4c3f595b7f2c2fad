/*
 * Sizes a grid view so its height comes only from its width: each measure pass asks the shared
 * height manager for a height and forces that height on both the layout params and the measure
 * spec.
 */
package com.cyvolio.cloud.homepage.book;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class BookGridView extends GridView{

	private GridHeightManager heightCalculator = GridHeightManager.getInstance();
	
	public BookGridView(Context context) {
		super(context);
	}
	
	public BookGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BookGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		// Only the size of the width spec is used; the incoming height spec is replaced below,
		// whatever its mode.
		int height = heightCalculator.calculateHeight(width);
		getLayoutParams().height = height;
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
