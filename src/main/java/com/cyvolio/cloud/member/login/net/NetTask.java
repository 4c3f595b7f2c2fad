package com.cyvolio.cloud.member.login.net;

/**
 * One queued network request, kept in LoginNetManager.tasks from queueing until its result is
 * handled.
 */
final class NetTask
{
  /**
   * -1 in runnerId or type means the field was never set.
   */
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
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("runnerId[").append(String.valueOf(this.runnerId)).append("]");
    localStringBuilder.append("helperData[").append(helperData).append("]");
    localStringBuilder.append("type[").append(String.valueOf(this.type)).append("]");
    localStringBuilder.append("externalData[").append(externalData).append("]");
    return localStringBuilder.toString();
  }
}
