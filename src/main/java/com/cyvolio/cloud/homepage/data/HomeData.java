package com.cyvolio.cloud.homepage.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's data, one part per module: cards, feeds, hot movies, the hot search lists,
 * relax pictures and books. A part the answer lacks stays null, and its module keeps what it shows.
 */
public class HomeData {
	public List<Item> cardList;
	public List<Item> feedList;
	public Section hotMovie;
	public HotSearch hotSearch;
	public List<Item> relaxList;
	public Section book;

	/** One entry of a module: a title, its picture, the page it opens, a line of text and its category. */
	public static class Item {
		public String title;
		public String image;
		public String url;
		public String desc;
		public String category;

		static Item parse(JSONObject o) {
			Item item = new Item();
			item.title = o.optString("title");
			item.image = o.optString("image");
			item.url = o.optString("url");
			item.desc = o.optString("desc");
			item.category = o.optString("category");
			return item;
		}
	}

	/** A category tab of a section. */
	public static class Category {
		public String id;
		public String name;
	}

	/** A module with category tabs over its items (hot movies, books). */
	public static class Section {
		public List<Category> categories;
		public List<Item> items;

		/** The items of one category, in order. */
		public List<Item> itemsOf(String categoryId) {
			List<Item> list = new ArrayList<Item>();
			for (Item item : items) {
				if (item.category.equals(categoryId)) {
					list.add(item);
				}
			}
			return list;
		}
	}

	/** The hot search lists by kind, and the hot keywords. */
	public static class HotSearch {
		public List<Item> movies;
		public List<Item> tvShows;
		public List<Item> varietyShows;
		public List<Item> cartoons;
		public List<Item> keywords;
	}

	public static HomeData parse(JSONObject json) throws JSONException {
		HomeData data = new HomeData();
		data.cardList = items(json.optJSONArray("cards"));
		data.feedList = items(json.optJSONArray("feeds"));
		data.hotMovie = section(json.optJSONObject("hot_movie"));
		data.relaxList = items(json.optJSONArray("relax"));
		data.book = section(json.optJSONObject("book"));
		JSONObject hot = json.optJSONObject("hot_search");
		if (hot != null) {
			HotSearch hotSearch = new HotSearch();
			hotSearch.movies = items(hot.optJSONArray("movies"));
			hotSearch.tvShows = items(hot.optJSONArray("tv_shows"));
			hotSearch.varietyShows = items(hot.optJSONArray("variety_shows"));
			hotSearch.cartoons = items(hot.optJSONArray("cartoons"));
			hotSearch.keywords = items(hot.optJSONArray("keywords"));
			data.hotSearch = hotSearch;
		}
		return data;
	}

	/** The entries of a JSON array, or null without one. */
	public static List<Item> items(JSONArray array) throws JSONException {
		if (array == null) {
			return null;
		}
		List<Item> list = new ArrayList<Item>();
		for (int i = 0; i < array.length(); i++) {
			list.add(Item.parse(array.getJSONObject(i)));
		}
		return list;
	}

	static Section section(JSONObject o) throws JSONException {
		if (o == null) {
			return null;
		}
		Section section = new Section();
		JSONArray categories = o.optJSONArray("categories");
		if (categories != null) {
			section.categories = new ArrayList<Category>();
			for (int i = 0; i < categories.length(); i++) {
				Category c = new Category();
				c.id = categories.getJSONObject(i).optString("id");
				c.name = categories.getJSONObject(i).optString("name");
				section.categories.add(c);
			}
		}
		section.items = items(o.optJSONArray("items"));
		return section;
	}
}
