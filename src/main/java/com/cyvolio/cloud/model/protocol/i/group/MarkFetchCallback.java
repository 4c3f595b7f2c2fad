/*
 * Second stage of the group-dynamic fetch. It takes the mark reply for the resources of an already
 * parsed GroupDynamicResult, attaches per-resource stats to those ResourceInfo objects, and then
 * posts message 3103 with that result to the owner's handler. Success and failure end in the same
 * message, so the handler receives the dynamic list whether or not stats arrived.
 */
package com.cyvolio.cloud.model.protocol.i.group;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import com.cyvolio.cloud.net.http.AsyncResponseHandler;
import com.cyvolio.cloud.model.protocol.group3.GroupUtils;
import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;
import com.cyvolio.cloud.model.protocol.group3.ResourceStats;

final class MarkFetchCallback extends AsyncResponseHandler {

  final GroupDynamicRequest owner;
  /**
   * Receives the first response's status code from GroupDynamicResponseListener and is sent back
   * as arg1.
   */
  final int position;
  final GroupDynamicResult result;

  MarkFetchCallback(GroupDynamicRequest owner, int position, GroupDynamicResult result) {
    this.owner = owner;
    this.position = position;
    this.result = result;
  }

  @Override
  public final void onSuccess(int statusCode, Header[] headers, Object content, Object extras) {
    if (content != null) {
      try {
        String response = (String) content;
        JSONObject resJson = new JSONObject(response);
        // Stats are applied only when rtn is 0 and a data array is present.
        int status = resJson.getInt("rtn");
        if (status == 0) {
          JSONArray jsonArray = resJson.optJSONArray("data");
          if (null != jsonArray) {
            // Keying stats by resource ID lets each resource below be matched with one lookup. A
            // later entry with the same ID replaces an earlier one.
            Map<Long, ResourceStats> statsMap = new HashMap<Long, ResourceStats>();

            for (int c = 0; c < jsonArray.length(); ++c) {
              JSONObject object = jsonArray.getJSONObject(c);
              try {
                ResourceStats stats = GroupUtils.parseResourceStats(object);
                statsMap.put(stats.resourceId, stats);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            
            for (ResourceInfo resourceInfo : result.resources) {
              // A resource with no matching entry gets null stats.
              resourceInfo.stats = statsMap.get(resourceInfo.resourceId);
            }
          }
        }
      } catch (Exception e) {
        // Any failure here, including content that is not a String or malformed JSON, leaves stats
        // as they were and still falls through to the message below.
        e.printStackTrace();
      }
    }

    owner.handler.obtainMessage(3103, position,
        ((Integer) owner.extra).intValue(), result).sendToTarget();
  }

  @Override
  public final void onFailure(Throwable e, Object extras) {
    owner.handler.obtainMessage(3103, position,
        ((Integer) owner.extra).intValue(), result).sendToTarget();
  }

}
