/*
 * Carries two task id lists, the full set and those that failed, as a message payload such as for
 * code 97.
 */
package com.cyvolio.cloud.service;

import java.util.List;

public final class TaskIdLists {
    public List<Integer> taskIds;
    public List<Integer> failedTaskIds;
}
