package com.cyvolio.cloud.homepage.module;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.homepage.data.HomeData;

/**
 * A home module of category tabs over a grid of an entry picture each (the module gives the grid
 * and the picture view); the first category shows first, a tap on a cell opens its entry.
 */
public abstract class CategoryGridModule extends HomeModule {
	private final GridView grid;
	private final ItemAdapter adapter;
	private HomeData.Section section;

	protected CategoryGridModule(BaseActivity activity, boolean divider, int titleRes, GridView grid, int columns) {
		super(activity, divider, titleRes);
		this.grid = grid;
		grid.setNumColumns(columns);
		adapter = new ItemAdapter(activity) {
			@Override
			protected View newPicture(Context context, HomeData.Item item) {
				return CategoryGridModule.this.newPicture(context, item);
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

	/** The picture view of a cell. */
	protected abstract View newPicture(Context context, HomeData.Item item);

	public void setData(HomeData.Section section) {
		this.section = section;
		showTabs(section.categories, new TabListener() {
			@Override
			public void onTab(int position) {
				showCategory(position);
			}
		});
		showCategory(0);
		show(grid);
	}

	protected void showCategory(int position) {
		adapter.setItems(section.itemsOf(section.categories.get(position).id));
	}
}
