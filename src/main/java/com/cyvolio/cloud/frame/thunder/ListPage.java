/*
 * Holds one page of a listing: its items, name, address, counters, offsets, flags and status.
 */
package com.cyvolio.cloud.frame.thunder;

import java.util.List;

public final class ListPage
{
  public long bytes;
  public int count;
  public int flags;
  public List<TemplateItem> items;
  public String name;
  public long offset;
  public long size;
  public int status;
  public long timestamp;
  public String url;
}
