/*
 * Handles taps on the download list's popup menu. Only while the menu is showing, it dismisses the
 * menu first and then acts on the tapped item: starting or pausing tasks, entering edit mode,
 * opening the settings or speed-test screens, or exiting. Settings, speed test and exit each
 * report a stats event with code 4013 and a text label before acting.
 */
package com.cyvolio.cloud.task;

import com.cyvolio.cloud.R;
import android.content.Intent;
import android.view.View;

import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.frame.settings.SpeedDetectionActivity;
import com.cyvolio.cloud.frame.settings.TaskSettingActivity;
import com.cyvolio.cloud.model.protocol.ProtocolStats;

final class MenuItemClickListener
        implements View.OnClickListener {
    private final DownloadListFragment fragment;

    MenuItemClickListener(DownloadListFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onClick(View view) {
        // Clicks that arrive after the menu has closed are ignored.
        if (fragment.mMenu.isShowing()) {
            fragment.dismissMenu();
            switch (view.getId()) {
                case R.id.downloadlist_menu_start:
                    // Start and pause-all leave edit mode before acting, passing true, whereas the
                    // delete item calls changeEditMode and deletes nothing itself.
                    fragment.exitEditMode(true);
                    fragment.resumeTasksIfNeccessary(null);
                    return;
                case R.id.downloadlist_menu_pause_all:
                    fragment.exitEditMode(true);
                    fragment.onBatchPauseTasks();
                    return;
                case R.id.downloadlist_menu_delete:
                    fragment.changeEditMode();
                    return;
                case R.id.downloadlist_menu_download_settings:
                    ProtocolStats.reportTwoText(4013, "taskSetting", null);
                    ((com.cyvolio.cloud.app.BaseActivity) fragment.mActivity).startActivityWithAnimation(TaskSettingActivity.class);
                    return;
                case R.id.downloadlist_menu_network_check:
                    ProtocolStats.reportTwoText(4013, "checkNetSpeed", null);
                    ((com.cyvolio.cloud.app.BaseActivity) fragment.mActivity).startActivityWithAnimation(SpeedDetectionActivity.class);
                    return;
                case R.id.downloadlist_menu_exit:
                    ProtocolStats.reportTwoText(4013, "exit", null);
                    // For a fragment created separately, exit goes through MainTabActivity with
                    // CLEAR_TOP and an exit extra, so activities above an existing MainTabActivity
                    // are cleared and it receives the extra. Otherwise the hosting BaseActivity
                    // exits directly.
                    if (fragment.bCreateFromSeperate) {
                        Intent intent = new Intent(fragment.mActivity, MainTabActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("exit", true);
                        fragment.mActivity.startActivity(intent);
                        return;
                    }
                    ((BaseActivity) fragment.getActivity()).exit();
                    return;
                default:
                    return;
            }
        }
    }
}
