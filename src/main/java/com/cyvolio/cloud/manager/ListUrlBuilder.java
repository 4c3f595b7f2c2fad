package com.cyvolio.cloud.manager;

import com.cyvolio.cloud.action.channel.FilterItem;

import java.util.List;

/**
 * The media library's list requests (paths on its host): a channel's items with the chosen
 * filters and page, or all items of a series from an episode in an order.
 */
public final class ListUrlBuilder {

	private ListUrlBuilder() {
	}

	/** "/tv/list?type=movie&genres=喜剧&page=2&pagesize=99": the checked items' parameters. */
	public static String build(List<FilterItem> items, String type, int page, int pageSize) {
		StringBuilder sb = new StringBuilder("/tv/list?type=").append(type);
		if (items != null) {
			for (FilterItem item : items) {
				if (item.checked && item.para != null && item.para.length() > 0) {
					sb.append('&').append(item.para);
				}
			}
		}
		return sb.append("&page=").append(page).append("&pagesize=").append(pageSize).toString();
	}

	/** "/tv/list?type=tv&first=1&order=1": every item of the type from an episode, in an order. */
	public static String build(String type, String firstEpisode, String order) {
		return "/tv/list?type=" + type + "&first=" + firstEpisode + "&order=" + order;
	}
}
