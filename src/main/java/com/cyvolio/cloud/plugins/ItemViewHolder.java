/*
 * Keeps a six-cell row's title and content layout, and for each cell, numbered 1 to 6, its view,
 * info text and icon.
 */
package com.cyvolio.cloud.plugins;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Views of a six-cell recommendation row. */
final class ItemViewHolder {
	TextView title;
	RelativeLayout content;
	View cell1, cell2, cell3, cell4, cell5, cell6;
	TextView info1, info2, info3, info4, info5, info6;
	ImageView icon1, icon2, icon3, icon4, icon5, icon6;
}
