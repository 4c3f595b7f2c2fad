package com.cyvolio.cloud.frame.friend;

import java.util.Map;

public interface ResourceCountCallback
{
  /**
   * Gets a status code and counts keyed by resource key.
   */
  public abstract void onResult(int code, Map<String, Integer> counts);
}
