/*
 * Receives the outcome of a friend resource request; getPageType decides which broadcasts reach
 * it.
 */
package com.cyvolio.cloud.model.protocol.friendresource;

public abstract interface ResourceListener
{
  public abstract void onFailure();

  public abstract void onSuccess(ResourceListPage page);

  public abstract int getPageType();
}
