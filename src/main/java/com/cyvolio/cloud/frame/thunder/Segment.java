package com.cyvolio.cloud.frame.thunder;

public final class Segment
{
  public int index;
  public long length;
  public String name;
  public long offset;

  /**
   * Argument order puts offset before length.
   */
  public Segment(int paramInt, String paramString, long paramLong1, long paramLong2)
  {
    this.index = paramInt;
    this.name = paramString;
    this.offset = paramLong1;
    this.length = paramLong2;
  }
}
