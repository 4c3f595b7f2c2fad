/*
 * Relays a group-count HTTP response to the request's handler. The request's status becomes 3 when
 * the HTTP layer reports code 0 and 4 otherwise.
 */
package com.cyvolio.cloud.model.protocol.i.group;

import java.util.List;
import java.util.Map;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

public final class GroupCountListener implements HttpCallback {

  final GroupCountRequest request;

  public GroupCountListener(GroupCountRequest request) {
    this.request = request;
  }

  @Override
  public final void onResponse(int statusCode, Object result, Map<String, List<String>> headers,
      HttpRequest httpRequest) {
    if (statusCode == 0) {
      request.setStatus(3);
    } else {
      request.setStatus(4);
    }
    // The status is set before the message is posted, and arg2 is always -1 for this message,
    // which is 3106.
    request.handler.obtainMessage(3106, statusCode, -1, result)
        .sendToTarget();
  }
}
