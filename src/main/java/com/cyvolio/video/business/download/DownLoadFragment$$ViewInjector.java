/*
 * Binds the download pager of a DownLoadFragment from its layout by id in inject, and clears that
 * same field in reset.
 */
package com.cyvolio.video.business.download;

import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class DownLoadFragment$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, DownLoadFragment target, Object source)
	{
		target.viewPager = (ViewPager) finder.findRequiredView(source, R.id.download_pager, "field 'mViewPager'");
	}

	public static void reset(DownLoadFragment target)
	{
		target.viewPager = null;
	}
}
