package com.cyvolio.cloud.frame.thunder;

public final class LinkInfo
{
  public String cookie;
  public long fileSize;
  public String fileName;
  public String extension;
  public String hash;
  public String host;
  public int linkType;
  public long modifiedTime;
  public String md5;
  public String referer;
  public String remark;
  public String savePath;
  public String url;
  public String userAgent;
  public int port;

  /**
   * Sets only the request fields. Size, hash, md5, type and the rest stay null or 0.
   */
  public LinkInfo(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, int paramInt, String paramString7)
  {
    this.url = paramString1;
    this.fileName = paramString2;
    this.savePath = paramString3;
    this.referer = paramString4;
    this.cookie = paramString5;
    this.userAgent = paramString6;
    this.port = paramInt;
    this.host = paramString7;
  }
}
