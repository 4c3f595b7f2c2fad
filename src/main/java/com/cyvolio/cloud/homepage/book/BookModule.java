package com.cyvolio.cloud.homepage.book;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.homepage.data.HomeData;
import com.cyvolio.cloud.homepage.module.HomeModule;
import com.cyvolio.cloud.image.ImageLoader;

/** The home's books: category tabs over a grid (BookGridView) of covers; a tap opens a book's page. */
public class BookModule extends HomeModule {
	private final BookGridView grid;
	private final ItemAdapter adapter;
	private HomeData.Section book;

	public BookModule(BaseActivity activity, boolean divider) {
		super(activity, divider, R.string.homepage_title_book);
		grid = new BookGridView(activity);
		grid.setNumColumns(GridHeightManager.getInstance().getColumns());
		adapter = new ItemAdapter(activity) {
			@Override
			protected View newPicture(Context context, HomeData.Item item) {
				BookItemImagview cover = new BookItemImagview(context);
				cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cover.setBackgroundColor(0xFFDDDDDD);
				ImageLoader.getInstance().displayImage(item.image, cover, null);
				return cover;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(adapter.getItem(position));
			}
		});
	}

	@Override
	protected String name() {
		return "book";
	}

	public void setData(HomeData.Section book) {
		this.book = book;
		showTabs(book.categories, new TabListener() {
			@Override
			public void onTab(int position) {
				showCategory(position);
			}
		});
		showCategory(0);
		show(grid);
	}

	void showCategory(int position) {
		adapter.setItems(book.itemsOf(book.categories.get(position).id));
	}
}
