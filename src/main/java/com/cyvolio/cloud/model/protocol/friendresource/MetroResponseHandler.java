package com.cyvolio.cloud.model.protocol.friendresource;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

import com.cyvolio.cloud.net.http.AsyncResponseHandler;

final class MetroResponseHandler extends AsyncResponseHandler
{
  final FriendResources owner;
  final int pageType;

  MetroResponseHandler(FriendResources paramFriendResources, int paramInt)
  {
    this.owner = paramFriendResources;
    this.pageType = paramInt;
  }

  @Override
  public final void onFailure(Throwable paramThrowable, Object paramObject)
  {
    FriendResources.notifyFailure(this.pageType);
  }

  @Override
  public final void onSuccess(int paramInt, Header[] paramArrayOfHeader, Object paramObject1, Object paramObject2)
  {
    new StringBuilder("onSuccess responseCode=").append(paramInt);
    try
    {
      FriendResources.notifySuccess(paramObject1 == null ? null : (ResourceListPage)new ResourceParser().parse(paramObject1.toString().getBytes("UTF-8")), this.pageType);
    }
    catch (IllegalStateException localIllegalStateException)
    {
      localIllegalStateException.printStackTrace();
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      localUnsupportedEncodingException.printStackTrace();
    }
  }
}
