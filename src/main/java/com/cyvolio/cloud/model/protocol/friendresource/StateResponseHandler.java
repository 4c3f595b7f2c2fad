package com.cyvolio.cloud.model.protocol.friendresource;

import org.apache.http.Header;

import com.cyvolio.cloud.net.http.AsyncResponseHandler;

final class StateResponseHandler extends AsyncResponseHandler
{
  final ResourceCallback callback;

  StateResponseHandler(ResourceCallback paramResourceCallback)
  {
    this.callback = paramResourceCallback;
  }

  @Override
  public final void onFailure(Throwable paramThrowable, Object paramObject)
  {
    new StringBuilder("getFriendState onFailure error=").append(paramThrowable);
    this.callback.onFailure();
    super.onFailure(paramThrowable, paramObject);
  }

  @Override
  public final void onSuccess(int paramInt, Header[] paramArrayOfHeader, Object paramObject1, Object paramObject2)
  {
    if ((paramObject1 instanceof String))
    {
      ResourceListPage localResourceListPage = FriendResources.parseResourceList((String)paramObject1);
      this.callback.onSuccess(localResourceListPage);
    }
    super.onSuccess(paramInt, paramArrayOfHeader, paramObject1, paramObject2);
  }
}
