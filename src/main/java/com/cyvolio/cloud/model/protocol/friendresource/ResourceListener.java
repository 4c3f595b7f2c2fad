package com.cyvolio.cloud.model.protocol.friendresource;

public abstract interface ResourceListener
{
  public abstract void onFailure();

  public abstract void onSuccess(ResourceListPage paramResourceListPage);

  public abstract int getPageType();
}
