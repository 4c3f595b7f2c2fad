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


  /**
   * Takes the summary as given, and tags stay null.
   */
  public HomeSiteInfo(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, int paramInt, long paramLong, String paramString6)
  {
    this.title = paramString1;
    this.id = paramString2;
    this.summary = paramString3;
    this.path = paramString4;
    this.key = paramString5;
    this.type = paramInt;
    this.size = paramLong;
    this.extra = paramString6;
  }

  /**
   * tags must not be null. The summary is built from it below, starting from the "" field
   * initializer.
   */
  public HomeSiteInfo(String paramString1, String paramString2, List<String> paramList, String paramString3, String paramString4, int paramInt1, int paramInt2, String paramString5, int paramInt3, long paramLong1, long paramLong2)
  {
    this.title = paramString1;
    this.id = paramString2;
    this.tags = paramList;
    this.path = paramString3;
    this.key = paramString4;
    this.type = paramInt1;
    this.count = paramInt2;
    this.extra = paramString5;
    this.level = paramInt3;
    this.selected = false;
    this.timeStart = paramLong1;
    this.timeEnd = paramLong2;
    // The summary joins all tags
    Iterator localIterator = paramList.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return;
      String str = (String)localIterator.next();
      // Each tag is followed by two spaces: ["a", "b"] gives "a  b  ".
      this.summary = this.summary + str + "  ";
    }
  }

  @Override
  public final int hashCode()
  {
    // Null parts concatenate as "null". Changing key, id or summary after storing the object in a
    // hash collection changes its hash.
    return (this.key + this.id + this.summary).hashCode();
  }
}
