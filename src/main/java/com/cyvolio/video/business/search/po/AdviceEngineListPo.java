/*
 * Keeps a list of advice engines parsed from JSON and answers lookups over it. parseFromJson fills
 * engines from "advice_engine_list", dropping entries without a sniffer and sorting by ascending
 * sort. getMatchingEngines orders engines by where a text appears in their displayUrl.
 * findEngineForUrl matches by host through extractHost and falls back to
 * AdviceEngine.createDefault. Each lookup iterates engines directly, so engines must be set first,
 * by parseFromJson or copyOf.
 */
package com.cyvolio.video.business.search.po;

import com.cyvolio.video.business.search.manager.AdviceEngine;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 建议搜索引擎列表
 */
public class AdviceEngineListPo extends SearchBasePo {
	public ArrayList<AdviceEngine> engines;

	private class AssociateEngine {
		public AssociateEngine(AdviceEngine engine, int position) {
			this.engine = engine;
			this.position = position;
		}

		public AdviceEngine engine;
		public int position; // 匹配的网址在displayUrl中的位置
	}

	/**
	 * 取得可匹配的搜索引擎，并从前到后排序，位置靠前在列表中也靠前
	 * @param url
	 * @return
	 */
	public ArrayList<AdviceEngine> getMatchingEngines(String url) {
		// Keeps engines that have a report id and whose displayUrl contains url, storing the first
		// index; for example, url "abc" in displayUrl "x.abc.com" gives position 2.
		ArrayList<AssociateEngine> associates = new ArrayList<AssociateEngine>();
		for (AdviceEngine e : engines) {
			if (e.hasReportId() && e.displayUrl.contains(url))
				associates.add(new AssociateEngine(e,
						e.displayUrl.indexOf(url)));
		}

		ArrayList<AdviceEngine> matchingEngineList = new ArrayList<AdviceEngine>();
		if (!associates.isEmpty()) {
			// Sorts by ascending position, so earlier matches come first; the sort is stable, so
			// equal positions keep the order they had in engines.
			Collections.sort(associates, new Comparator() {
				public int compare(Object o1, Object o2) {
					return compareByPosition((AssociateEngine) o1, (AssociateEngine) o2);
				}

				public int compareByPosition(AssociateEngine o1,
						AssociateEngine o2) {
					return o1.position > o2.position ? 1
							: (o1.position == o2.position ? 0 : -1);
				}
			});

			for (AssociateEngine e : associates) {
				matchingEngineList.add(e.engine);
			}
		}

		// Empty, never null, when nothing matches.
		return matchingEngineList;
	}

	/**
	 * 提取网址中的主机头，并去掉www.前缀
	 * 
	 * @param url
	 * @return
	 * @throws URISyntaxException
	 */
	public static String extractHost(String url) throws URISyntaxException {
		if (url == null || url.length() == 0)
			return "";

		if (!url.regionMatches(true, 0, "http://", 0, 7) && !url.regionMatches(true, 0, "https://", 0, 8)) {
			url = "http://".concat(url);
		}
		
		URI uri = new URI(url);
		String host = uri.getHost();
		
		if (host == null)
			host = "";
		else if (host.startsWith("www."))
			host = host.substring(4);

		return host;
	}

	/**
	 * 根据url来找到对应的建议引擎
	 */
	public AdviceEngine findEngineForUrl(String url) throws URISyntaxException {
		AdviceEngine engine = findEngineByHost(url);

		if (engine == null)
			engine = AdviceEngine.createDefault(url);

		// A host match is an element of engines itself, so extra is written into the shared list
		// entry.
		if (engine != null)
			engine.extra = url;//extra保存传入的url

		return engine;
	}

	/**
	 * 根据url中的主机头来找到对应的建议引擎，有二级网址的优先
	 */
	public AdviceEngine findEngineByHost(String url) throws URISyntaxException {
		String host = extractHost(url);
		ArrayList<AdviceEngine> hostDuplicateEngineList = new ArrayList<AdviceEngine>();
		// Any displayUrl that URI cannot parse throws out of the whole lookup.
		for (AdviceEngine e : engines) {
			String engHost = extractHost(e.displayUrl);
			if (host.equalsIgnoreCase(engHost))
				hostDuplicateEngineList.add(e);
		}

		// The first host match in engines order is the default, and the first match whose
		// secondaryFilter occurs in url replaces it; for example, filters "/tv" and "/movie" with
		// url "a.com/movie/1" pick the second.
		if (!hostDuplicateEngineList.isEmpty()) {
			AdviceEngine choice = hostDuplicateEngineList.get(0);
			for (AdviceEngine e : hostDuplicateEngineList) {
				if (url.contains(e.secondaryFilter)) {
					choice = e;
					break;
				}
			}
			return choice;
		}

		return null;
	}

	/**
	 * The list is new and each engine is copied, but updated_time and isFromCache are not carried
	 * over and keep their defaults.
	 */
	public static AdviceEngineListPo copyOf(AdviceEngineListPo engineListPo) {
		AdviceEngineListPo newListPo = new AdviceEngineListPo();
		newListPo.title = engineListPo.title;
		newListPo.timestamp = engineListPo.timestamp;
		newListPo.valid = engineListPo.valid;
		newListPo.if_modified_since = engineListPo.if_modified_since;

		newListPo.engines = new ArrayList<AdviceEngine>();
		for (AdviceEngine e : engineListPo.engines) {
			newListPo.engines.add(AdviceEngine.copy(e));
		}
		return newListPo;
	}

	public static AdviceEngineListPo parseFromJson(String json) {
		 JSONObject obj = null;
		 
	     try {
	    	 obj = new JSONObject(json);
         } catch (JSONException e) {
             e.printStackTrace();
             return null;
         }
	     
         AdviceEngineListPo adviceEngineList = new AdviceEngineListPo();
		
		try {
			// A missing key or a non-object item throws, and the catch below returns null,
			// discarding the whole list.
			JSONArray ary = obj.getJSONArray("advice_engine_list");
			if (ary != null) {
				adviceEngineList.engines = new ArrayList<AdviceEngine>();
				int len = ary.length();
				for (int i = 0; i < len; ++i) {
					JSONObject item = ary.getJSONObject(i);
					AdviceEngine adviceEngine = AdviceEngine.fromJson(item);
					if (adviceEngine != null && adviceEngine.sniffer != null)
						adviceEngineList.engines.add(adviceEngine);
				}

				// Stable ascending sort on sort: values 3, 1, 2 become 1, 2, 3, and equal values
				// keep array order.
				Collections.sort(adviceEngineList.engines, new Comparator() {
					public int compare(Object o1, Object o2) {
						return compareBySort((AdviceEngine) o1, (AdviceEngine) o2);
					}

					public int compareBySort(AdviceEngine o1, AdviceEngine o2) {
						return o1.sort > o2.sort ? 1
								: (o1.sort == o2.sort ? 0 : -1);
					}
				});
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			return null;
		}
		
		if (adviceEngineList.engines == null)
			return null;

		return adviceEngineList;
	}
}
