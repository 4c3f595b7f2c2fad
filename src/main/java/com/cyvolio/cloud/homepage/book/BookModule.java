/*
 * Fits the home's book section onto CategoryGridModule. It gives the base a BookGridView and
 * GridHeightManager's column count, and supplies each book's cover view and the module's name.
 */
package com.cyvolio.cloud.homepage.book;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.homepage.data.HomeData;
import com.cyvolio.cloud.homepage.module.CategoryGridModule;
import com.cyvolio.cloud.image.ImageLoader;

/** The home's books: category tabs over a grid (BookGridView) of covers; a tap opens a book's page. */
public class BookModule extends CategoryGridModule {

	public BookModule(BaseActivity activity, boolean divider) {
		// The column count comes from GridHeightManager, which also measures the grid, so the two
		// stay in step.
		super(activity, divider, R.string.homepage_title_book, new BookGridView(activity),
				GridHeightManager.getInstance().getColumns());
	}

	@Override
	protected View newPicture(Context context, HomeData.Item item) {
		// Each cover is a new view. The gray background shows until ImageLoader fills in the
		// picture, which is cropped to fill its cell.
		BookItemImagview cover = new BookItemImagview(context);
		cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
		cover.setBackgroundColor(0xFFDDDDDD);
		ImageLoader.getInstance().displayImage(item.image, cover, null);
		return cover;
	}

	@Override
	protected String name() {
		// The base class gets this fixed name for the module.
		return "book";
	}
}
