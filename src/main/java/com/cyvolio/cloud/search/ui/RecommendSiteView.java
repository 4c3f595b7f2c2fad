package com.cyvolio.cloud.search.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;

/** The "recommended sites" area a site list shows in place of an empty list. */
final class RecommendSiteView {
	final LinearLayout container;
	final TextView titleView;

	RecommendSiteView(LinearLayout container) {
		this.container = container;
		titleView = (TextView) container.findViewById(R.id.recommend_site_title);
		titleView.setText(R.string.site_recommend_title);
	}
}
