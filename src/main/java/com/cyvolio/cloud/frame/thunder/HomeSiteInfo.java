/*
 * Holds one home-site entry with its keys, sizes, counts, times and display texts. The first
 * constructor takes the summary as given, while the second builds it from the tags. hashCode
 * combines key, id and summary, so it changes whenever any of them changes.
 */
package com.cyvolio.cloud.frame.thunder;

import java.util.Iterator;
import java.util.List;

public final class HomeSiteInfo
{
  public int count;
  public String cover;
  public String extra = "";
  public List<String> files;
  public int flags;
  public int height;
  public String id;
  public String key;
  public int level;
  public int mode;
  public String path;
  public boolean selected = false;
  public long size;
  public String sourceUrl;
  public int type;
  public String author;
  public long timeStart;
  public long timeEnd;
  public long timestamp;

  public String summary = "";
  public List<String> tags;
  public String title;
  public int width;
  public int rank;


  public HomeSiteInfo(String title, String id, String summary, String path, String key, int type, long size, String extra)
  {
    this.title = title;
    this.id = id;
    this.summary = summary;
    this.path = path;
    this.key = key;
    this.type = type;
    this.size = size;
    this.extra = extra;
  }

  public HomeSiteInfo(String title, String id, List<String> tags, String path, String key, int type, int count, String extra, int level, long timeStart, long timeEnd)
  {
    this.title = title;
    this.id = id;
    this.tags = tags;
    this.path = path;
    this.key = key;
    this.type = type;
    this.count = count;
    this.extra = extra;
    this.level = level;
    this.selected = false;
    this.timeStart = timeStart;
    this.timeEnd = timeEnd;
    // The summary joins all tags
    Iterator iterator = tags.iterator();
    while (true)
    {
      if (!iterator.hasNext())
        return;
      String tag = (String)iterator.next();
      this.summary = this.summary + tag + "  ";
    }
  }

  @Override
  public final int hashCode()
  {
    // Concatenation turns null parts into "null", so key "k", id null and summary "" hash as
    // "knull".
    return (this.key + this.id + this.summary).hashCode();
  }
}
