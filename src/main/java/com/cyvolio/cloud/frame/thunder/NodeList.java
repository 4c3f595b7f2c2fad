package com.cyvolio.cloud.frame.thunder;

import java.util.ArrayList;

public final class NodeList
{
  public long downloaded;
  public ArrayList<Node> nodes;
  public long speed;
  public long totalSize;
  /** Server time (seconds) of the answer, and the top and bottom lists' recommendation times. */
  public long baseTime;
  public long topTime;
  public long bottomTime;

  /**
   * nodes has no initializer, so it must be assigned before the first call.
   */
  public final void addNode(Node node)
  {
    this.nodes.add(node);
  }
}
