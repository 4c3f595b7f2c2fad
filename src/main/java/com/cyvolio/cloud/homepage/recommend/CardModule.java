/*
 * Builds a sideways-scrolling row of picture cards, one per item, each a picture with its title
 * below that opens the item on tap, and shows it as the module's content.
 */
package com.cyvolio.cloud.homepage.recommend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.homepage.data.HomeData;
import com.cyvolio.cloud.homepage.module.HomeModule;
import com.cyvolio.cloud.image.ImageLoader;

import java.util.List;

/** The home's cards: a row of picture cards with their titles, scrolled sideways; a tap opens one. */
public class CardModule extends HomeModule {

	public CardModule(BaseActivity activity, boolean divider) {
		super(activity, divider, R.string.homepage_title_card);
	}

	@Override
	protected String name() {
		return "card";
	}

	public void setData(List<HomeData.Item> cards) {
		// A LinearLayout is horizontal by default, so the cells line up side by side.
		LinearLayout row = new LinearLayout(activity);
		// Each card is 120 dp wide, converted to pixels; at density 2 that is 240 px.
		int width = Math.round(120 * activity.getResources().getDisplayMetrics().density);
		for (final HomeData.Item card : cards) {
			LinearLayout cell = new LinearLayout(activity);
			cell.setOrientation(LinearLayout.VERTICAL);
			ImageView image = new ImageView(activity);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setBackgroundColor(0xFFDDDDDD);
			ImageLoader.getInstance().displayImage(card.image, image, null);
			// The picture height is 9/16 of the width, using integer division: 240 px wide gives
			// 135 px.
			cell.addView(image, new LinearLayout.LayoutParams(width, width * 9 / 16));
			cell.addView(text(card.title, 13, 0xFF333333));
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					open(card);
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The gap after each card is a twelfth of its width, 20 px for 240.
			lp.rightMargin = width / 12;
			row.addView(cell, lp);
		}
		HorizontalScrollView scroll = new HorizontalScrollView(activity);
		scroll.setHorizontalScrollBarEnabled(false);
		scroll.addView(row);
		// An empty list still shows an empty scrolling row.
		show(scroll);
	}
}
