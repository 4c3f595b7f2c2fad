/*
 * Keeps extra in payload, which PendingRequestResponseListener clears after handling a response.
 */
package com.cyvolio.cloud.model.protocol.i.group;

import android.os.Handler;

import com.cyvolio.cloud.net.BaseRequest;

public final class PendingRequest extends BaseRequest {

  Object payload;

  public PendingRequest(Handler handler, Object extra) {
    super(handler, extra);
    this.payload = extra;
  }
}
