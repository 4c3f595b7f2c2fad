/*
 * Completes one getFriendResourceList request. It records the end time and passes either the
 * parsed page or the failure to the caller's callback. It then removes its page number from
 * FriendResources.pendingPages so that page can be requested again.
 */
package com.cyvolio.cloud.model.protocol.friendresource;

import org.apache.http.Header;

import com.cyvolio.cloud.net.http.AsyncResponseHandler;

final class PageResponseHandler extends AsyncResponseHandler
{
  final ResourceCallback callback;
  final int pageNo;

  PageResponseHandler(ResourceCallback callback, int pageNo)
  {
    this.callback = callback;
    this.pageNo = pageNo;
  }

  @Override
  public final void onFailure(Throwable error, Object extras)
  {
    FriendResources.requestEndTime = System.currentTimeMillis();
    new StringBuilder("getFriendResourceList fail error=").append(error.getMessage()).append(",time=").append(FriendResources.requestEndTime).append("======total time=").append(FriendResources.requestEndTime - FriendResources.requestStartTime);
    this.callback.onFailure();
    // The page is removed only after the callback runs, so a retry made inside onFailure still
    // finds the page pending and is skipped.
    FriendResources.pendingPages.remove(Integer.valueOf(this.pageNo));
    super.onFailure(error, extras);
  }

  @Override
  public final void onSuccess(int statusCode, Header[] headers, Object content, Object extras)
  {
    FriendResources.requestEndTime = System.currentTimeMillis();
    new StringBuilder("getFriendResourceList onSuccess time=").append(FriendResources.requestEndTime).append("======total time=").append(FriendResources.requestEndTime - FriendResources.requestStartTime);
    // Only String content is parsed, and only in that case is the page released from pendingPages;
    // the page passed on is null if the JSON has no dataList.
    if ((content instanceof String))
    {
      ResourceListPage page = FriendResources.parseResourceList((String)content);
      this.callback.onSuccess(page);
      FriendResources.pendingPages.remove(Integer.valueOf(this.pageNo));
    }
    super.onSuccess(statusCode, headers, content, extras);
  }
}
