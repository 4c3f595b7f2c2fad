/*
 * Holds one outstanding request: the runnerId from RequestQueue, helperData with the runner tag
 * that matches its answer, type to pick the result method, and externalData with the item key or
 * null.
 */
package com.cyvolio.cloud.member.login.net;

final class NetTask
{
  public int runnerId = -1;
  public String helperData = null;
  public int type = -1;
  public String externalData = null;

  NetTask()
  {
  }

  @Override
  public final String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("runnerId[").append(String.valueOf(this.runnerId)).append("]");
    builder.append("helperData[").append(helperData).append("]");
    builder.append("type[").append(String.valueOf(this.type)).append("]");
    builder.append("externalData[").append(externalData).append("]");
    return builder.toString();
  }
}
