package com.cyvolio.cloud.frame.friend;

public abstract interface FriendStateListener
{
  /**
   * Code 0 means the state was read from cache or network; -1 comes with false.
   */
  public abstract void onFriendState(int code, boolean joined);
}
