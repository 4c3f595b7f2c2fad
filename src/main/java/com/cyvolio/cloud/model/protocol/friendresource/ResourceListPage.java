/*
 * One page of friend resources, as parsed from a server reply.
 */
package com.cyvolio.cloud.model.protocol.friendresource;

import java.util.List;

public final class ResourceListPage
{
  public int state;
  public int totalPageCount;
  public List<FriendInfo> items;
}
