package com.cyvolio.cloud.homepage.hotmovie;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.homepage.data.HomeData;
import com.cyvolio.cloud.homepage.module.HomeModule;
import com.cyvolio.cloud.image.ImageLoader;

/**
 * The home's hot movies: category tabs over a grid (HotMovieGridView) of posters; a tap opens a
 * movie's page, the title opens the hot movies page.
 */
public class MovieModule extends HomeModule {
	private final HotMovieGridView grid;
	private final ItemAdapter adapter;
	private HomeData.Section movies;

	public MovieModule(BaseActivity activity) {
		super(activity, true, R.string.homepage_title_movie);
		grid = new HotMovieGridView(activity);
		grid.setNumColumns(MovieHeightManager.COLUMNS);
		adapter = new ItemAdapter(activity) {
			@Override
			protected View newPicture(Context context, HomeData.Item item) {
				HotMovieGridImageLayout frame = new HotMovieGridImageLayout(context);
				ImageView poster = new ImageView(context);
				poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
				poster.setBackgroundColor(0xFFDDDDDD);
				ImageLoader.getInstance().displayImage(item.image, poster, null);
				frame.addView(poster);
				return frame;
			}
		};
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MovieModule.this.activity.startActivity(new Intent(MovieModule.this.activity, HotMovieActivity.class));
			}
		});
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(adapter.getItem(position));
			}
		});
	}

	@Override
	protected String name() {
		return "hot_movie";
	}

	public void setData(HomeData.Section movies) {
		this.movies = movies;
		showTabs(movies.categories, new TabListener() {
			@Override
			public void onTab(int position) {
				showCategory(position);
			}
		});
		showCategory(0);
		show(grid);
	}

	void showCategory(int position) {
		adapter.setItems(movies.itemsOf(movies.categories.get(position).id));
	}
}
