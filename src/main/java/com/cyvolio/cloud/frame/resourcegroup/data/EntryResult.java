/*
 * Result of ResourceDynStore.buildResult: the wrapped entries, plus a count of ids newer than the
 * previous top.
 */
package com.cyvolio.cloud.frame.resourcegroup.data;

import java.util.List;

public final class EntryResult
{
  public int count;
  public List<ResourceEntry> entries;
  final ResourceDynStore store;

  public EntryResult(ResourceDynStore resourceDynStore)
  {
		store = resourceDynStore;
  }
}
