/*
 * Parses a search response into keyword pieces and site groups of result items. newInstance reads
 * rtn_code, since, count, an optional "keyword_sep_list" and "site_list". SiteInfo.fromJson builds
 * each site, parsing its items through SearchResultItemPo.newInstance, sorting them by file size
 * and storing the largest as maxFileSize. The sites are then ordered by maxFileSize, largest
 * first. SearchResultItemPo also turns isVideo and the presence of hash into an access flag and a
 * poster drawable id.
 */
package com.cyvolio.video.business.search.po;

import android.text.TextUtils;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.util.SizeFormatter;
import com.cyvolio.video.framework.data.BasePo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回响应数据
 */
public class SearchResponsePo extends BasePo {
	public int rtnCode;
	public String since;
	public String count;
	public List<String> keyList;
	public List<SiteInfo> siteList;
	
	public static class SiteInfo {
		public String siteName = "";
		public List<SearchResultItemPo> resources;
		
		public long maxFileSize; // 降序排列的最大文件大小，用来对Site进行排序

		public static class SearchResultItemPo extends BasePo {
			public String resourceId;
			public String title;
			public String poster;
			public String fileSize;
			public String gcid;
			public String movieId;
			public String score;
			public int type;
			public int isVideo;
			public String hash; // BT字段
			public String update_status;
			public int vv;
			public String actor;
			public String desc;
			public String sourceSite;
			public String url;
			public int key;

			/**
			 * Only isVideo 6 and 8 give false; 0, -1 and any other value give true.
			 */
			public boolean canAccess() {
				boolean can = true;
				switch (isVideo) {
					case 0: 
					case -1:
						can = true;
						break;
					case 6:
					case 8:
						can = false;
						break;
					default:
						can = true;
						break;
				}
				return can;
			}

			/** 是否是BT等种子链接 */
			public boolean isBt() {
				return !TextUtils.isEmpty(hash);
			}

			/**
			 * isBt picks the set of drawables, and the canAccess rule picks within it; for
			 * example, a non-empty hash with isVideo 8 gives the disabled bt poster.
			 */
			public int getPosterResourceId() {
				int resId;
				if (isBt()) {
					switch (isVideo) {
						case 0:
						case -1:
							resId = R.drawable.search_resource_btdigg_bt_poster_contain_video;
							break;
						case 6:
						case 8:
							resId = R.drawable.search_resource_btdigg_bt_poster_disable;
							break;
						default:
							resId = R.drawable.search_resource_btdigg_bt_poster_contain_video;
							break;
					}
				} else {
					switch (isVideo) {
						case 0:
						case -1:
							resId = R.drawable.search_resource_btdigg_poster_contain_video;
							break;
						case 6:
						case 8:
							resId = R.drawable.search_resource_btdigg_poster_disable;
							break;
						default:
							resId = R.drawable.search_resource_btdigg_poster_contain_video;
							break;
					}
				}
				return resId;
			}

			/**
			 * The opt getters never throw, so a missing key gives "" for strings and 0 for ints.
			 */
			public static SearchResultItemPo newInstance(JSONObject json) {
				if (json == null)
					return null;
				
				SearchResultItemPo e = new SearchResultItemPo();
				e.resourceId = json.optString("resource_id");
				e.title = json.optString("title");
				e.poster = json.optString("poster");
				e.fileSize = json.optString("file_size");
				e.gcid = json.optString("gcid");
				e.movieId = json.optString("movieid");
				e.score = json.optString("score");
				e.type = json.optInt("type");
				e.update_status = json.optString("update_status");
				e.vv = json.optInt("vv");
				e.actor = json.optString("actor");
				
				return e;
			}
		}
		
		public static SiteInfo fromJson(JSONObject json){
			if(json == null)
				return null;
			
			SiteInfo site = new SiteInfo();
			site.siteName = json.optString("site_name");
			
			JSONArray jsonItems;
			try {
				// A missing "resource_list" is only logged. The site keeps its name, with
				// resources null and maxFileSize 0, so it sorts after sites with files.
				jsonItems = json.getJSONArray("resource_list");
				if (jsonItems != null) {
					site.resources = new ArrayList<SearchResultItemPo>();
					int len = jsonItems.length();
					for (int i = 0; i < len; ++i) {
						JSONObject jsResource = jsonItems.getJSONObject(i);
						SearchResultItemPo e = SearchResultItemPo.newInstance(jsResource);
						site.resources.add(e);
					}
					
					// Sorts largest first by numeric value, so "2048" comes before "900", unlike
					// string order. A fileSize that is no long counts as 0.
					Collections.sort(site.resources, new Comparator() {
						public int compare(Object o1, Object o2) {
							return compareByFileSize((SearchResultItemPo) o1, (SearchResultItemPo) o2);
						}
						
						public int compareByFileSize(SearchResultItemPo o1, SearchResultItemPo o2) {
							long size1 = SizeFormatter.toLong(o1.fileSize);
							long size2 = SizeFormatter.toLong(o2.fileSize);
							return size1 > size2 ? -1 : (size1 == size2 ? 0 : 1);
						}
					});
					
					// With sizes 900, 2048 and 10, this gives 2048; an empty list leaves 0.
					site.maxFileSize = 0;
					for (SearchResultItemPo e : site.resources) { // 找出最大的size
						long size = SizeFormatter.toLong(e.fileSize);
						if (size > site.maxFileSize)
							site.maxFileSize = size;
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			return site;
		}
	}
	
	/**
	 * "keyword_sep_list" is read before "site_list". If the first is missing, keyList stays null
	 * and the sites are still read.
	 */
	public static SearchResponsePo newInstance(JSONObject json) {
		if (json == null)
			return null;

		SearchResponsePo dataPo = new SearchResponsePo();
		dataPo.rtnCode = json.optInt("rtn_code");
		dataPo.since = json.optString("since");
		dataPo.count = json.optString("count");

		JSONArray jsonArray;
		try {
			// Keywords and sites share one try, so a failing keyword entry skips site parsing
			// entirely and leaves siteList null.
			jsonArray = json.optJSONArray("keyword_sep_list");
			if (jsonArray != null) {
				dataPo.keyList = new ArrayList<String>();
				int len = jsonArray.length();
				for (int i = 0; i < len; ++i)
					dataPo.keyList.add(jsonArray.getString(i));
			}

			// getJSONArray throws when "site_list" is missing; the catch only logs, so the object
			// is still returned with rtnCode, since and count.
			jsonArray = json.getJSONArray("site_list");
			if (jsonArray != null) {
				dataPo.siteList = new ArrayList<SiteInfo>();
				int len = jsonArray.length();
				for (int i = 0; i < len; ++i) {
					JSONObject s = jsonArray.getJSONObject(i);
					dataPo.siteList.add(SiteInfo.fromJson(s));
				}
				
				// Largest maxFileSize first: 500, 3000, 0 become 3000, 500, 0. The stable sort
				// keeps response order among equal sizes.
				Collections.sort(dataPo.siteList, new Comparator() {
					public int compare(Object o1, Object o2) {
						return compareByMaxFileSize((SiteInfo) o1, (SiteInfo) o2);
					}

					public int compareByMaxFileSize(SiteInfo o1, SiteInfo o2) {
						return o1.maxFileSize > o2.maxFileSize ? -1 : (o1.maxFileSize == o2.maxFileSize ? 0 : 1);
					}
				});
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// If a site entry fails mid-loop, the sites read before it stay in siteList unsorted.
		return dataPo;
	}

}
