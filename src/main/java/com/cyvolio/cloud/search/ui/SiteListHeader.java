package com.cyvolio.cloud.search.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;

/** The header of a site list: icon, title and the "more" area, inside its title bar. */
final class SiteListHeader {
	final View headerLayout;
	final View titleBar;
	final ImageView iconView;
	final TextView titleView;
	final View extraLayout;
	/** The plain bar shown in place of the title bar (records page); absent from other lists. */
	final View normalBar;

	SiteListHeader(LinearLayout container) {
		headerLayout = container.findViewById(R.id.site_list_header);
		titleBar = container.findViewById(R.id.site_list_title_bar);
		iconView = (ImageView) container.findViewById(R.id.site_list_icon);
		titleView = (TextView) container.findViewById(R.id.site_list_title);
		extraLayout = container.findViewById(R.id.site_list_more);
		normalBar = container.findViewById(R.id.site_list_normal_bar);
	}
}
