/*
 * Plain data holder whose public fields are set and read directly; it has no behavior of its own.
 */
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
  /* an app offered in the download list's poster */
  public String name;
  public long size;
  public String iconUrl;
  public String url;
  public String version;
  public String packageName;
  public String refUrl;
  public String description;
}
