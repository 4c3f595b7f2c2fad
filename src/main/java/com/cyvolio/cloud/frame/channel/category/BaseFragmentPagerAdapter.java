/*
 * Serves a fixed list of fragments to a ViewPager through FragmentStatePagerAdapter, which can
 * destroy and recreate pages as they leave and return to view. A null list gives an empty pager
 * instead of failing.
 */
package com.cyvolio.cloud.frame.channel.category;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cyvolio.cloud.frame.BaseFragment;

import java.util.List;

public final class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {
	private List<BaseFragment> fragments = null;

	public BaseFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	private boolean hasNoFragments() {
		return fragments == null;
	}

	public final void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public final int getCount() {
		// A null list counts as zero pages. Otherwise the caller's list is used as given, because
		// the constructor stores the reference without copying it.
		return hasNoFragments() ? 0 : fragments.size();
	}

	@Override
	public final Fragment getItem(int position) {
		// A position outside a non-null list throws from List.get.
		return hasNoFragments() ? null : fragments.get(position);
	}

	public final Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	public final boolean isViewFromObject(View view, Object object) {
		return super.isViewFromObject(view, object);
	}

}
