package com.cyvolio.cloud.model.protocol.friendresource;

import org.apache.http.Header;

import com.cyvolio.cloud.net.http.AsyncResponseHandler;

final class PageResponseHandler extends AsyncResponseHandler
{
  final ResourceCallback callback;
  final int pageNo;

  PageResponseHandler(ResourceCallback paramResourceCallback, int paramInt)
  {
    this.callback = paramResourceCallback;
    this.pageNo = paramInt;
  }

  @Override
  public final void onFailure(Throwable paramThrowable, Object paramObject)
  {
    FriendResources.requestEndTime = System.currentTimeMillis();
    new StringBuilder("getFriendResourceList fail error=").append(paramThrowable.getMessage()).append(",time=").append(FriendResources.requestEndTime).append("======total time=").append(FriendResources.requestEndTime - FriendResources.requestStartTime);
    this.callback.onFailure();
    FriendResources.pendingPages.remove(Integer.valueOf(this.pageNo));
    super.onFailure(paramThrowable, paramObject);
  }

  @Override
  public final void onSuccess(int paramInt, Header[] paramArrayOfHeader, Object paramObject1, Object paramObject2)
  {
    FriendResources.requestEndTime = System.currentTimeMillis();
    new StringBuilder("getFriendResourceList onSuccess time=").append(FriendResources.requestEndTime).append("======total time=").append(FriendResources.requestEndTime - FriendResources.requestStartTime);
    if ((paramObject1 instanceof String))
    {
      ResourceListPage localResourceListPage = FriendResources.parseResourceList((String)paramObject1);
      this.callback.onSuccess(localResourceListPage);
      FriendResources.pendingPages.remove(Integer.valueOf(this.pageNo));
    }
    super.onSuccess(paramInt, paramArrayOfHeader, paramObject1, paramObject2);
  }
}
