/*
 * Tab header showing a title in white and a red badge, inflated from builtin_tab into itself. The
 * badge starts hidden, and setters change the title colour, the badge and the divider's
 * visibility.
 */
package com.cyvolio.cloud.frame.resourcegroup.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;

public class ResourceTabHostView extends RelativeLayout {

	private RelativeLayout root;
	private TextView title;
	private TextView badge;
	private String titleStr;

	@SuppressLint("NewApi")
	public ResourceTabHostView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ResourceTabHostView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// With this XML constructor titleStr is still null, so the title starts empty.
		initViews(context);
	}
	
	public ResourceTabHostView(Context context, String tabTitle) {
		super(context);
		
		// titleStr must be set before initViews, which copies it into the title view.
		titleStr = tabTitle;
		initViews(context);
	}
	
	private void initViews(Context context) {
		// Inflating with this view as root attaches the layout to it and returns this view, so the
		// cast to RelativeLayout holds.
		root = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.builtin_tab, this);
		
		title = (TextView)root.findViewById(R.id.tab_title);
		title.setText(titleStr);
		title.setTextColor(context.getResources().getColor(R.color.white));

		badge = (TextView)root.findViewById(R.id.tab_badge);
		badge.setTextColor(context.getResources().getColor(R.color.red));
		badge.setVisibility(View.GONE);
	}
	
	public final void setTitleColor(int color) {
		title.setTextColor(color);
	}
	
	/** Shows or hides the line at the header's right edge that parts it from the next header. */
	public final void setDividerVisible(boolean visible) {
		root.findViewById(R.id.tab_divider).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public final void setBadgeVisible(boolean show) {
		if (show) {
			badge.setVisibility(View.VISIBLE);
		} else {
			badge.setVisibility(View.GONE);
		}
	}
}
