/*
 * Wraps a list of ChannelItem lists; the constructor keeps the given list itself.
 */
package com.cyvolio.cloud.frame.thunder;

import java.util.List;

public final class ChannelGroup
{
  public List<List<ChannelItem>> groups;

  public ChannelGroup(List<List<ChannelItem>> groups)
  {
    this.groups = groups;
  }
}
