/*
 * Gson-filled video entry whose sort orders it ascending within its topic.
 */
package com.cyvolio.cloud.action.search;

public class SearchTopicVideo {
	public String index;
	public String poster;
	public String title;
	public String recommend_resource_id;
	public int sort;
}
