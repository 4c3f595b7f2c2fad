package com.cyvolio.cloud.homepage.module;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.frame.advertisement.manager.AdCache;
import com.cyvolio.cloud.frame.advertisement.manager.AdManager;
import com.cyvolio.cloud.frame.advertisement.model.AdInfo;
import com.cyvolio.cloud.image.ImageLoader;
import com.cyvolio.cloud.web.ReportRequest;
import com.cyvolio.cloud.web.WebLauncher;

import java.util.List;

/**
 * The ads of an ad slot (the home slot by default), as fetched into {@link AdCache}: each its
 * picture and title. Shown is reported to the ad server when the page comes to the front, a tap
 * is reported and opens the ad's page.
 */
public class AdModule extends HomeModule {
	private final String slot;

	public AdModule(BaseActivity activity) {
		this(activity, true, R.string.homepage_ad_title, AdCache.POSITION_HOME);
	}

	protected AdModule(BaseActivity activity, boolean divider, int titleRes, String slot) {
		super(activity, divider, titleRes);
		this.slot = slot;
	}

	@Override
	protected String name() {
		return "ad_" + slot;
	}

	@Override
	public void resume() {
		showAds();
		super.resume();
	}

	/** Shows the slot's cached ads (hidden without any). */
	protected void showAds() {
		List<AdInfo> ads = AdCache.getInstance().getAds(slot);
		if (ads.isEmpty()) {
			show(null);
			return;
		}
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		for (final AdInfo ad : ads) {
			ImageView picture = new ImageView(activity);
			picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
			picture.setBackgroundColor(0xFFDDDDDD);
			ImageLoader.getInstance().displayImage(ad.imageUrl, picture, null);
			int height = Math.round(90 * activity.getResources().getDisplayMetrics().density);
			list.addView(picture, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
			View title = text(ad.title, 13, 0xFF333333);
			list.addView(title);
			View.OnClickListener opener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new ReportRequest(null, null).send(AdManager.buildReportUrl("click", ad.id));
					WebLauncher.open(activity, ad.url, ad.title);
				}
			};
			picture.setOnClickListener(opener);
			title.setOnClickListener(opener);
			new ReportRequest(null, null).send(AdManager.buildReportUrl("show", ad.id));
		}
		show(list);
	}
}
