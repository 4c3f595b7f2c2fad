/*
 * Filled by GroupResourceListParser; resources is null when the reply had no resourceInfoList.
 */
package com.cyvolio.cloud.model.protocol.i.group;

import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;

import java.util.List;

public final class GroupResourceListResult {
  public int code;
  public String errorReason;
  public int recommendNum;
  public int isEnd;
  public List<ResourceInfo> resources;
}
