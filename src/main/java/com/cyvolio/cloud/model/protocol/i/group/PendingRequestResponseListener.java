/*
 * Posts message 3102 for a pending request at most once, setting status 3 or 4 first.
 */
package com.cyvolio.cloud.model.protocol.i.group;

import java.util.List;
import java.util.Map;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

public final class PendingRequestResponseListener implements HttpCallback {

  final PendingRequest owner;

  public PendingRequestResponseListener(PendingRequest owner) {
    this.owner = owner;
  }

  @Override
  public final void onResponse(int statusCode, Object result, Map<String, List<String>> headers,
      HttpRequest httpRequest) {
    // A null payload means a response was already handled or the request was built with a null
    // extra, and either way nothing is posted. Clearing it before posting sends any later call
    // back here.
    if (owner.payload == null) {
      return;
    }
    owner.payload = null;
    if (statusCode == 0) {
      owner.setStatus(3);
    } else {
      owner.setStatus(4);
    }
    owner.handler.obtainMessage(3102, statusCode, -1, result)
        .sendToTarget();
  }
}
