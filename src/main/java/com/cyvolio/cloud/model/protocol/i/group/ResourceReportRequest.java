/*
 * Sends a GET that reports a resource within a group. The URL is built from the common parameters
 * and the logged-in user's ID, and the request is created with a null handler and null extra.
 */
package com.cyvolio.cloud.model.protocol.i.group;

import android.text.TextUtils;

import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.group3.GroupUtils;

import java.net.URLEncoder;

public final class ResourceReportRequest extends BaseRequest {

  public ResourceReportRequest() {
    super(null, null);
  }

  /**
   * Returns -1 when the URL cannot be built, and otherwise returns whatever RequestQueue.add
   * returns.
   */
  public final int reportResource(long groupId, String groupName, long resourceId, String resourceTitle) {
    int result = -1;
    String urlString = null;
    try {
      StringBuilder sb = new StringBuilder();
      sb.append("http://circles.example/cgi-bin/resourceReport?")
          .append(GroupUtils.buildCommonParams())
          .append("&userID=").append(LoginManager.getInstance().getUserId())
          .append("&groupID=").append(groupId)
          .append("&groupName=").append(URLEncoder.encode(groupName, "UTF-8"))
          .append("&resourceID=").append(resourceId)
          .append("&resourceTitle=").append(URLEncoder.encode(resourceTitle, "UTF-8"));
      urlString = sb.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (TextUtils.isEmpty(urlString)) {
      return result;
    }

    // Both timeout arguments are 10000, and no parser or callback is attached.
    httpRequest = new HttpRequest(urlString, "GET", null, null, null, null, 10 * 1000, 10 * 1000);
    result = RequestQueue.getInstance().add(this);
    
    return result;
  }
}
