/*
 * Request type for the group-dynamic feed, with a static helper that assembles its query URL.
 */
package com.cyvolio.cloud.model.protocol.i.group;

import android.os.Handler;

import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.model.protocol.group3.GroupUtils;

public final class GroupDynamicRequest extends BaseRequest {
  public GroupDynamicRequest(Handler handler, Object extra) {
    super(handler, extra);
  }

  public static String buildDynamicUrl(long userId, long indexFrom, int num, String sessionID,
      int newNum) {
    StringBuilder sb = new StringBuilder();
    // Values are appended as given, with no URL encoding, and num is always sent as 20 while the
    // num argument goes into up. For example, userId 7, indexFrom 0, num 5 and newNum 1 give
    // &userID=7&indexFrom=0&num=20&up=5&sessionID=...&new=1.
    sb.append("http://circles.example/cgi-bin/queryGroupDynamic?")
        .append(GroupUtils.buildCommonParams())
        .append("&userID=").append(userId)
        .append("&indexFrom=").append(indexFrom)
        .append("&num=20&up=").append(num)
        .append("&sessionID=").append(sessionID)
        .append("&new=").append(newNum);
    return sb.toString();
  }
}
