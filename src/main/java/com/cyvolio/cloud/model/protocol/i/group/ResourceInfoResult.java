/*
 * Filled by ResourceInfoParser; resourceInfo is null unless code is 0 and parsing succeeded.
 */
package com.cyvolio.cloud.model.protocol.i.group;

import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;

public final class ResourceInfoResult {
  public int code;
  public ResourceInfo resourceInfo;
}
