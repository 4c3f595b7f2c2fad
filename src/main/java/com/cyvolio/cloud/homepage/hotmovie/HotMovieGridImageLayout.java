/*
 * Makes a frame layout whose height is derived from its measured width by the movie ratio
 * calculator. It writes that height into its layout params and passes it down as an exact spec, so
 * the frame and its children are laid out at the computed height.
 */
package com.cyvolio.cloud.homepage.hotmovie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cyvolio.cloud.homepage.view.measure.ImageRatioCalculator;

public class HotMovieGridImageLayout extends FrameLayout{

	ImageRatioCalculator ratioCalculator = MovieHeightManager.getInstance();
	
	public HotMovieGridImageLayout(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public HotMovieGridImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public HotMovieGridImageLayout(Context context)
	{
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = ratioCalculator.calculateItemHeight(width);
		getLayoutParams().height = height;
		// The incoming height spec is discarded, so any height set in XML has no effect on the
		// measured result.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
