/*
 * Gives the movie grid a height computed from its width by the movie height manager, the same
 * getInstance source the movie image layout draws on, so grid and cells are sized from one
 * calculator.
 */
package com.cyvolio.cloud.homepage.hotmovie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class HotMovieGridView extends GridView{

	MovieHeightManager heightCalculator = MovieHeightManager.getInstance();
	
	public HotMovieGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public HotMovieGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public HotMovieGridView(Context context)
	{
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		final int specWidth = MeasureSpec.getSize(widthMeasureSpec);
		int height = heightCalculator.calculateHeight(specWidth);
		// Storing the height in the layout params as well makes the parent see it as this view's
		// requested height.
		getLayoutParams().height = height;
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
	
}
