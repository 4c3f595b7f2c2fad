/*
 * Holds one topic navigation entry with its title, sort order and videos.
 */
package com.cyvolio.cloud.action.search;

import java.util.ArrayList;

/**
 * 专题导航
 */
public class SearchTopic {

	/**
	 * 专题名称
	 */
	public String topic_title;
	/**
	 * 排序
	 */
	public int sort;
	
	public ArrayList<SearchTopicVideo> video_list;
	
}
