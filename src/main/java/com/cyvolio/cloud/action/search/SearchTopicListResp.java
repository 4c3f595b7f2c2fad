/*
 * Parses a JSON topic-list response with Gson and normalizes it. Topics, and the videos in each
 * topic, are sorted ascending by sort. A video index of "0" or "0.0" becomes a random value with
 * one decimal place. A missing required field, a null video or any thrown exception yields null
 * rather than a partial result.
 */
package com.cyvolio.cloud.action.search;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class SearchTopicListResp {

	public static SearchTopicListResp newInstance(final String jsonString) {
		if (null == jsonString || 0 == jsonString.length()) {
			return null;
		}

		SearchTopicListResp t = null;

		final Gson gson = new Gson();
		try {
			t = gson.fromJson(jsonString, SearchTopicListResp.class);

			if (t == null || t.Command_id == null || t.XL_LocationProtocol == null ||
					t.topic_list == null) {
				return null;
			}

			Collections.sort(t.topic_list, new Comparator() {
		        public int compare(Object o1, Object o2) {
		        	return compareTopics((SearchTopic)o1, (SearchTopic)o2);
		        }

		        public int compareTopics(SearchTopic p1, SearchTopic p2){
		               return p1.sort > p2.sort?1: (p1.sort == p2.sort ? 0 : -1);
		        }
		    });

			// A single topic without a video list rejects the whole response, even after earlier
			// topics have already been processed.
			for (SearchTopic topic : t.topic_list) {
				if (topic.video_list == null) {
					return null;
				}

				for (SearchTopicVideo video : topic.video_list) {
					if (video == null || video.index == null) {
						return null;
					}

					// Example: genRanDouble(6, 8) gives 6 + 3 * r, so r = 0.448 gives 7.344, which
					// rounds to 7.3. Results fall between 6.0 and 9.0.
					if (video.index.equalsIgnoreCase("0.0") || video.index.equalsIgnoreCase("0")) {
						double ret = genRanDouble(6, 8, new Random());
						ret = Math.round(ret * 10) / 10.00;
						video.index = String.valueOf(ret);
					}
				}

				Collections.sort(topic.video_list, new Comparator() {
			        public int compare(Object o1, Object o2) {
			        	return compareVideos((SearchTopicVideo)o1, (SearchTopicVideo)o2);
			        }

			        public int compareVideos(SearchTopicVideo p1, SearchTopicVideo p2){
			               return p1.sort > p2.sort?1: (p1.sort == p2.sort ? 0 : -1);
			        }
			    });
			}

			return t;
		} catch (final JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static double genRanDouble(int s, int e, Random rand) {
        // Scales nextDouble's [0, 1) by e - s + 1, so results lie in [s, e + 1). The long cast
        // keeps that span from overflowing int.
        return s + ((long) e - s + 1L) * rand.nextDouble();
    }

	public String Command_id;
	public int rtn_code;
	public String XL_LocationProtocol;
	public ArrayList<SearchTopic> topic_list;
}
