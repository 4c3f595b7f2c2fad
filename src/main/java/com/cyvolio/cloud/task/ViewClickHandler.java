/*
 * Single click handler for the task detail panel that routes each view id to a panel action: the
 * clip gallery, related items, offline acceleration, the summary toggle, the action panel and
 * several share targets.
 */
package com.cyvolio.cloud.task;

import com.cyvolio.cloud.R;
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
            // Four clip views use consecutive ids, so subtracting the first id gives their index;
            // e.g. 1114114 opens clip 2.
            case 1114112:
            case 1114113:
            case 1114114:
            case 1114115:
                TaskDetailPanel.showClipGallery(detailFragment, viewId - 1114112);
                break;

            // Six related item views; their index comes from the view's tag, not from the id.
            case 1118208:
            case 1118209:
            case 1118210:
            case 1118211:
            case 1118212:
            case 1118213:
                // The item index is kept as a string in the view's tag
                try {
                    // A missing or non-numeric tag throws, and the click is ignored.
                    int index = Integer.parseInt((String) v.getTag());
                    TaskDetailPanel.openRelatedItem(detailFragment, index);
                } catch (Exception e) {
                }
                break;

            case R.id.lixian_panel_btn_start:
                // Offline acceleration (it asks to sign in first) unless a sign-in is under way.
                // With no login manager, the click is ignored.
                if (detailFragment.loginManager != null
                        && !detailFragment.loginManager.isLoggingIn()) {
                    TaskDetailPanel.onOfflineAccelerateClick(detailFragment);
                }
                break;

            case R.id.task_detail_new_task_name_ly:
            case R.id.task_detail_new_task_name:
                // The summary toggles only when measureSummary returns true; message 512 then has
                // the handler run the summary animation.
                if (TaskDetailPanel.measureSummary(detailFragment)) {
                    detailFragment.expanded = !detailFragment.expanded;
                    // Expansion is prepared here before the message is sent; a collapse relies on
                    // the 512 message alone.
                    if (detailFragment.expanded) {
                        TaskDetailPanel.expandSummary(detailFragment);
                    }
                    detailFragment.handler.sendEmptyMessage(512);
                }
                break;

            case R.id.task_detail_new_operate_ly:
                TaskDetailPanel.onActionPanelClick(detailFragment, detailFragment.taskInfo);
                break;

            case R.id.task_detail_new_resource_src_more_btn:
                TaskDetailPanel.openRelatedMore(detailFragment);
                break;

            case R.id.task_detail_new_weixin_share:
                TaskDetailPanel.shareToWechatTimeline(detailFragment);
                break;

            case R.id.task_detail_new_weixin_friend_share:
                TaskDetailPanel.shareToWechatFriend(detailFragment);
                break;

            case R.id.task_detail_new_more_share:
                TaskDetailPanel.showPopupMenu(detailFragment);
                break;

            // The inline buttons and the popup menu items use the same weibo target codes, 11 and
            // 9.
            case R.id.task_detail_new_txwb_share:
                detailFragment.shareWeibo(11);
                break;

            case R.id.task_detail_new_snwb_share:
                detailFragment.shareWeibo(9);
                break;

            case R.id.task_detail_new_qrcode_share:
                detailFragment.showQrCodeDialog();
                break;

            // Popup menu items close the menu first, then run the same action as the matching
            // inline button.
            case R.id.task_detail_share_tencent_weibo:
                TaskDetailPanel.dismissPopupMenu(detailFragment);
                detailFragment.shareWeibo(11);
                break;

            case R.id.task_detail_share_sina_weibo:
                TaskDetailPanel.dismissPopupMenu(detailFragment);
                detailFragment.shareWeibo(9);
                break;

            case R.id.task_detail_share_qrcode:
                TaskDetailPanel.dismissPopupMenu(detailFragment);
                detailFragment.showQrCodeDialog();
                break;

            default:
                break;
        }
    }
}
