/*
 * Feeds the hot-movie page's list: each row binds one CategorySection's title and fills its
 * HotMovieGridView with a fresh nested adapter over that section's films. A poster found in
 * CachedImageLoader's cache is set at once. Otherwise a load is started that reports to
 * imageHandler, which redraws the rows so the next bind finds the bitmap cached. setSections swaps
 * the list without a redraw, so the caller has to trigger it.
 */
package com.cyvolio.cloud.homepage.hotmovie;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.frame.data.remote.movie.MovieItem;
import com.cyvolio.cloud.util.CachedImageLoader;
import com.cyvolio.cloud.web.WebLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the hot-movie page: each category's title over a grid of its films; a film opens its
 * detail page.
 */
final class HotMovieAdapter extends BaseAdapter {
	private final HotMovieActivity activity;
	/**
	 * Starts empty, so getCount is 0 before setSections; setSections keeps the caller's list
	 * itself.
	 */
	private List<CategorySection> sections = new ArrayList<CategorySection>();
	/** A poster that finished loading redraws the rows, which then take it from the cache. */
	private final Handler imageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Only a loaded-image message with arg1 0 counts. Redrawing rebuilds every row's grid,
			// and each cell then takes its poster from the cache.
			if (msg.what == CachedImageLoader.MSG_IMAGE_LOADED && msg.arg1 == 0) {
				notifyDataSetChanged();
			}
		}
	};

	HotMovieAdapter(HotMovieActivity activity) {
		this.activity = activity;
	}

	void setSections(List<CategorySection> sections) {
		this.sections = sections;
	}

	@Override
	public int getCount() {
		return sections.size();
	}

	@Override
	public CategorySection getItem(int position) {
		return sections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.hotmovie_section_item, parent, false);
		final CategorySection section = getItem(position);
		((TextView) view.findViewById(R.id.hotmovie_section_title)).setText(section.title);
		HotMovieGridView grid = (HotMovieGridView) view.findViewById(R.id.hotmovie_section_grid);
		// A new GridAdapter on each bind, so a recycled row's grid switches to this section's
		// films.
		grid.setAdapter(new GridAdapter(section.items));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
				// index matches section.items because GridAdapter shows that same list in order.
				MovieItem item = section.items.get(index);
				WebLauncher.open(activity, item.detailUrl, item.title);
			}
		});
		return view;
	}

	private final class GridAdapter extends BaseAdapter {
		private final List<MovieItem> items;

		GridAdapter(List<MovieItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public MovieItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: LayoutInflater.from(activity).inflate(R.layout.hotmovie_grid_item, parent, false);
			MovieItem item = getItem(position);
			((TextView) view.findViewById(R.id.hotmovie_item_title)).setText(item.title);
			ImageView poster = (ImageView) view.findViewById(R.id.hotmovie_item_poster);
			// Reset first so a recycled cell doesn't keep another film's poster while this one
			// loads.
			poster.setImageResource(R.drawable.hotmovie_poster_default);
			android.graphics.Bitmap cached = CachedImageLoader.getInstance().getCached(item.posterUrl);
			if (cached != null) {
				poster.setImageBitmap(cached);
			} else {
				// On a miss the load reports through imageHandler with 0, the value its redraw
				// check expects.
				CachedImageLoader.getInstance().loadImage(item.posterUrl, imageHandler, poster, 0);
			}
			return view;
		}
	}
}
