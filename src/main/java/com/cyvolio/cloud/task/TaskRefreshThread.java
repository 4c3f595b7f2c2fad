/*
 * Background thread that builds the QR code for the panel's current task off the main thread.
 */
package com.cyvolio.cloud.task;

final class TaskRefreshThread extends Thread {

    final TaskDetailPanel detailFragment;

    private TaskRefreshThread(TaskDetailPanel detailFragment) {
        this.detailFragment = detailFragment;
    }

    TaskRefreshThread(TaskDetailPanel detailFragment, byte marker) {
        this(detailFragment);
    }

    @Override
    public final void run() {
        // taskInfo is read when the thread runs, not when it is created.
        TaskDetailPanel.encodeQrCode(detailFragment, detailFragment.taskInfo);
    }
}
