/*
 * Shows the relax pictures as a vertical list, each picture followed by its caption, with a tap on
 * either opening that item.
 */
package com.cyvolio.cloud.homepage.relax;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.homepage.data.HomeData;
import com.cyvolio.cloud.homepage.module.HomeModule;
import com.cyvolio.cloud.image.ImageLoader;

import java.util.List;

/** The home's relax pictures: each a wide picture (RelaxTrollImageView) with its caption; a tap opens it. */
public class RelaxModule extends HomeModule {

	public RelaxModule(BaseActivity activity, boolean divider) {
		super(activity, divider, R.string.homepage_title_relax);
	}

	@Override
	protected String name() {
		return "relax";
	}

	public void setData(List<HomeData.Item> pictures) {
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		for (final HomeData.Item picture : pictures) {
			RelaxTrollImageView image = new RelaxTrollImageView(activity);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setBackgroundColor(0xFFDDDDDD);
			ImageLoader.getInstance().displayImage(picture.image, image, null);
			// Added without layout parameters, so the vertical list's default parameters apply.
			list.addView(image);
			View caption = text(picture.title, 14, 0xFF333333);
			list.addView(caption);
			// One listener is shared by the picture and its caption, so both open the same item;
			// the loop variable is final so the listener can capture it.
			View.OnClickListener opener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					open(picture);
				}
			};
			image.setOnClickListener(opener);
			caption.setOnClickListener(opener);
		}
		// An empty list still shows an empty container.
		show(list);
	}
}
