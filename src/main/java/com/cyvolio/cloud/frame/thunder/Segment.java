/*
 * Holds one numbered, named segment given by its start offset and its length.
 */
package com.cyvolio.cloud.frame.thunder;

public final class Segment
{
  public int index;
  public long length;
  public String name;
  public long offset;

  public Segment(int index, String name, long offset, long length)
  {
    this.index = index;
    this.name = name;
    this.offset = offset;
    this.length = length;
  }
}
