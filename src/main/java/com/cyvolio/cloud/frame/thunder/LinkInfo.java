/*
 * Holds what is known about one download link: address, file name, save path, request headers,
 * host and port. Size, hashes, type, times and remark are left at zero or null by the constructor.
 */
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

  public LinkInfo(String url, String fileName, String savePath, String referer, String cookie, String userAgent, int port, String host)
  {
    this.url = url;
    this.fileName = fileName;
    this.savePath = savePath;
    this.referer = referer;
    this.cookie = cookie;
    this.userAgent = userAgent;
    this.port = port;
    this.host = host;
  }
}
