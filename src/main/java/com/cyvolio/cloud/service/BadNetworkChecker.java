package com.cyvolio.cloud.service;

import com.cyvolio.cloud.model.TaskInfo;

import java.util.List;

/**
 * Judges the network from the running tasks' speeds on each refresh: bad when together they get
 * less than BAD_SPEED bytes a second (unless the user's own limit is lower), good otherwise.
 * firstBadTime is the engine's start of the current bad streak.
 */
final class BadNetworkChecker {
    /** Bytes a second below which the network counts as bad. */
    static final int BAD_SPEED = 10 * 1024;

    long firstBadTime;
    /** The user's limit in KB a second; -1 for none. */
    private int mSpeedLimit = -1;

    void setSpeedLimit(int kbPerSecond) {
        mSpeedLimit = kbPerSecond;
    }

    /** -1 bad, 1 good, 0 nothing to judge (no network or no running task). */
    int check(List<TaskInfo> running, int netType) {
        if (netType == -1 || running == null || running.isEmpty()) {
            return 0;
        }
        long total = 0;
        for (TaskInfo task : running) {
            total += task.mDownloadSpeed;
        }
        long threshold = BAD_SPEED;
        if (mSpeedLimit > 0 && mSpeedLimit * 1024L < threshold) {
            threshold = mSpeedLimit * 1024L / 2;
        }
        return total < threshold ? -1 : 1;
    }
}
