/*
 * Puts hot movies on the home page on top of CategoryGridModule, which runs the tabs, cell taps
 * and the grid, here with MovieHeightManager.COLUMNS columns. This class only builds each cell's
 * poster view and makes the module title open HotMovieActivity.
 */
package com.cyvolio.cloud.homepage.hotmovie;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.homepage.data.HomeData;
import com.cyvolio.cloud.homepage.module.CategoryGridModule;
import com.cyvolio.cloud.image.ImageLoader;

/**
 * The home's hot movies: category tabs over a grid (HotMovieGridView) of posters; a tap opens a
 * movie's page, the title opens the hot movies page.
 */
public class MovieModule extends CategoryGridModule {

	public MovieModule(BaseActivity activity) {
		super(activity, true, R.string.homepage_title_movie, new HotMovieGridView(activity), MovieHeightManager.COLUMNS);
		// titleView is set up by HomeModule's constructor, so it exists once super returns.
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MovieModule.this.activity.startActivity(new Intent(MovieModule.this.activity, HotMovieActivity.class));
			}
		});
	}

	@Override
	protected View newPicture(Context context, HomeData.Item item) {
		// The poster sits in a HotMovieGridImageLayout; the grey background shows until
		// ImageLoader fills it.
		HotMovieGridImageLayout frame = new HotMovieGridImageLayout(context);
		ImageView poster = new ImageView(context);
		poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
		poster.setBackgroundColor(0xFFDDDDDD);
		ImageLoader.getInstance().displayImage(item.image, poster, null);
		frame.addView(poster);
		return frame;
	}

	@Override
	protected String name() {
		return "hot_movie";
	}
}
