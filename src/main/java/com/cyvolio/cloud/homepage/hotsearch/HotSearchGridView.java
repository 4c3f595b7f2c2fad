/*
 * Sizes the hot search grid from its width alone: each measure pass asks the search height manager
 * for a height, stores it in the layout params and measures the grid with it as an exact spec.
 */
package com.cyvolio.cloud.homepage.hotsearch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class HotSearchGridView extends GridView{

	private SearchHeightManager heightCalculator = SearchHeightManager.getInstance();
	
	public HotSearchGridView(Context context) {
		super(context);
	}
	
	public HotSearchGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public HotSearchGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = heightCalculator.calculateHeight(width);
		// Done before measuring so the parent's layout sees the same height the grid is measured
		// with.
		getLayoutParams().height = height;
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
}
