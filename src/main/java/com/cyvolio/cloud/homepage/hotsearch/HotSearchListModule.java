/*
 * Builds the hot-search block. setData stores four charts in a fixed order (movies, TV shows,
 * variety shows, cartoons) and makes one tab per name in the homepage_hot_search_charts array. It
 * then shows the first chart in the grid and the hot keywords as tags below it. The chart field
 * remembers which chart fills the grid, so a grid tap maps its position back to that chart's item
 * and searches its title. A tag tap searches the tag text. Grid and tags share one vertical box
 * handed to show.
 */
package com.cyvolio.cloud.homepage.hotsearch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.homepage.data.HomeData;
import com.cyvolio.cloud.homepage.module.HomeModule;
import com.cyvolio.cloud.homepage.view.TagGroup;
import com.cyvolio.cloud.homepage.view.TextTag;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot search charts: tabs for movies, TV shows, variety shows and cartoons over a grid
 * (HotSearchGridView) of their ranked titles, and the hot keywords as tags under it; a tap searches
 * the title or keyword.
 */
public class HotSearchListModule extends HomeModule implements TagGroup.OnTagClickListener {
	private final HotSearchGridView grid;
	private final TagGroup keywords;
	private final LinearLayout box;
	private final ArrayAdapter<String> adapter;
	/**
	 * Indexed by tab position: tab i shows charts.get(i), so the array's names must follow the
	 * order setData adds the lists.
	 */
	private final List<List<HomeData.Item>> charts = new ArrayList<List<HomeData.Item>>();
	/**
	 * The chart now in the grid; showChart sets it and the grid's click listener reads it.
	 */
	private int chart;

	public HotSearchListModule(BaseActivity activity, boolean divider) {
		super(activity, divider, R.string.homepage_title_hot_search_list);
		grid = new HotSearchGridView(activity);
		grid.setNumColumns(SearchHeightManager.getInstance().getColumns());
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the adapter, whose lines were added in the chart's order, so it
				// picks the same item.
				search(charts.get(chart).get(position).title);
			}
		});
		keywords = new TagGroup(activity);
		box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		box.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		box.addView(keywords, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected String name() {
		return "hot_search_list";
	}

	public void setData(HomeData.HotSearch hotSearch) {
		// Cleared first so a later setData replaces the four charts instead of appending after
		// them.
		charts.clear();
		charts.add(hotSearch.movies);
		charts.add(hotSearch.tvShows);
		charts.add(hotSearch.varietyShows);
		charts.add(hotSearch.cartoons);
		String[] names = activity.getResources().getStringArray(R.array.homepage_hot_search_charts);
		List<HomeData.Category> tabs = new ArrayList<HomeData.Category>();
		for (String name : names) {
			HomeData.Category tab = new HomeData.Category();
			tab.name = name;
			tabs.add(tab);
		}
		showTabs(tabs, new TabListener() {
			@Override
			public void onTab(int position) {
				showChart(position);
			}
		});
		// showTabs has already selected tab 0, so the grid is filled to match it.
		showChart(0);
		List<TagGroup.TagItem> tags = new ArrayList<TagGroup.TagItem>();
		for (HomeData.Item keyword : hotSearch.keywords) {
			tags.add(new TextTag(keyword.title));
		}
		keywords.setTags(tags, this, 2);
		show(box);
	}

	/** Shows one chart: its titles numbered by rank. */
	void showChart(int position) {
		chart = position;
		adapter.clear();
		List<HomeData.Item> items = charts.get(position);
		for (int i = 0; i < items.size(); i++) {
			// Ranks count from 1: the item at index 2 titled X becomes "3. X".
			adapter.add((i + 1) + ". " + items.get(i).title);
		}
	}

	@Override
	public void onTagClick(View childView, TagGroup.TagItem tagItem) {
		search(tagItem.getText());
	}
}
