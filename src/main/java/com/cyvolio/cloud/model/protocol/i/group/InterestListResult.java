/*
 * Filled by InterestListParser; members can be null even when code is 0.
 */
package com.cyvolio.cloud.model.protocol.i.group;

import com.cyvolio.cloud.model.protocol.group3.ResourceStats;

import java.util.List;

public final class InterestListResult {
  public int code;
  public String errorReason;
  public List<ResourceStats> members;
}
