/*
 * Clears the fragment's bSwitchToOther flag whenever the switch-back callback fires, and touches
 * no other state.
 */
package com.cyvolio.cloud.task;

final class EditModeResetCallback
        implements com.cyvolio.cloud.task.create.SwitchBackListener {
    private final DownloadListFragment fragment;

    EditModeResetCallback(DownloadListFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onSwitchBack() {
        fragment.bSwitchToOther = false;
    }
}
