/*
 * Posts a group-dynamic response straight to the owner's handler, with no follow-up mark fetch.
 * The status becomes 3 on code 0, else 4, and then message 3103 is sent.
 */
package com.cyvolio.cloud.model.protocol.i.group;

import java.util.List;
import java.util.Map;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

public final class GroupDynamicFailListener implements HttpCallback {

  final GroupDynamicRequest owner;

  public GroupDynamicFailListener(GroupDynamicRequest owner) {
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
    // The owner's extra must be an Integer or this cast throws; its value is sent as arg2.
    owner.handler.obtainMessage(3103, statusCode,
        (Integer) owner.extra, result).sendToTarget();
  }
}
