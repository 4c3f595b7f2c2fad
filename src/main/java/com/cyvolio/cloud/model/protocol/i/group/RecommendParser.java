/*
 * Converts a recommendation reply into a list of ResourceEntry objects that wrap
 * RecommendedResource. The mode field picks one of three static readers: one for a tv array, one
 * for a movie array and one for a single related item. The tv and movie readers also save
 * server_time through RecommendRequest.saveTimestamp. Each reader catches every exception and
 * returns whatever it collected so far, so a malformed reply yields a partial or empty list
 * instead of an error.
 */
package com.cyvolio.cloud.model.protocol.i.group;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.cyvolio.cloud.net.http.JsonParser;
import com.cyvolio.cloud.frame.resourcegroup.data.ResourceEntry;
import com.cyvolio.cloud.resourcegroup.RecommendedResource;

public final class RecommendParser extends JsonParser {

  private static Object parseTvRecommendations(JSONObject response) {
    List<ResourceEntry> list = new ArrayList<ResourceEntry>();
    try {
      long serverTime = response.getLong("server_time");
      JSONArray tvArray = response.getJSONArray("tv");
      for (int i = 0; i < tvArray.length(); ++i) {
        JSONObject itemJson = tvArray.optJSONObject(i);

        String id = itemJson.getString("id");
        String title = itemJson.getString("name");
        String image = itemJson.getString("img");
        String url = itemJson.getString("url");
        // A missing mark becomes -1.0, and a missing firstLine or secondLine becomes an empty
        // string.
        float score = (float) itemJson.optDouble("mark", -1.0);
        String myMemberId = itemJson.optString("firstLine", "");
        String hisMemberId = itemJson.optString("secondLine", "");

        // server_time arrives in seconds and is multiplied by 1000 here, so 5 becomes 5000.
        RecommendedResource res = new RecommendedResource(id, title, serverTime * 1000, false,
            image, url, score, myMemberId, hisMemberId);

        // ResourceEntry is built with 1 for tv items, 0 in the movie reader and 2 in the related
        // reader.
        list.add(new ResourceEntry(1, res));
      }
      // The timestamp is saved only after every item has parsed; a failure partway through skips
      // the save but keeps the items already added.
      RecommendRequest.saveTimestamp("tv_rec_t", serverTime);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return list;
  }

  private static Object parseMovieRecommendations(JSONObject response) {
    List<ResourceEntry> list = new ArrayList<ResourceEntry>();
    try {
      long serverTime = response.getLong("server_time");
      JSONArray movieArray = response.getJSONArray("movie");
      for (int i = 0; i < movieArray.length(); ++i) {
        JSONObject itemJson = movieArray.optJSONObject(i);

        String id = itemJson.getString("id");
        String title = itemJson.getString("name");
        String image = itemJson.getString("img");
        // Movie items take their link from detail, not url.
        String url = itemJson.getString("detail");
        float score = (float) itemJson.optDouble("mark", -1.0);
        String myMemberId = itemJson.optString("firstLine", "");
        String hisMemberId = itemJson.optString("secondLine", "");

        RecommendedResource res = new RecommendedResource(id, title, serverTime * 1000, false,
            image, url, score, myMemberId, hisMemberId);

        list.add(new ResourceEntry(0, res));
      }
      RecommendRequest.saveTimestamp("movie_rec_t", serverTime);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return list;
  }

  private static Object parseRelatedResource(JSONObject response) {
    List<ResourceEntry> list = new ArrayList<ResourceEntry>();
    try {
      long serverTime = response.getLong("server_time");
      JSONObject resJson = response.getJSONObject("res");
      
      String title = resJson.optString("title", "");
      JSONArray resourceArray = resJson.getJSONArray("list");
      
      // Only the first element of list is used, and an empty list gives an empty result with no
      // timestamp saved.
      if (resourceArray.length() > 0) {
        JSONObject itemJson = resourceArray.getJSONObject(0);
        String url = itemJson.getString("url");

        // The ID comes from the title's hashCode, so two related items with the same title get the
        // same ID.
        RecommendedResource res = new RecommendedResource("related_" + String.valueOf(title.hashCode()), title,
            serverTime * 1000, false, itemJson.getString("img"), url,
            (float) itemJson.optDouble("mark", -1.0), itemJson.optString("firstLine", ""), itemJson.optString("secondLine", ""));
        list.add(new ResourceEntry(2, res));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return list;
  }

  private int mode;

  public RecommendParser() {
    // mode is fixed at 3, so parse always goes to the related-resource reader.
    this.mode = 3;
  }

  @Override
  public final Object parse(JSONObject response) {
    Object result = null;
    switch (mode) {
    case 1:
      result = parseTvRecommendations(response);
      break;
    case 2:
      result = parseMovieRecommendations(response);
      break;
    case 3:
      result = parseRelatedResource(response);
      break;
    // Any other mode would make parse return null.
    default:
      break;
    }
    return result;
  }
}
