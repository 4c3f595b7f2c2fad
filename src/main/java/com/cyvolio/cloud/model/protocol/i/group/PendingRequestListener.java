/*
 * Sets the owner's status to 3 on code 0 and 4 otherwise, then posts message 3107. The message
 * carries the status code as arg1, -1 as arg2 and the parsed result as obj. Unlike
 * PendingRequestResponseListener, it never reads or clears payload.
 */
package com.cyvolio.cloud.model.protocol.i.group;

import java.util.List;
import java.util.Map;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

public final class PendingRequestListener implements HttpCallback {

  final PendingRequest owner;

  public PendingRequestListener(PendingRequest owner) {
    this.owner = owner;
  }

  @Override
  public final void onResponse(int statusCode, Object result, Map<String, List<String>> headers,
      HttpRequest httpRequest) {
    if (statusCode == 0) {
      owner.setStatus(3);
    } else {
      owner.setStatus(4);
    }
    owner.handler.obtainMessage(3107, statusCode, -1, result)
        .sendToTarget();
  }
}
