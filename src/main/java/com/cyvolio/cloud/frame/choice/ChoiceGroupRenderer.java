/*
 * Binds a banner row. It inflates the banner layout when no view is recycled, then on every call
 * wraps the view in a new BannerView and feeds it the row's banner list.
 */
package com.cyvolio.cloud.frame.choice;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.frame.choice.banner.BannerItem;
import com.cyvolio.cloud.frame.choice.banner.BannerView;

import java.util.List;

public final class ChoiceGroupRenderer extends ChoiceRenderer {
	private View headerView;

	public ChoiceGroupRenderer(View headerView) {
		this.headerView = headerView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final View render(Activity activity, ChoiceItem bindData, View targetView, ImageLoader imageLoader, DisplayImageOptions displayOptions, boolean loadImageOld) {
		if (targetView == null) {
			targetView = (LayoutInflater.from(activity).inflate(
					R.layout.banner, null));
		}
		
		// The activity must be a BaseActivity. Its own imageLoader and options are used instead of
		// the values passed in.
		BannerView banner = new BannerView(
				headerView,
				activity,
				targetView,
				((BaseActivity) activity).imageLoader,
				((BaseActivity) activity).options);
		
		// The starting index is read from the shared ChoiceDataManager instance, so every banner
		// bind uses the same selection.
		banner.setData((List<BannerItem>) bindData.data,
				ChoiceDataManager.getInstance().selectedIndex, loadImageOld);
		
		return targetView;
	}

}
