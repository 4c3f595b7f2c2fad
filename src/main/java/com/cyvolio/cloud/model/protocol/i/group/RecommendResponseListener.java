/*
 * Saves the parsed recommendations when the reply succeeds, then updates the owner's status.
 * Unlike the group listeners, it posts no handler message.
 */
package com.cyvolio.cloud.model.protocol.i.group;

import java.util.List;
import java.util.Map;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.resourcegroup.db.RecommendedResourceDb;

final class RecommendResponseListener implements HttpCallback {

  final RecommendRequest owner;

  RecommendResponseListener(RecommendRequest owner) {
    this.owner = owner;
  }

  @Override
  public final void onResponse(int statusCode, Object result, Map<String, List<String>> headers,
      HttpRequest httpRequest) {
    if (statusCode == 0) {
      // Only a List result is saved, so a null from the parser is skipped while the status still
      // becomes 3.
      if (result instanceof List<?>) {
        RecommendedResourceDb.getInstance().saveResources((List) result);
      }
      owner.setStatus(3);
    } else {
      owner.setStatus(4);
    }
  }
}
