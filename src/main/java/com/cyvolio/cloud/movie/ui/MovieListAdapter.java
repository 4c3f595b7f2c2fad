/*
 * Feeds movie rows to a list from one of two MovieSection sources, and setting one source clears
 * the other. movieList rows show a rating block, while otherList rows show a want-to-watch count.
 * getView inflates a row once and caches its views in a ViewHolder tag so recycled rows can be
 * rebound. It then sets the poster, title, release date and an action button whose label, icon and
 * sub-layouts follow the item's state: pending in history, has resources, reserved, or not
 * reserved. Poster loads post to the fragment's handler, which refreshes the adapter when an image
 * arrives.
 */
package com.cyvolio.cloud.movie.ui;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.movie.MovieItem;
import com.cyvolio.cloud.movie.MovieSection;
import com.cyvolio.cloud.util.AdvertiseInfo;
import com.cyvolio.cloud.util.CachedImageLoader;

final class MovieListAdapter extends BaseAdapter {
	
	/**
	 * At most one of movieList and otherList is non-null, and getView reads whichever is set.
	 */
	private MovieSection movieList = null;
	private MovieSection otherList = null;
	/**
	 * The rating view's original text colors, taken from the first inflated row so they can be
	 * restored after the gray fallback.
	 */
	private ColorStateList ratingColors = null;
	
	final MovieFragment fragment;
	
	private MovieListAdapter(MovieFragment movieFragment) {
		fragment = movieFragment;
	}
	
	MovieListAdapter(MovieFragment movieFragment, byte unused) {
		this(movieFragment);
	}
	
	public final void setMovieList(MovieSection movieSection) {
		this.movieList = movieSection;
		this.otherList = null;
	}
	
	public final void setOtherList(MovieSection movieSection) {
		this.movieList = null;
		this.otherList = movieSection;
	}

	@Override
	public final int getCount() {
		// Returns 0 when neither section is set.
		int count = 0;
		if(this.movieList != null)
			count = this.movieList.items.size();
		else if(this.otherList != null)
			count = this.otherList.items.size();
		return count;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewHolder;
		// Recycled rows already carry their ViewHolder as a tag, so only new rows are inflated and
		// looked up.
		if(convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(fragment.getApplicationContext());
			view = inflater.inflate(R.layout.video_index_poster_big_layout, null);
			viewHolder = new ViewHolder(this);
			viewHolder.posterView = (ImageView)view.findViewById(R.id.htv_meta_poster);
			viewHolder.titleView = (TextView)view.findViewById(R.id.htv_meta_title);
			viewHolder.yearView = (TextView)view.findViewById(R.id.htv_meta_release);
			viewHolder.ratingLayout = view.findViewById(R.id.layout_meta_top_rating);
		    viewHolder.ratingLabelView = (TextView)view.findViewById(R.id.top_rating_tip);
		    viewHolder.ratingView = (TextView)view.findViewById(R.id.top_rating_score);
		    // Captured from a fresh layout before any row is recolored, so the restored colors are
		    // the layout's own.
		    if(ratingColors == null)
		    	ratingColors = viewHolder.ratingView.getTextColors();
		    viewHolder.wantWatchView = (TextView)view.findViewById(R.id.htv_meta_up_count);
		    viewHolder.resourceLayout = view.findViewById(R.id.layout_res);
		    viewHolder.bookingLayout = view.findViewById(R.id.layout_appointment);
		    viewHolder.actionView = (TextView)view.findViewById(R.id.htv_download_poster);
		    viewHolder.firstBadge = view.findViewById(R.id.htv_poster_info);
		    viewHolder.secondBadge = view.findViewById(R.id.htv_poster_info1);
		    view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder)view.getTag();
		}
		// Position 0 shows firstBadge and every other row shows secondBadge; both are set on each
		// call because rows are recycled.
		if(position == 0) {
			viewHolder.firstBadge.setVisibility(View.VISIBLE);
			viewHolder.secondBadge.setVisibility(View.GONE);
		} else {
			viewHolder.firstBadge.setVisibility(View.GONE);
			viewHolder.secondBadge.setVisibility(View.VISIBLE);
		}
		MovieSection section = this.movieList != null ? this.movieList : this.otherList;
		MovieItem movieItem = section.items.get(position);
		
        String imageUrl = movieItem.posterUrl;
        ImageView imageView = viewHolder.posterView;
        // Passing the fragment's handler lets the loader post MSG_IMAGE_LOADED later; until then,
        // or on a null result, the default poster is shown.
        AdvertiseInfo advertiseInfo = CachedImageLoader.getInstance().loadImage(imageUrl, this.fragment.handler, imageUrl, 0);
        if(advertiseInfo != null && advertiseInfo.bitmap != null)
        	imageView.setImageBitmap(advertiseInfo.bitmap);
        else
        	imageView.setImageResource(R.drawable.default_movie_poster);
		
		viewHolder.titleView.setText(movieItem.title);
		viewHolder.yearView.setText(String.format("%s上映", movieItem.releaseDate));
		Drawable btnDrawable = null;
		Rect rect = null;
		// The branch order matches ActionClickListener: a pending request outranks resources,
		// which outrank reservation state; while pending, the label follows the state being left.
		if(this.fragment.containsHistory(movieItem.id)) {
			viewHolder.resourceLayout.setVisibility(View.GONE);
			viewHolder.bookingLayout.setVisibility(View.VISIBLE);
			viewHolder.actionView.setText(movieItem.reserveState == 1 ? "取消中" : "预约中");
		} else if(movieItem.resourceCount > 0) {
			viewHolder.resourceLayout.setVisibility(View.VISIBLE);
			viewHolder.bookingLayout.setVisibility(View.GONE);
			viewHolder.actionView.setText(String.format("%d个资源", movieItem.resourceCount));
			btnDrawable = this.fragment.getResources().getDrawable(R.drawable.movie_item_res);
			rect = new Rect(0, 0, this.fragment.getResources().getDimensionPixelSize(R.dimen.H35), this.fragment.getResources().getDimensionPixelSize(R.dimen.V18));
		} else if(movieItem.reserveState == 1) {
			viewHolder.resourceLayout.setVisibility(View.GONE);
			viewHolder.bookingLayout.setVisibility(View.GONE);
			viewHolder.actionView.setText("取消预约");
			btnDrawable = this.fragment.getResources().getDrawable(R.drawable.movie_item_cancel);
			rect = new Rect(0, 0, this.fragment.getResources().getDimensionPixelSize(R.dimen.H34), this.fragment.getResources().getDimensionPixelSize(R.dimen.V30));
		} else {
			viewHolder.resourceLayout.setVisibility(View.GONE);
			viewHolder.bookingLayout.setVisibility(View.GONE);
			viewHolder.actionView.setText("预约");
			btnDrawable = this.fragment.getResources().getDrawable(R.drawable.movie_item_appointment);
			rect = new Rect(0, 0, this.fragment.getResources().getDimensionPixelSize(R.dimen.H34), this.fragment.getResources().getDimensionPixelSize(R.dimen.V30));
		}
		// btnDrawable stays null in the pending case, so setCompoundDrawables clears any icon a
		// recycled row still shows.
		if(btnDrawable != null && rect != null)
			btnDrawable.setBounds(rect);
		viewHolder.actionView.setCompoundDrawables(null, btnDrawable, null, null);
		
		// Each bind overwrites the item's ratingSource with a fixed label, which the rating label
		// below displays.
		movieItem.ratingSource = "豆瓣";
		if(this.movieList != null) {
			viewHolder.ratingLayout.setVisibility(View.VISIBLE);
			viewHolder.ratingLabelView.setText(movieItem.ratingSource + "\n" +"评分");
			String ratingText = String.valueOf(movieItem.score);
			SpannableString rating = new SpannableString(ratingText);
			int dotPos = ratingText.indexOf(".");
			// Spans apply only to scores whose text has the form d.d: for "7.5", dotPos is 1 and
			// the length is 3, so "7." is 20dp and "5" is 14dp; "10.0", or a score that is not
			// positive, gets the fixed fallback text in gray at 14dp.
			if(movieItem.score > 0 && dotPos == 1 && ratingText.length() == 3) {
				rating.setSpan(new AbsoluteSizeSpan(20, true), 0, dotPos + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				rating.setSpan(new AbsoluteSizeSpan(14, true), dotPos + 1, dotPos + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				viewHolder.ratingView.setText(rating);
				// The colors are reset because a recycled row may still carry the gray fallback
				// color.
				viewHolder.ratingView.setTextColor(ratingColors);
			} else  {
				viewHolder.ratingView.setText("暂无");
				viewHolder.ratingView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
				viewHolder.ratingView.setTextColor(-7039329);
			}
			viewHolder.wantWatchView.setVisibility(View.GONE);
		} else if(this.otherList != null) {
			viewHolder.ratingLayout.setVisibility(View.GONE);
			viewHolder.wantWatchView.setVisibility(View.VISIBLE);
			viewHolder.wantWatchView.setText(String.format("%d人想看", movieItem.wantCount));
		}
		// New listeners are attached on each bind so clicks act on the item now shown, not on the
		// one the recycled row held before.
		viewHolder.actionView.setOnClickListener(new ActionClickListener(this, movieItem));
		
		view.setOnClickListener(new DetailClickListener(this, movieItem));
		return view;
	}
}
