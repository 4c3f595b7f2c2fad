/*
 * Serves a fixed list of ready views to a pager: each page's view is added to the pager when
 * wanted and removed when dropped, so views are reused and never rebuilt.
 */
package com.cyvolio.cloud.search.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Pages that are ready-made views, one per page in the list's order. */
public class SearchPagerAdapter extends PagerAdapter {
	private final List<View> views;

	public SearchPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem hands back the view itself as the page key, so identity is the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
