package com.cyvolio.cloud.task;

import android.view.View;

final class ViewClickHandler implements View.OnClickListener {

    final TaskDetailPanel detailFragment;

    ViewClickHandler(TaskDetailPanel detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public final void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
            case 1114112:
            case 1114113:
            case 1114114:
            case 1114115:
                // The four tab ids are consecutive, so subtracting the first one gives a tab index
                // from 0 to 3. For example, 1114114 selects tab 2.
                TaskDetailPanel.showClipGallery(detailFragment, viewId - 1114112);
                break;

            case 1118208:
            case 1118209:
            case 1118210:
            case 1118211:
            case 1118212:
            case 1118213:
                // The item index is kept as a string in the view's tag
                try {
                    // A tag that is missing or not a numeric string is ignored instead of crashing
                    // the click.
                    int index = Integer.parseInt((String) v.getTag());
                    TaskDetailPanel.openRelatedItem(detailFragment, index);
                } catch (Exception e) {
                }
                break;

            case 2131428049:
                // Offline acceleration (it asks to sign in first) unless a sign-in is under way.
                // With no login manager, the click is ignored.
                if (detailFragment.loginManager != null
                        && !detailFragment.loginManager.isLoggingIn()) {
                    TaskDetailPanel.onOfflineAccelerateClick(detailFragment);
                }
                break;

            case 2131428751:
            case 2131428752:
                if (TaskDetailPanel.measureSummary(detailFragment)) {
                    // Toggles the flag and runs the expand hook only when expanding. Message 512
                    // is sent both ways, and the handler maps it to showPanel.
                    detailFragment.expanded = !detailFragment.expanded;
                    if (detailFragment.expanded) {
                        TaskDetailPanel.expandSummary(detailFragment);
                    }
                    detailFragment.handler.sendEmptyMessage(512);
                }
                break;

            case 2131428759:
                TaskDetailPanel.onActionPanelClick(detailFragment, detailFragment.taskInfo);
                break;

            case 2131428775:
                TaskDetailPanel.openRelatedMore(detailFragment);
                break;

            case 2131428792:
                TaskDetailPanel.shareToWechatTimeline(detailFragment);
                break;

            case 2131428793:
                TaskDetailPanel.shareToWechatFriend(detailFragment);
                break;

            case 2131428794:
                TaskDetailPanel.showPopupMenu(detailFragment);
                break;

            case 2131428796:
                detailFragment.shareWeibo(11);
                break;

            case 2131428797:
                detailFragment.shareWeibo(9);
                break;

            case 2131428798:
                detailFragment.showQrCodeDialog();
                break;

            // These ids close the panel before sharing, unlike the share ids above, which leave
            // the panel open.
            case 2131428806:
                TaskDetailPanel.dismissPopupMenu(detailFragment);
                detailFragment.shareWeibo(11);
                break;

            case 2131428807:
                TaskDetailPanel.dismissPopupMenu(detailFragment);
                detailFragment.shareWeibo(9);
                break;

            case 2131428809:
                TaskDetailPanel.dismissPopupMenu(detailFragment);
                detailFragment.showQrCodeDialog();
                break;

            default:
                break;
        }
    }
}
