/*
 * Holder filled by GroupDynamicParser and NewCountParser. code holds rtn, and errorReason is set
 * only when code is nonzero.
 */
package com.cyvolio.cloud.model.protocol.i.group;

import com.cyvolio.cloud.model.protocol.group3.GroupInfo;
import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;

import java.util.List;

public final class GroupDynamicResult {
  public int code;
  public String errorReason;
  public int isEnd;
  public int recommendNum;
  public List<ResourceInfo> resources;
  public List<GroupInfo> interestGroups;
  public long nextRequestInterval;
  public long systemTime;
  public int newNum;
}
