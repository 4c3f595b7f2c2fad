/*
 * Handles the reply to a metro friend resource request and passes the parsed page, or the failure,
 * to the FriendResources listeners that match its page type.
 */
package com.cyvolio.cloud.model.protocol.friendresource;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

import com.cyvolio.cloud.net.http.AsyncResponseHandler;

final class MetroResponseHandler extends AsyncResponseHandler
{
  final FriendResources owner;
  final int pageType;

  MetroResponseHandler(FriendResources owner, int pageType)
  {
    this.owner = owner;
    this.pageType = pageType;
  }

  @Override
  public final void onFailure(Throwable error, Object extras)
  {
    // Listeners learn only that the request failed, without the error.
    FriendResources.notifyFailure(this.pageType);
  }

  @Override
  public final void onSuccess(int statusCode, Header[] headers, Object content, Object extras)
  {
    new StringBuilder("onSuccess responseCode=").append(statusCode);
    try
    {
      // The reply text is encoded as UTF-8 bytes for ResourceParser; null content, or a reply it
      // cannot parse, reaches listeners as a null page.
      FriendResources.notifySuccess(content == null ? null : (ResourceListPage)new ResourceParser().parse(content.toString().getBytes("UTF-8")), this.pageType);
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
  }
}
