/*
 * Handles the group-dynamic reply in two stages after setting the owner's status (3 on code 0,
 * else 4). A result holding at least one resource triggers a second asynchronous GET for mark data
 * on those resource IDs, and MarkFetchCallback then posts message 3103. A null result, or one with
 * no resources, is posted as message 3103 right away.
 */
package com.cyvolio.cloud.model.protocol.i.group;

import java.util.List;
import java.util.Map;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.net.http.AsyncHttpClient;
import com.cyvolio.cloud.model.protocol.group3.GroupUtils;
import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;

public final class GroupDynamicResponseListener implements HttpCallback {

  final GroupDynamicRequest owner;

  public GroupDynamicResponseListener(GroupDynamicRequest owner) {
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

    GroupDynamicResult dynamicResult = (GroupDynamicResult) result;
    if (dynamicResult != null && dynamicResult.resources != null
        && dynamicResult.resources.size() > 0) {
      // 取推荐列表的评论点赞
      StringBuffer IDs = new StringBuffer();
      // Joins the resource IDs with commas and no trailing comma, so IDs 11, 12 and 13 become
      // 11,12,13.
      for (int i = 0; i < dynamicResult.resources.size(); ++i) {
        ResourceInfo info = dynamicResult.resources.get(i);
        if (i == (dynamicResult.resources.size() - 1)) {
          IDs.append(info.resourceId);
        } else {
          IDs.append(info.resourceId + ",");
        }
      }
      StringBuilder builder = new StringBuilder("http://ratings.example/cgi-bin/queryMark?");
      builder.append(GroupUtils.buildCommonParams());
      builder.append("&resourceID=").append(IDs);
      builder.append("&from=").append("group");
      builder.append("&type=good,play,down,comment,commentNum");
      builder.append("&maxNum=2");

      // The 1000 timeout is set on the singleton client before this GET is issued.
      AsyncHttpClient.getInstance().setTimeout(1000);
      // The first response's statusCode is handed on so the mark callback can send it as arg1 in
      // the final message.
      AsyncHttpClient.getInstance().get(builder.toString(), null,
          new MarkFetchCallback(owner, statusCode, dynamicResult));
    } else {
      // extra must be an Integer; it becomes arg2 of the message.
      owner.handler.obtainMessage(3103, statusCode,
          ((Integer) owner.extra).intValue(), dynamicResult).sendToTarget();
    }
  }
}
