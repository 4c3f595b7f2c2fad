/*
 * Sizes a book item image so its height follows its width, through the ratio calculator taken from
 * the same height manager the book grid uses, so each cover keeps its proportion at whatever
 * column width the grid gives it.
 */
package com.cyvolio.cloud.homepage.book;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyvolio.cloud.homepage.view.measure.ImageRatioCalculator;

public class BookItemImagview extends ImageView{

	private ImageRatioCalculator ratioCalculator = GridHeightManager.getInstance();
	
	public BookItemImagview(Context context) {
		super(context);
	}
	
	public BookItemImagview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BookItemImagview(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = ratioCalculator.calculateItemHeight(width);
		// Unlike the grid, this leaves the layout params untouched and only forces the measure
		// spec to the exact computed height.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
}
