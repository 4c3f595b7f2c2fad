package com.cyvolio.cloud.model.protocol.item;

public final class ResourceItem
{
  public String cid;
  public long fileSize;
  public String gcid;
  public String imageUrl;
  public String playUrl;
  public String readDate;
  public String source;
  public int state;
}
