/*
 * Filled by GroupJoinParser; both IDs stay 0 when code is nonzero.
 */
package com.cyvolio.cloud.model.protocol.i.group;

public final class GroupJoinResult {
  public int code;
  public String errorReason;
  public long groupId;
  public long resourceId;
}
