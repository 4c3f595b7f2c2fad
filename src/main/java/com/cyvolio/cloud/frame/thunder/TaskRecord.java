/*
 * Holds one task: the constructor sets id, name, address and total size, and leaves directory,
 * state, type, times, thumbnail and author at their defaults.
 */
package com.cyvolio.cloud.frame.thunder;

public final class TaskRecord
{
  public long createdTime;
  public String directory;
  public String id;
  public int state;
  public String name;
  public String thumbnail;
  public String url;
  public String mimeType;
  public long lastModified;
  public long totalSize;
  public String author;

  public TaskRecord(String id, String name, String url, long totalSize)
  {
    this.id = id;
    this.name = name;
    this.url = url;
    this.totalSize = totalSize;
  }
}
