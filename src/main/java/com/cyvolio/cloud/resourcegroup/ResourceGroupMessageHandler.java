/*
 * Dispatches each Message delivered through MessageListener to a static ResourceGroupActivity
 * handler chosen by message.what, and passes along the activity held since construction. Codes 100
 * and 101 both reach handleTaskMessage, with the flag set to true for 100 and false for 101. Any
 * code not listed falls to default and is dropped without effect.
 */
package com.cyvolio.cloud.resourcegroup;

import android.os.Message;

import com.cyvolio.cloud.device.MessageListener;

final class ResourceGroupMessageHandler implements MessageListener {
    final ResourceGroupActivity activity;

    ResourceGroupMessageHandler(ResourceGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessage(Message message) {
        switch (message.what) {
            case 3101:
                ResourceGroupActivity.handleGroupInfoResult(this.activity, message);
                return;
            case 3102:
                ResourceGroupActivity.handleResourceListResult(this.activity, message);
                return;
            case 100:
                ResourceGroupActivity.handleTaskMessage(this.activity, message, true);
                return;
            // A 101 result runs both handleTaskMessage(false) and handleDeleteResult, while 100
            // runs only the former.
            case 101:
                ResourceGroupActivity.handleTaskMessage(this.activity, message, false);
                // 继续执行 3109 的处理
            case 3109:
                // This line is reached directly for 3109 and also by fall-through from 101, so a
                // change here affects both codes.
                ResourceGroupActivity.handleDeleteResult(this.activity, message);
                return;
            case 3104:
                ResourceGroupActivity.handleOperationResult(this.activity, message);
                return;
            case 3106:
                ResourceGroupActivity.handleMarkListResult(this.activity, message);
                return;
            case 3110:
                ResourceGroupActivity.handleMarkViewResult(this.activity, message);
                return;
            default:
                return;
        }
    }
}
