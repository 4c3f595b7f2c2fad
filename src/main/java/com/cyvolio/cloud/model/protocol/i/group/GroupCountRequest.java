/*
 * Request holder that only passes its handler and extra value up to BaseRequest.
 */
package com.cyvolio.cloud.model.protocol.i.group;

import android.os.Handler;

import com.cyvolio.cloud.net.BaseRequest;

public final class GroupCountRequest extends BaseRequest {
  public GroupCountRequest(Handler handler, Object extra) {
    super(handler, extra);
  }
}
