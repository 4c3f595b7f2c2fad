package com.cyvolio.cloud.frame.thunder;

public final class Node
{
  public int id;
  public int index;
  public String label;
  public int level;
  public long offset;
  public Object payload;
  public Placement position;
  public int priority;
  public long timeout;
  public String title;
  public String imageUrl;
  public String description;

  public Node()
  {
  }

  /**
   * Argument order: priority follows index, label comes before timeout, and payload is last.
   */
  public Node(int id, long offset, int level, int index, int priority, String label, long timeout, Placement placement, Object payload)
  {
    this.id = id;
    this.offset = offset;
    this.level = level;
    this.index = index;
    this.payload = payload;
    this.priority = priority;
    this.label = label;
    this.timeout = timeout;
    this.position = placement;
  }

  /**
   * Same as the nine-argument form, with priority 0.
   */
  public Node(int id, long offset, int level, int index, String label, long timeout, Placement placement, Object payload)
  {
    this(id, offset, level, index, 0, label, timeout, placement, payload);
  }

  /**
   * A recommendation shown on the thunder tab: its title and picture, the style it is drawn in
   * (label) and its recommendation time (timeout).
   */
  public Node(int id, String title, int level, String imageUrl, String style, long time, Placement position, Object payload)
  {
    this(id, title, level, imageUrl, null, style, time, position, payload);
  }

  /**
   * Same as the form above, with a description line under the title.
   */
  public Node(int id, String title, int level, String imageUrl, String description, String style, long time, Placement position, Object payload)
  {
    this.id = id;
    this.title = title;
    this.level = level;
    this.imageUrl = imageUrl;
    this.description = description;
    this.label = style;
    this.timeout = time;
    this.position = position;
    this.payload = payload;
  }
}
