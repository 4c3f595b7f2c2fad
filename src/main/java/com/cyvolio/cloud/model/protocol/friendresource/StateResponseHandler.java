/*
 * Passes the reply to a getFriendState request to its callback, parsing String replies with
 * FriendResources.parseResourceList.
 */
package com.cyvolio.cloud.model.protocol.friendresource;

import org.apache.http.Header;

import com.cyvolio.cloud.net.http.AsyncResponseHandler;

final class StateResponseHandler extends AsyncResponseHandler
{
  final ResourceCallback callback;

  StateResponseHandler(ResourceCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public final void onFailure(Throwable error, Object extras)
  {
    new StringBuilder("getFriendState onFailure error=").append(error);
    this.callback.onFailure();
    super.onFailure(error, extras);
  }

  @Override
  public final void onSuccess(int statusCode, Header[] headers, Object content, Object extras)
  {
    // Non-String content produces no callback; state requests keep no pendingPages entry, so there
    // is nothing to release.
    if ((content instanceof String))
    {
      ResourceListPage page = FriendResources.parseResourceList((String)content);
      this.callback.onSuccess(page);
    }
    super.onSuccess(statusCode, headers, content, extras);
  }
}
